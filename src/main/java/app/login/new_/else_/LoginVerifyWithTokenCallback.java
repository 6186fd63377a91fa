/*
 * On success, sends code 11 with the login's user id, token and email to LoginManager.loginVerfiy.
 * Failures are ignored and the owner argument is unused.
 */
package app.login.new_.else_;

import com.fenlevo.neosdk.module.login.LoginManager;

import app.auth.LoginCallback;
import app.auth.LoginData;

public class LoginVerifyWithTokenCallback implements LoginCallback {

    public LoginVerifyWithTokenCallback(LoginDialog owner) {
    }

    @Override
    public void onLoginSuccess(LoginData data) {
        LoginManager.getInstance().loginVerfiy(true, data.userId, data.token, 11, data.email, "");
    }

    @Override
    public void onLoginFailure(String msg) {
    }
}
