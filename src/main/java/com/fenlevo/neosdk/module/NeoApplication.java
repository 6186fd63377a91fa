package com.fenlevo.neosdk.module;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.http.NetWorkStateReceiver;

/**
 * The game's Application base: starts the SDK and listens for network changes (which refresh the
 * DNS records) until NeoManager.onDestroy unregisters the receiver.
 */
public class NeoApplication extends Application {
    private NetWorkStateReceiver netWorkStateReceiver;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NeoSDK.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NeoSDK.getInstance().applicitiononCreate(this);
        netWorkStateReceiver = new NetWorkStateReceiver();
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NeoSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    public void unregisterWifiReceiver() {
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
    }
}
