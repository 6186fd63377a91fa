// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.dravovik.crashsight.crashreport.crash.CrashManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's entry to crash reporting. Values set before initCrashReport are kept here and handed
 * on at init; after init they go straight to ComInfoManager and the strategy.
 */
public class CrashReport {

    private static String serverUrl;
    private static String userId;
    private static String userSceneTag;
    private static final Map<String, String> userData = new LinkedHashMap<>();

    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
        StrategyBean strategy = StrategyManager.getIntance().getStrategy();
        if (strategy != null) {
            strategy.serverUrl = url;
        }
    }

    /**
     * Sets up reporting: common info, the crash manager with its Java handler, and the strategy
     * carrying the upload URL, which also schedules the upload of records left from earlier runs.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        ELog.isDebug = isDebug;
        Context appContext = Utils.getApplicationContext(context);
        ComInfoManager comInfo = ComInfoManager.getCommonInfo(appContext);
        comInfo.appId = appId;
        applyPending(comInfo);
        CrashManager crashManager = CrashManager.init(CrashManager.MODULE_ID, appContext, true, null, null, null);
        crashManager.startAllMonitor();
        StrategyBean strategy = new StrategyBean();
        strategy.serverUrl = serverUrl;
        StrategyManager.getIntance().setStrategy(strategy);
        crashManager.onStrategyChanged(strategy);
        ELog.info("crash report initialized, appId: %s", appId);
    }

    public static synchronized void setUserId(String id) {
        userId = id;
        applyPending(ComInfoManager.getInstance());
    }

    public static synchronized void setUserSceneTagStr(String sceneTag) {
        userSceneTag = sceneTag;
        applyPending(ComInfoManager.getInstance());
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        ComInfoManager comInfo = ComInfoManager.getInstance();
        if (comInfo == null && context != null) {
            comInfo = ComInfoManager.getCommonInfo(context);
        }
        applyPending(comInfo);
    }

    /**
     * Throws on the calling thread, so the installed handler records an uncaught Java crash.
     */
    public static void testJavaCrash() {
        throw new RuntimeException("crash report test: Java crash from CrashReport.testJavaCrash");
    }

    private static void applyPending(ComInfoManager comInfo) {
        if (comInfo == null) {
            return;
        }
        if (userId != null) {
            comInfo.setUserId(userId);
            userId = null;
        }
        if (userSceneTag != null) {
            comInfo.setUserSceneTagStr(userSceneTag);
            userSceneTag = null;
        }
        for (Map.Entry<String, String> entry : userData.entrySet()) {
            comInfo.putUserKeyValue(entry.getKey(), entry.getValue());
        }
        userData.clear();
    }
}
