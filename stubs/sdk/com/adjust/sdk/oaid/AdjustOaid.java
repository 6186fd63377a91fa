// Stand-in for the Adjust OAID plugin (com.adjust.sdk:adjust-android-oaid): AdjustOaid.
// Records whether the OAID is to be read.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    /** Whether Adjust was told to read the OAID. */
    public static volatile boolean oaidRead;

    private AdjustOaid() {
    }

    public static void readOaid(Context context) {
        oaidRead = true;
    }

    public static void doNotReadOaid() {
        oaidRead = false;
    }
}
