/*
 * Handles connectivity-change broadcasts by asking NeoData to refresh DNS and by passing a text
 * summary to a listener. Below Lollipop it checks only the Wi-Fi and mobile NetworkInfo; from
 * Lollipop on it walks every network the ConnectivityManager knows. The listener lives in a static
 * field, so setMyListener on any instance replaces it for every receiver, and a null listener
 * means no one is notified.
 */
package com.fenlevo.neosdk.base.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.fenlevo.neosdk.config.NeoData;

public class NetWorkStateReceiver extends BroadcastReceiver {

    public static NetworkChangeListener listener;

    //网络状态的监听接口
    public interface NetworkChangeListener{
        void onNetworkChanged(String conMsg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            System.out.println("网络状态发生变化");
            String conMsg ="";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager connectMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // All three branches refresh DNS when either network is connected. conMsg stays
                // empty on this path.
                NetworkInfo wifiNetInfo = connectMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetInfo = connectMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiNetInfo.isConnected() && mobNetInfo.isConnected()) { // 当前所连接的网络可用
                    NeoData.getInstance().refreshDns();
                } else if (wifiNetInfo.isConnected() && !mobNetInfo.isConnected()) { // 当前所连接的网络可用
                    NeoData.getInstance().refreshDns();
                } else if (!wifiNetInfo.isConnected() && mobNetInfo.isConnected()) { // 当前所连接的网络可用
                    NeoData.getInstance().refreshDns();
                }
            } else{
                ConnectivityManager connectMgr = (ConnectivityManager)context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // Each network that has a NetworkInfo adds one entry to the summary; networks
                // without one are skipped.
                Network[] networks = connectMgr.getAllNetworks();

                StringBuilder sb = new StringBuilder();
                for (int i=0; i < networks.length; i++){
                    NetworkInfo networkInfo = connectMgr.getNetworkInfo(networks[i]);
                    if (networkInfo == null) {
                        continue;
                    }
                    // Entries are joined with no separator, so Wi-Fi connected plus mobile
                    // disconnected gives "WIFI connect is trueMOBILE connect is false".
                    sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                }
                conMsg = sb.toString();
                // Unlike the older path, DNS is refreshed whenever at least one NetworkInfo was
                // found, whether or not any of them is connected.
                if (!conMsg.equals("")){
                    NeoData.getInstance().refreshDns();
                }
            }

            // The summary is empty on the pre-Lollipop path and when no network returned a
            // NetworkInfo.
            if(listener != null){
                listener.onNetworkChanged(conMsg);
            }
        } catch (Exception e) {
            // Any failure ends handling and the listener is not
            // called.
            e.printStackTrace();
        }
    }

    //注册回调接口的方法
    public void setMyListener(NetworkChangeListener listener) {
        // Writes the shared static field, not a per-instance one.
        this.listener = listener;
    }
}
