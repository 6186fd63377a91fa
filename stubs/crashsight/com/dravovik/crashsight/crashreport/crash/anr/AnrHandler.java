// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.crash.anr;

import android.content.Context;

import com.dravovik.crashsight.CrashSightStrategy;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.CrashHandlerHelper;

/**
 * ANR capture. It rests on the SDK's native library, which doesn't exist here, so it reports
 * itself unavailable and never processes an ANR.
 */
public class AnrHandler {

    private static AnrHandler instance;

    public static synchronized AnrHandler getInstance(Context context, StrategyManager strategyManager,
                                                      ComInfoManager comInfo, AsyncTaskHandler asyncTaskHandler,
                                                      DbManager dbManager, CrashHandlerHelper crashHandler,
                                                      CrashSightStrategy.CrashHandleCallback callback) {
        if (instance == null) {
            instance = new AnrHandler();
        }
        return instance;
    }

    public void onStrategyChanged(StrategyBean strategy) {
    }

    public synchronized void setUserOpend(boolean opened) {
        if (opened) {
            ELog.warn("ANR capture unavailable: no native crash library in this build");
        }
    }

    public void testAnrCrash() {
        ELog.warn("ANR test skipped: ANR capture unavailable (no native crash library)");
    }

    public boolean isProcessingAnr() {
        return false;
    }
}
