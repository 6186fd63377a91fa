// Stand-in for the Adjust OAID plugin (com.adjust.sdk:adjust-android-oaid): AdjustOaid.
// No OAID is read here; the calls are taken and do nothing.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    private AdjustOaid() {
    }

    public static void readOaid(Context context) {
    }

    public static void doNotReadOaid() {
    }
}
