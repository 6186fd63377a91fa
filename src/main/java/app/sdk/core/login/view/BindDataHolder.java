/*
 * Passes the result of an outside login to LoginManager through the LoginCallback interface. On
 * success it opens a progress dialog on the activity of the LoginDialog given to the constructor,
 * then asks LoginManager to verify the returned user id and email. On failure, or when that call
 * throws, it reports the failure to LoginManager.
 */
package app.sdk.core.login.view;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.auth.LoginCallback;
import app.auth.LoginData;
import app.login.new_.else_.LoginDialog;

public class BindDataHolder implements LoginCallback {
    //login dialog
    public final LoginDialog dialogHost;

    //init login dialog
    public BindDataHolder(LoginDialog dialog) {

        // The dialog supplies the activity that onLoginSuccess shows its progress dialog on.
        dialogHost = dialog;
    }

    @Override
    public void onLoginSuccess(LoginData loginData) {
        NeoLog.i("googleLogin OAuthUser:" + loginData.userId);
        try {
            // The progress dialog opens before verification starts. onLoginFailure in this class,
            // or the catch below, closes it.
            ProgressUtil.getInstance().openProgressDialog(dialogHost.activity);
            LoginManager.getInstance().loginVerfiy(true, loginData.userId, "", 2, loginData.email, "");
        } catch (Exception e) {
            NeoLog.i("gg user is Exception:" + e.getLocalizedMessage());
            LoginManager.getInstance().loginFail(e.getLocalizedMessage());
        }
    }

    @Override
    public void onLoginFailure(String obj) {
        LoginManager.getInstance().loginFail("google login onFilure:" + obj);
        ProgressUtil.getInstance().closeProgressDialog();
    }
}
