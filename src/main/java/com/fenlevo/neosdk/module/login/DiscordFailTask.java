/*
 * Runs on the UI thread after a failed Discord sign-in check: shows the StringCache text for
 * Neo_Third_party, then reopens the SDK login screen through the callback's LoginManager.
 */
package com.fenlevo.neosdk.module.login;

import com.fenlevo.neosdk.base.baseutils.ToastHelper;

import app.shield.StringCache;

public class DiscordFailTask implements Runnable {
    public final DiscordLoginCallback callback;

    public DiscordFailTask(DiscordLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastHelper.toast(this.callback.activity, StringCache.get("Neo_Third_party"));
        this.callback.manager.openLoginView(this.callback.activity);
    }
}
