/*
 * Handles the back click on the password page: unless NeoUtils.onCheck returns true and ends the
 * click, it hides the given layout and asks the LoginDialog singleton to add its login view to the
 * stored dialog.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;
import app.sdk.core.login.view.LoginView;

//密码页面-返回
public class LoginBackClickListener implements View.OnClickListener {
    public final RelativeLayout layout;
    public final Dialog dialog;
    public final LoginView owner;

    public LoginBackClickListener(LoginView loginView, RelativeLayout layout, Dialog dialog) {
        this.owner = loginView;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // 回退到预登录界面
        if (NeoUtils.onCheck("neoback", owner.activity, true)) return;
        {
            // Reached only when the check returned false; a true result leaves the layout visible
            // and the dialog unchanged.
            layout.setVisibility(View.GONE);
            LoginDialog.getInstance().addLoginView(dialog);
        }
    }
}
