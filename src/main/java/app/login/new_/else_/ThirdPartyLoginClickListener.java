/*
 * Starts ThirdLoginManager.msLogin on the activity that ActivityHolder holds. On success it passes
 * the returned user id, and the email twice, to LoginManager.loginVerfiy with type 11.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

import app.auth.LoginCallback;
import app.auth.LoginData;

public class ThirdPartyLoginClickListener implements View.OnClickListener {

    public final ActivityHolder page;

    public ThirdPartyLoginClickListener(ActivityHolder page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ThirdLoginManager.getInstance().msLogin(this.page.activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginData data) {
                // The progress dialog opens only after the provider reports success, so nothing is
                // shown while the external login runs.
                ProgressUtil.getInstance().openProgressDialog(page.activity);
                LoginManager.getInstance().loginVerfiy(true, data.userId, data.email, 11, data.email, "");
            }

            @Override
            public void onLoginFailure(String msg) {
            }
        });
    }
}
