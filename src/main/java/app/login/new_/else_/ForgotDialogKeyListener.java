/*
 * Handles the back key while the forgot-password page fills the shared dialog: it hides that page
 * and has LoginView rebuild its login view inside the same dialog.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import app.sdk.core.login.view.LoginView;

public class ForgotDialogKeyListener implements DialogInterface.OnKeyListener {

    public final AccountDialogState forgotPasswords;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public ForgotDialogKeyListener(AccountDialogState forgotPasswords, RelativeLayout layout, Dialog dialog) {
        this.forgotPasswords = forgotPasswords;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of a back press acts; the matching ACTION_UP and
        // auto-repeated downs fall through, so the login view is rebuilt once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            layout.setVisibility(View.GONE);
            LoginView.getInstance().createLoginView(forgotPasswords.activity,this.dialog);
        }
        // Returning false leaves the event unconsumed, so the Dialog's own key handling still
        // receives it.
        return false;
    }
}
