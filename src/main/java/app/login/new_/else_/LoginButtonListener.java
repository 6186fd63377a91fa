/*
 * Reads the email form of LoginView into its email and password fields and hands the credentials
 * and code to LoginManager.loginVerfiy. LoginView supplies the activity and the input views. The
 * progress dialog opened here is not closed in this class.
 */
package app.login.new_.else_;

import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.shield.StringCache;
import app.sdk.core.login.view.LoginView;

/**
 * Validates the email login form of LoginView and starts verification. Checks run in order:
 * both fields filled, email format, then the verify code only while its field is shown. The first
 * failing check shows a toast and stops.
 */
public class LoginButtonListener implements View.OnClickListener {

    public final LoginView loginPage;

    public LoginButtonListener(LoginView loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public void onClick(View v) {
        // When NeoUtils.onCheck with the "toneoLogin" key returns true, the click ends before any
        // field is read.
        if(NeoUtils.onCheck("toneoLogin", loginPage.activity, true)){return;}

        // email and password are written back to LoginView before validation, with all spaces
        // removed, so a failed check still leaves the cleaned values there.
        loginPage.email = loginPage.emailInput.getText().toString().trim().replaceAll(" ","");
        loginPage.password = loginPage.passwordInput.getText().toString().trim().replaceAll(" ","");
        if ( TextUtils.isEmpty(loginPage.email) || TextUtils.isEmpty(loginPage.password)) {
            ToastHelper.toast(loginPage.activity, "" + String.valueOf(StringCache.getInstance().values.get("Neo_account_null")));
            return;
        }
        if (!NeoUtils.isEmail(loginPage.email)) {
            ToastHelper.toast(loginPage.activity, "" + String.valueOf(StringCache.getInstance().values.get("Neo_not_neEmail")));
            return;
        }

        // When the verify-code field is hidden, the code check is skipped, but its text is still
        // read and sent below.
        if(loginPage.verifyCodeInput.getVisibility()==View.VISIBLE){

            if(TextUtils.isEmpty(loginPage.verifyCodeInput.getText().toString().trim())){
                ToastHelper.toast(loginPage.activity, "" + String.valueOf(StringCache.getInstance().values.get("Neo_code_null")));
                return;
            }

        }

        ProgressUtil.getInstance().openProgressDialog(loginPage.activity);
        NeoLog.i("neo login:" + loginPage.email);

        // The code gets the same space removal as email and password before it is sent.
        String vCode = loginPage.verifyCodeInput.getText().toString().trim().replaceAll(" ","");
        NeoUtils.logOnClick("dc_neo_sdk_new_login_method",2);

        // An exception from loginVerfiy is passed to loginFail with its message, so the failure
        // path runs instead of the exception escaping the click.
        try {
            LoginManager.getInstance().loginVerfiy(true, loginPage.email, loginPage.password, 0, "", vCode);
        }catch (Exception ex){
            NeoLog.i("neo login user is Exception:"+ex.getLocalizedMessage());
            LoginManager.getInstance().loginFail(ex.getLocalizedMessage());
        }
    }
}
