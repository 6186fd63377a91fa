/*
 * Starts a Discord sign-in through ThirdLoginManager with the holder's activity when clicked, and
 * passes a successful result on to LoginManager for verification.
 */
package app.login.new_.else_;

import android.view.View;

import app.auth.LoginCallback;
import app.auth.LoginData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

public class DiscordLoginClickListener implements View.OnClickListener {

    public final ActivityHolder page;

    public DiscordLoginClickListener(ActivityHolder page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        ThirdLoginManager.getInstance().discordLogin(page.activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginData data) {
                // The returned user id and token are passed with true, the number 10 and two empty
                // strings, exactly as written here.
                LoginManager.getInstance().loginVerfiy(true, data.userId, data.token, 10, "", "");
            }

            @Override
            public void onLoginFailure(String error) {

            }
        });
    }
}
