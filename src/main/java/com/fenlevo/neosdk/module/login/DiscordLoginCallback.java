/*
 * Receives the result of ThirdLoginManager.checkDiscord, which LoginManager.login starts, and
 * moves it to the UI thread. On success the returned LoginData goes to DiscordSuccessTask; on
 * failure DiscordFailTask runs.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.auth.LoginCallback;
import app.auth.LoginData;

public class DiscordLoginCallback implements LoginCallback {
    public final LoginManager manager;
    public final Activity activity;

    public DiscordLoginCallback(LoginManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(LoginData param) {
        ThreadUtil.runInUiThread(new DiscordSuccessTask(this, param));
    }

    @Override
    public void onLoginFailure(String param) {
        ThreadUtil.runInUiThread(new DiscordFailTask(this));
    }
}
