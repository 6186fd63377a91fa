/*
 * Handles the confirm button of the switch-account dialog: it logs the current user out, closes
 * the dialog and, one second later, restarts login through SwitchDelayTask. If
 * NeoUtils.isTransfer("login") is true, LoginManager.logout runs with NeoManager's callback;
 * otherwise the platform logout runs.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import do_.do_.do_.platform.PlatformManager;

public class SwitchButtonClickListener implements View.OnClickListener {
    public final SwitchDialogTask switchDialogTask;
    public final Dialog dialog;

    public SwitchButtonClickListener(SwitchDialogTask switchDialogTask, Dialog dialog) {
        this.switchDialogTask = switchDialogTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (NeoUtils.isTransfer("login")) {
            LoginManager.getInstance().logout(this.switchDialogTask.activity, NeoManager.getInstance().getCallBack());
        } else {
            PlatformManager.getInstance().logout();
        }
        // A separate check calls the platform logout whenever isTransfer("logout") is false,
        // whichever branch ran above; exceptions here are only logged.
        try {
            if (!NeoUtils.isTransfer("logout")) {
                PlatformManager.getInstance().logout();
            }
        } catch (Exception e) {
            NeoLog.w("NeoUtils.isTransfer(switchAccout)  Exception" + e.getLocalizedMessage());
        }
        // A Handler created without arguments binds to the current looper, which for a click is
        // the UI thread, so the delayed login starts there.
        new Handler().postDelayed(new SwitchDelayTask(this), 1000);
        this.dialog.dismiss();
    }
}
