/*
 * Handles the back key on a dialog. On the first, non-repeated press it hides the given layout,
 * removes itself from the dialog so later presses skip this step, and asks LoginDialog to add the
 * login view back. It returns false in every case, so the key event is not consumed.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import app.sdk.core.login.view.LoginView;

/**
 * 监听 Dialog 键盘返回事件
 */

public class KeyDismissListener implements DialogInterface.OnKeyListener {
    public final RelativeLayout layout;
    public final Dialog dialog;

    public KeyDismissListener(LoginView loginView, RelativeLayout layout, Dialog dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            layout.setVisibility(View.GONE);
            dialog.setOnKeyListener(null);
            LoginDialog.getInstance().addLoginView(dialog);
            return false;
        } else {
            return false;
        }
    }
}
