/*
 * Runs after a successful Discord check. It logs the fast-login call event, then starts
 * LoginManager.fasetLoginVerfiy with the Discord token, which fastLoginSuccess saves as
 * refreshToken in the user map.
 */
package com.fenlevo.neosdk.module.login;

import com.fenlevo.neosdk.base.NeoUtils;

import app.auth.LoginData;

public class DiscordSuccessTask implements Runnable {
    public final DiscordLoginCallback callback;
    public final LoginData loginData;

    public DiscordSuccessTask(DiscordLoginCallback callback, LoginData loginData) {
        this.callback = callback;
        this.loginData = loginData;
    }

    @Override
    public void run() {
        NeoUtils.logOnClick("dc_neo_sdk_fastlogin_call", 0);
        this.callback.manager.fasetLoginVerfiy(this.loginData.token);
    }
}
