/*
 * Logs a line whenever the attached view gains or loses focus, using the same messages as the
 * LoginView focus listener. The SignUpPanel argument is ignored.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class UserNameFocusLogger implements View.OnFocusChangeListener {
    public UserNameFocusLogger(SignUpPanel owner) {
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
