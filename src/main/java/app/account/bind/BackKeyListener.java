package app.account.bind;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final BindDialog dialog;

    public BackKeyListener(BindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK, and only the first press dismisses, not repeats. Returning
        // false leaves the event to default handling.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            this.dialog.dismissDialog();
        }
        return false;
    }
}
