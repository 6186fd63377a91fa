/*
 * Carries out the background step of Microsoft login: it reads the signed-in user's profile from
 * the Graph endpoint using the MSAL access token, builds the login data, and posts it to the UI
 * thread through MsGraphDeliverTask.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import com.microsoft.identity.client.IAuthenticationResult;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;

import app.auth.LoginCallback;
import app.auth.LoginData;
import app.auth.account.AccountLoginData;

import org.json.JSONObject;

public class MsGraphFetchTask implements Runnable {
    public final MsManager manager;
    public final IAuthenticationResult authResult;
    public final LoginCallback loginCallback;

    public MsGraphFetchTask(MsManager manager, IAuthenticationResult authResult, LoginCallback callback) {
        this.manager = manager;
        this.authResult = authResult;
        loginCallback = callback;
    }

    @Override
    public void run() {
        String msUrl;
        try {
            msUrl = manager.defaultGraphResourceUrl;
            HttpResult httpResult = new HttpResult();
            // This is a blocking HTTP call, which is why MsManager runs this task on a sub thread.
            String json = httpResult.msGet(msUrl, authResult.getAccessToken());
            JSONObject jsonObject = new JSONObject(json);
            LoginData loginData = new AccountLoginData();
            // optString returns an empty string for a missing key, so absent fields give empty
            // values rather than an exception.
            loginData.email = jsonObject.optString("userPrincipalName");
            loginData.userId = jsonObject.optString("id");
            loginData.token = authResult.getAccessToken();
            ThreadUtil.runInUiThread(new MsGraphDeliverTask(this,loginData));
        } catch (Exception e) {
            e.printStackTrace();
            LoginCallback lcb = loginCallback;
            if (lcb != null) {
                lcb.onLoginFailure("");
            }
        }
    }
}
