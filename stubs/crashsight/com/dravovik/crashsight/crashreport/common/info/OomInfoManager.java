// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.crashreport.NativeInterface;

/**
 * Out-of-memory information is read through the SDK's native library, which doesn't exist here,
 * so the native side it is handed is not kept.
 */
public class OomInfoManager {

    public static synchronized void initOomInfo(NativeInterface nativeSide) {
    }
}
