// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.crash.jni;

/**
 * Handler of native crashes; none exists without the native library, and nothing calls it.
 */
public interface NativeExceptionHandler {
}
