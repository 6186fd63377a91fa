// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.crash;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;

import java.util.Collections;

/**
 * The Java crash handler: as the default uncaught-exception handler it turns an uncaught exception
 * into a stored and uploaded crash record, then hands the exception to the handler that was
 * installed before it.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    private final CrashHandlerHelper crashHandler;
    private Thread.UncaughtExceptionHandler previousHandler;

    public JavaCrashHandler(Context context, CrashHandlerHelper crashHandler, StrategyManager strategyManager,
                            ComInfoManager comInfo) {
        this.crashHandler = crashHandler;
    }

    public synchronized void registJavaCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
        ELog.info("java crash handler registered");
    }

    public synchronized void unregistJavaCrashHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            previousHandler = null;
            ELog.info("java crash handler unregistered");
        }
    }

    public void onStrategyChanged(StrategyBean strategy) {
        ELog.debug("java crash handler: server url %s", strategy == null ? null : strategy.serverUrl);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        uncaughtException(thread, throwable, true, null, null);
    }

    /**
     * Records throwable (uncaught, or handled and posted by the app), stores and uploads it. For
     * an uncaught one the previous handler runs afterwards in any case.
     */
    public void uncaughtException(Thread thread, Throwable throwable, boolean isUncaught, String message,
                                  byte[] extraInfo) {
        try {
            ELog.info("%s java exception on thread %s: %s", isUncaught ? "uncaught" : "handled",
                    thread == null ? "" : thread.getName(), throwable);
            CrashDetailBean bean = crashHandler.packageJavaCrash(thread, throwable, isUncaught, message, extraInfo);
            crashHandler.saveCrash(bean);
            crashHandler.doUploadCrash(Collections.singletonList(bean), 0, isUncaught, false, true);
        } catch (Throwable t) {
            if (!ELog.error(t)) {
                t.printStackTrace();
            }
        } finally {
            if (isUncaught) {
                Thread.UncaughtExceptionHandler previous;
                synchronized (this) {
                    previous = previousHandler;
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                } else {
                    // what the JVM does when no handler is set
                    System.err.print("Exception in thread \"" + (thread == null ? "" : thread.getName()) + "\" ");
                    throwable.printStackTrace(System.err);
                }
            }
        }
    }
}
