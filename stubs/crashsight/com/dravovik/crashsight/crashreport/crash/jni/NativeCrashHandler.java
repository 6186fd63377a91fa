// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.crash.jni;

import android.content.Context;

import com.dravovik.crashsight.crashreport.NativeInterface;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.CrashHandlerHelper;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Native crash capture. The SDK's native library doesn't exist here, so capture reports itself
 * unavailable, no native record is ever written, and there is nothing to upload or clean. The
 * process-info calls read the same figures from /proc in Java.
 */
public class NativeCrashHandler implements NativeInterface {

    private static final String UNAVAILABLE = "native crash capture unavailable: no native crash library in this build";

    private static NativeCrashHandler instance;

    public static synchronized NativeCrashHandler getInstance(Context context, ComInfoManager comInfo,
                                                              CrashHandlerHelper crashHandler,
                                                              StrategyManager strategyManager,
                                                              AsyncTaskHandler asyncTaskHandler, boolean app,
                                                              String pflog) {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }

    public void onStrategyChanged(StrategyBean strategy) {
    }

    public void setUserOpened(boolean opened) {
        if (opened) {
            ELog.warn(UNAVAILABLE);
        }
    }

    public void enableCatchAnrTrace() {
        ELog.warn(UNAVAILABLE);
    }

    public void setCrashHandleTimeout(int seconds) {
        ELog.warn(UNAVAILABLE);
    }

    public void testNativeCrash() {
        ELog.warn(UNAVAILABLE);
    }

    public void testNativeCrash(boolean sync, boolean java, boolean callback) {
        ELog.warn(UNAVAILABLE);
    }

    /** None: no native handler is installed. */
    public NativeExceptionHandler getNativeExceptionHandler() {
        return null;
    }

    public void checkUploadRecordCrash() {
    }

    public void checkUploadMmkvliteRecordCrash() {
    }

    public void checkUploadOomMmkvliteRecordCrash() {
    }

    public void checkUploadOomRecordCrash() {
    }

    public void removeEmptyNativeRecordFiles() {
    }

    @Override
    public void gpmProcessInfoInitFromNative(int intervals) {
    }

    @Override
    public void gpmProcessInfoGetPerfDataFromNative() {
    }

    /** The "Pss:" total of /proc/self/smaps_rollup, in KiB; 0 when unreadable. */
    @Override
    public long gpmProcessInfoGetSmapsMemFromNative() {
        return DeviceInfo.readKiBLine("/proc/self/smaps_rollup", "Pss:");
    }

    /** /proc/self/oom_score; 0 when unreadable. */
    @Override
    public int readOomScoreFromNative() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/oom_score"))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
