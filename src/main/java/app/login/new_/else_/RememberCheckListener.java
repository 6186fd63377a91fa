/*
 * Keeps no state of its own: each click reads LoginView.autoLogin afresh, so a value changed
 * elsewhere is still inverted correctly, though the icon changes only here.
 */
package app.login.new_.else_;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;
import app.sdk.core.login.view.LoginView;

/**
 * Flips loginPage.autoLogin and its checkbox icon. true pairs with on_in, as in
 * RememberMeToggleListener.
 */
public class RememberCheckListener implements View.OnClickListener {

    public final LoginView loginPage;

    public RememberCheckListener(LoginView loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public void onClick(View v) {
        // The flag is written before the bitmap is loaded, so it changes even if loading the icon
        // fails.
        if (loginPage.autoLogin) {
            loginPage.autoLogin = false;
            loginPage.rememberCheckBox.setBackground(new BitmapDrawable(loginPage.activity.getResources(),ResUtil.getBitmap(loginPage.activity, "fenlevo/img/no_in")));
        } else {
            loginPage.autoLogin = true;
            loginPage.rememberCheckBox.setBackground(new BitmapDrawable(loginPage.activity.getResources(), ResUtil.getBitmap(loginPage.activity, "fenlevo/img/on_in")));
        }
    }
}
