// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.crashreport.NativeInterface;

/**
 * Keeps the native side that out-of-memory information is read through.
 */
public class OomInfoManager {

    private static NativeInterface nativeInterface;

    public static synchronized void initOomInfo(NativeInterface nativeSide) {
        nativeInterface = nativeSide;
    }
}
