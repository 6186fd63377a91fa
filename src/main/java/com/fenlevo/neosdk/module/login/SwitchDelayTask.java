/*
 * Runs one second after the switch-account confirmation. If NeoUtils.isTransfer("login") is true
 * it opens the SDK login screen on the dialog's activity; otherwise it asks the platform to log
 * in.
 */
package com.fenlevo.neosdk.module.login;

import com.fenlevo.neosdk.base.NeoUtils;

import do_.do_.do_.platform.PlatformManager;

public class SwitchDelayTask implements Runnable {
    public final SwitchButtonClickListener listener;

    public SwitchDelayTask(SwitchButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (NeoUtils.isTransfer("login")) {
            LoginManager.getInstance().openLoginView(this.listener.switchDialogTask.activity);
        } else {
            PlatformManager.getInstance().login();
        }
    }
}
