/*
 * Runs on the UI thread after a failed Microsoft sign-in check: shows the StringCache text for
 * Neo_Third_party, then reopens the SDK login screen through the callback's LoginManager.
 */
package com.fenlevo.neosdk.module.login;

import com.fenlevo.neosdk.base.baseutils.ToastHelper;

import app.shield.StringCache;

public class MicrosoftFailTask implements Runnable {
    public final MicrosoftLoginCallback callback;

    public MicrosoftFailTask(MicrosoftLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastHelper.toast(this.callback.activity, StringCache.get("Neo_Third_party"));
        this.callback.manager.openLoginView(this.callback.activity);
    }
}
