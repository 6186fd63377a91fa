// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android): AdjustReferrerReceiver. No attribution is made here; the install referrers it receives are taken and dropped.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
