/*
 * Closes the shared PayViewDialog by passing every click on its view to dismiss.
 */
package app.sdk.report;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final PayViewDialog payContext;

    public DismissClickListener(PayViewDialog payViewDialog) {
        payContext = payViewDialog;
    }

    @Override
    public void onClick(View v) {
        payContext.dismiss();
    }


}
