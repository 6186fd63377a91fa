/*
 * Click handler for guest login. Unless NeoUtils.onCheck with key "guest" blocks the click, it
 * opens the progress dialog, logs the login-method event, and starts LoginManager verification
 * using the device ID from the holder's activity.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.LoginManager;

public class GuestLoginListener implements View.OnClickListener {
    public final ActivityHolder holder;

    public GuestLoginListener(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!NeoUtils.onCheck("guest", holder.activity, true)) {
            ProgressUtil.getInstance().openProgressDialog(holder.activity);

            NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 1);
            try {
                // An exception thrown while starting verification does not propagate out of the
                // click; its message is passed to LoginManager.loginFail instead.
                LoginManager.getInstance().loginVerfiy(true, NeoUtils.getDEVICE_ID(holder.activity), "", 5, "", "");
            } catch (Exception e) {
                NeoLog.i("guest user is Exception:" + e.getLocalizedMessage());
                LoginManager.getInstance().loginFail(e.getLocalizedMessage());
            }
        }
    }
}
