/*
 * Click handler that hides the sign-up layout and shows the login view in the same dialog, the
 * same switch BackKeyListener makes for the back key.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;
import app.sdk.core.login.view.LoginView;

public class BackToLoginListener implements View.OnClickListener {
    public final SignUpPanel signUpPanel;
    public final RelativeLayout firstRelativeLayout;
    public final Dialog dialog;

    public BackToLoginListener(SignUpPanel panel, RelativeLayout layout, Dialog dialog) {
        this.signUpPanel = panel;
        this.firstRelativeLayout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The switch runs only when NeoUtils.onCheck with key "signUpBack" returns false.
        if (!NeoUtils.onCheck("signUpBack", signUpPanel.activity, true)) {
            this.firstRelativeLayout.setVisibility(View.GONE);
            LoginView.getInstance().createLoginView(signUpPanel.activity, this.dialog);
        }
    }
}
