/*
 * Checks the email and password typed into the owner dialog and, if they pass, starts an
 * UpgradeTask on a background thread. The cleaned values are written to owner.email and
 * owner.password before any check, so they hold the latest input even when a check fails. Each
 * failed check shows one message from StringCache and stops there.
 */
package app.login.new_.else_;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

import app.shield.StringCache;

public class SignUpClickListener implements View.OnClickListener {

    public final DialogHost owner;

    public SignUpClickListener(DialogHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // When onCheck with the key 'toUpgrade' returns true, the whole handler is skipped.
        if (!NeoUtils.onCheck("toUpgrade", owner.activity, true)) {
            owner.email = owner.emailField.getText().toString().trim().replaceAll(" ", "");
            owner.password = owner.passwordField.getText().toString().trim().replaceAll(" ", "");

            if ((!TextUtils.isEmpty(owner.email)) && (!TextUtils.isEmpty(owner.password))) {
                if (!NeoUtils.isEmail(owner.email)) {
                    ToastHelper.toast(owner.activity, "" + StringCache.getInstance().values.get("Neo_not_neEmail"));
                } else if (NeoUtils.checkPasswordlength(owner.password) || NeoUtils.checkPasswordditto(owner.password)) {
                    owner.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(owner.activity, "" + StringCache.getInstance().values.get("Neo_password_ditto"), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    NeoLog.i("neo sign up:" + owner.email);
                    NeoUtils.logOnClick("dc_neo_sdk_upgrade_botten", 0);
                    try {
                        DialogHost dialog = owner;
                        String email = dialog.email;
                        String password = dialog.password;
                        NeoLog.i("android upgradeHttp########");
                        // The task takes the email and password read just above. The catch only
                        // logs, so a failure here shows the user nothing.
                        ThreadUtil.runInSubThread(new UpgradeTask(dialog, email, password));
                    } catch (Exception e) {
                        NeoLog.i("neo sign is Exception:" + e.getLocalizedMessage());
                    }
                }
            } else {
                ToastHelper.toast(owner.activity, "" + StringCache.getInstance().values.get("Neo_account_null"));
            }
        }
    }
}
