// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android): OnDeeplinkResponseListener.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
