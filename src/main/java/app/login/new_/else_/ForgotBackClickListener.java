/*
 * Back button handler for the forgot-password page. Unless NeoUtils.onCheck returns true for
 * forgotback, it hides the given layout and has LoginView rebuild the login view in the same
 * dialog, using the activity of the given AccountDialogState.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;
import app.sdk.core.login.view.LoginView;

/**
 * 忘记密码页面-返回按钮点击事件
 */

public class ForgotBackClickListener implements View.OnClickListener {
    public final RelativeLayout layout;
    public final Dialog dialog;
    public final AccountDialogState owner;

    public ForgotBackClickListener(AccountDialogState state, RelativeLayout layout, Dialog dialog) {
        this.owner = state;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        //忘记密码返回按钮
        if (NeoUtils.onCheck("forgotback", owner.activity, true)) return;
        {
            layout.setVisibility(View.GONE);
            LoginView.getInstance().createLoginView(owner.activity, dialog);
        }
    }
}
