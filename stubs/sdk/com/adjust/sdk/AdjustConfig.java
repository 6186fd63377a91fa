// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android): AdjustConfig. Its app token is public so a run can read back what Adjust was started with; the other settings are taken and not kept.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public final String appToken;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }

    public void setDefaultTracker(String defaultTracker) {
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }

    public void setSendInBackground(boolean sendInBackground) {
    }
}
