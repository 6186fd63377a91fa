/*
 * On success, passes the login's user id and token to LoginManager.loginVerfiy with code 10 and
 * empty extra fields; failures are ignored.
 */
package app.login.new_.else_;

import com.fenlevo.neosdk.module.login.LoginManager;

import app.auth.LoginCallback;
import app.auth.LoginData;

public class LoginVerifyCallback implements LoginCallback {

    public LoginVerifyCallback(LoginDialog owner) {
    }

    @Override
    public void onLoginSuccess(LoginData data) {
        LoginManager.getInstance().loginVerfiy(true, data.userId, data.token, 10, "", "");
    }

    @Override
    public void onLoginFailure(String msg) {
    }
}
