/*
 * Receives deep links reported by the Adjust SDK and logs each one.
 */
package app.analytics.adjust;

import android.net.Uri;

import com.adjust.sdk.OnDeeplinkResponseListener;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class DeeplinkListener implements OnDeeplinkResponseListener {
    public DeeplinkListener(AdjustHelper host) {
    }
    /**
     * Returning true lets the Adjust SDK go on to open the link.
     */
    @Override public boolean launchReceivedDeeplink(Uri deeplink) {
        NeoLog.i("Deep link URL: " + deeplink);
        return true;
    }
}
