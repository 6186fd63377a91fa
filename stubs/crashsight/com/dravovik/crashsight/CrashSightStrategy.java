// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight;

/**
 * Settings holder of the crash SDK. The project only names its callback type.
 */
public class CrashSightStrategy {

    /**
     * Callback handed to CrashManager; the app sets none, so it has no members here.
     */
    public static class CrashHandleCallback {
    }
}
