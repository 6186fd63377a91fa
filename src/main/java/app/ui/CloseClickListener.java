/*
 * Closes the user center by passing any click on its close view to dismiss.
 */
package app.ui;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final UserCenterDialog owner;

    public CloseClickListener(UserCenterDialog userCenterDialog) {
        owner = userCenterDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
