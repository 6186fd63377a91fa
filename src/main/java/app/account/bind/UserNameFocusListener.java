/*
 * Focus listener that only logs whether the user name field gained or lost focus; it changes no
 * state.
 */
package app.account.bind;

import android.view.View;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class UserNameFocusListener implements View.OnFocusChangeListener {
    public UserNameFocusListener(BindPage holder) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            NeoLog.i("userName Got the focus。。。。。。");
        } else {
            NeoLog.i("userName Lost focus.。。。。。");
        }
    }
}
