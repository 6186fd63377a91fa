// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.crash;

/**
 * Listener handed to CrashManager; the app sets none, so it has no members here.
 */
public interface RqdCrashListener {
}
