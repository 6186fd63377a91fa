/*
 * Key listener for a login dialog that, on Back, hides the given layout and asks the LoginDialog
 * singleton to add the login view back into the same dialog.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final RelativeLayout layout;
    public final Dialog dialog;

    public DialogKeyListener(ActivityHolder page, RelativeLayout layout, Dialog dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back, first key-down only (repeat count 0): hides this layout and restores the login
        // view in the same dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            this.layout.setVisibility(View.GONE);
            LoginDialog.getInstance().addLoginView(this.dialog);
        }
        // Returning false leaves every key event unconsumed, so the dialog still runs its own key
        // handling, including its default Back behaviour, after the swap.
        return false;
    }
}
