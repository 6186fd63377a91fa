/*
 * Writes a log line each time the view it is attached to gains or loses focus. The LoginView
 * argument is neither stored nor used.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import app.sdk.core.login.view.LoginView;

public class LoginUserNameFocusListener implements View.OnFocusChangeListener {

    public LoginUserNameFocusListener(LoginView loginView) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            NeoLog.i(
                    "userName Got the focus。。。。。。");
        } else {
            NeoLog.i(
                    "userName Lost focus。。。。。。");
        }
    }
}
