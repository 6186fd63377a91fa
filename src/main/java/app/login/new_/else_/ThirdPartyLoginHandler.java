/*
 * LoginCallback for LoginDialog's third-party sign-in. Success sends the provider's user id to
 * LoginManager.loginVerfiy with type 1 and empty other fields. Failure goes to loginFail with the
 * provider's message prefixed.
 */
package app.login.new_.else_;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.auth.LoginCallback;
import app.auth.LoginData;

public class ThirdPartyLoginHandler implements LoginCallback {

    public final LoginDialog host;

    public ThirdPartyLoginHandler(LoginDialog host) {
        this.host = host;
    }

    @Override
    public void onLoginSuccess(LoginData data) {
        NeoLog.i("facebookLogin OAuthUser:" + data.userId);
        try {
            // The dialog opens inside the try; an exception from either call ends in loginFail,
            // which closes it.
            ProgressUtil.getInstance().openProgressDialog(host.activity);
            LoginManager.getInstance().loginVerfiy(true, data.userId, "", 1, "", "");
        }catch (Exception ex){
            NeoLog.i("fb user is Exception:"+ex.getLocalizedMessage());
            LoginManager.getInstance().loginFail(ex.getLocalizedMessage());
        }
    }

    @Override
    public void onLoginFailure(String msg) {
        LoginManager.getInstance().loginFail("facebook login onFilure:" + msg);
        // Closing the progress dialog after loginFail covers a failure that arrives while one is
        // open.
        ProgressUtil.getInstance().closeProgressDialog();
    }
}
