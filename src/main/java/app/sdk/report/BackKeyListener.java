package app.sdk.report;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final PayViewDialog dialog;

    public BackKeyListener(PayViewDialog owner) {
        this.dialog = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // A repeat count of 0 skips auto-repeats. Returning false leaves the event to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            this.dialog.dismiss();
        }
        return false;
    }
}
