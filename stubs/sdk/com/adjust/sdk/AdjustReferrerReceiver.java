// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android): AdjustReferrerReceiver. Records the install referrers it receives.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    public static final List<String> referrers = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            referrers.add(referrer);
        }
    }
}
