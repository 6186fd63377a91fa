// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport;

/**
 * Process-info calls that MemStatMgr makes on the native side.
 */
public interface NativeInterface {

    void gpmProcessInfoInitFromNative(int intervals);

    void gpmProcessInfoGetPerfDataFromNative();

    /** Proportional set size of this process, in KiB. */
    long gpmProcessInfoGetSmapsMemFromNative();

    int readOomScoreFromNative();
}
