// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android): Adjust.
// Records the configs, events and push tokens it is given so a run can read them back. The adid is the
// one a test gave setAdid (Adjust's backend assigns it; none here), else null.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustConfig> configs = new CopyOnWriteArrayList<>();
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    public static final List<String> pushTokens = new CopyOnWriteArrayList<>();
    private static volatile String adid;

    private Adjust() {
    }

    /** Test hook: the adid Adjust's backend would have assigned. */
    public static void setAdid(String newAdid) {
        adid = newAdid;
    }

    public static void onCreate(AdjustConfig config) {
        configs.add(config);
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void setPushToken(String token, Context context) {
        pushTokens.add(token);
    }

    public static String getAdid() {
        return adid;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
