/*
 * Receives the result of ThirdLoginManager.checkMircoSoft, which LoginManager.login starts, and
 * moves it to the UI thread. On success the returned LoginData goes to MicrosoftSuccessTask; on
 * any failure MicrosoftFailTask runs.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.auth.LoginCallback;
import app.auth.LoginData;

public class MicrosoftLoginCallback implements LoginCallback {
    public final LoginManager manager;
    public final Activity activity;

    public MicrosoftLoginCallback(LoginManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(LoginData param) {
        ThreadUtil.runInUiThread(new MicrosoftSuccessTask(this, param));
    }

    @Override
    public void onLoginFailure(String param) {
        ThreadUtil.runInUiThread(new MicrosoftFailTask(this));
    }
}
