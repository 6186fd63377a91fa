/*
 * Keeps NeoData's network state up to date from system connectivity callbacks. The type codes are
 * 0 for lost, 1 for cellular, 2 for wifi, 3 for VPN and 4 for other. When a network becomes
 * available, a log report is started. Only a validated network, seen in a capability change, sets
 * the type and its label.
 */
package app.shield;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;

public class NetworkStateListener extends ConnectivityManager.NetworkCallback {


    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        NeoLog.i("onAvailable:Network connected");
        // This sets no network type. The type is only written later, once onCapabilitiesChanged
        // sees the network as validated.
        Collections.getInstance().logReport(NeoManager.getInstance().getContext(), 0);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // A capability change for a network that is not validated leaves the stored type and label
        // as they were.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            // 检测当前网络类型
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                NeoLog.i("onCapabilitiesChanged:The network type is wifi");
                NeoData.getInstance().setNetworkType(2);
                NeoData.getInstance().setNetworkData("wifi");

            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                NeoLog.i("onCapabilitiesChanged: Cellular network");
                NeoData.getInstance().setNetworkType(1);
                NeoData.getInstance().setNetworkData("mobile");

            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                NeoLog.i("onCapabilitiesChanged: VPN  ");
                NeoData.getInstance().setNetworkType(3);
                NeoData.getInstance().setNetworkData("VPN");
            } else {
                NeoLog.i("onCapabilitiesChanged:Other networks");
                NeoData.getInstance().setNetworkType(4);
                NeoData.getInstance().setNetworkData("other");
            }
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        NeoLog.e("onLost:Network disconnected");
        // Only the type is reset. The network data label keeps its last value, such as "wifi".
        NeoData.getInstance().setNetworkType(0);
    }
}
