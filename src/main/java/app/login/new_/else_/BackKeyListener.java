/*
 * Handles the hardware back key on the sign-up dialog. On a fresh press it hides the given layout
 * and asks the shared LoginView to rebuild the login view inside the same dialog, using the
 * panel's activity.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import app.sdk.core.login.view.LoginView;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final SignUpPanel signUpPanel;
    public final RelativeLayout firstRelativeLayout;
    public final Dialog dialog;

    public BackKeyListener(SignUpPanel panel, RelativeLayout layout, Dialog dialog) {
        this.signUpPanel = panel;
        this.firstRelativeLayout = layout;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Acting only on ACTION_DOWN with repeat count 0 means a held key rebuilds the login
            // view once, not once per auto-repeat, and the release event is ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                this.firstRelativeLayout.setVisibility(View.GONE);
                LoginView.getInstance().createLoginView(signUpPanel.activity, this.dialog);
            }
        }
        // Returns false even after switching views, so the key event is not consumed here.
        return false;
    }
}
