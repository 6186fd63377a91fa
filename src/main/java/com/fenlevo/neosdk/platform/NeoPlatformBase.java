package com.fenlevo.neosdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;

import java.util.List;
import java.util.Map;

/**
 * A channel platform that the game hands in: PlatformManager loads the class named in the
 * NeoPlatform asset and calls its static getInstance(). NeoManager forwards these hooks to it.
 */
public abstract class NeoPlatformBase {
    public abstract void applicitiononCreate(Application application);

    public abstract void attachBaseContext(Context base);

    public abstract void initSDK(Activity activity, InitCallBack callBack);

    public abstract void login();

    public abstract void loginSuccess();

    public abstract void logout();

    public abstract void openLoginView(Activity activity);

    public abstract void openSupport();

    public abstract void getProductList(List<String> products);

    public abstract void pay(Map<String, String> params, GameData gameData, String orderId);

    public abstract void otherFun(int code, Map<String, Object> params);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Application application, Configuration newConfig);
}
