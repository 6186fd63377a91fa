/*
 * Runs on the UI thread to hand a finished Microsoft Graph login to the fetch task's callback, or
 * to the callback that MsManager.login last stored when the task's own callback is null.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import app.auth.LoginCallback;
import app.auth.LoginData;

public class MsGraphDeliverTask implements Runnable {
    public final MsGraphFetchTask fetchTask;
    public final LoginData loginData;

    public MsGraphDeliverTask(MsGraphFetchTask fetchTask, LoginData loginData) {
        this.fetchTask = fetchTask;
        this.loginData = loginData;
    }

    @Override
    public void run() {
        if (fetchTask.loginCallback != null)
            fetchTask.loginCallback.onLoginSuccess(loginData);
        else
            fetchTask.manager.callback.onLoginSuccess(loginData);
    }
}
