// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.crash;

import android.content.Context;

import com.dravovik.crashsight.CrashSightStrategy;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.db.LocalRecordBean;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.upload.UploadManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes crash records, stores them through DbManager and uploads them to the strategy's server
 * URL as one JSON POST: {"crashes": [record, ...]} (see CrashDetailBean.toJson).
 */
public class CrashHandlerHelper {

    public RqdCrashListener rqdListener;

    private final Context context;
    private final UploadManager uploadManager;
    private final DbManager dbManager;
    private final StrategyManager strategyManager;

    public CrashHandlerHelper(int moduleId, Context context, UploadManager uploadManager, DbManager dbManager,
                              StrategyManager strategyManager, CrashSightStrategy.CrashHandleCallback callback,
                              RqdCrashListener rqdListener) {
        this.context = context;
        this.uploadManager = uploadManager;
        this.dbManager = dbManager;
        this.strategyManager = strategyManager;
        this.rqdListener = rqdListener;
    }

    /** A record of throwable with what ComInfoManager knows now about the app and the user. */
    public CrashDetailBean packageJavaCrash(Thread thread, Throwable throwable, boolean isUncaught, String message,
                                            byte[] extraInfo) {
        ComInfoManager comInfo = ComInfoManager.getCommonInfo(context);
        CrashDetailBean bean = new CrashDetailBean();
        bean.type = isUncaught ? CrashDetailBean.TYPE_JAVA_CRASH : CrashDetailBean.TYPE_JAVA_CATCH;
        bean.crashTime = System.currentTimeMillis();
        bean.processName = comInfo.processName;
        bean.threadName = thread == null ? "" : thread.getName();
        bean.exceptionName = throwable.getClass().getName();
        bean.exceptionMessage = limit(throwable.getMessage(), CrashManager.MAX_CRASH_MESSAGE_LENGTH);
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        bean.stack = limit(stack.toString(), CrashManager.MAX_CRASH_STACK_LENGTH);
        bean.message = message;
        bean.extraInfo = extraInfo;
        bean.appId = comInfo.appId;
        bean.appVersion = comInfo.appVersion;
        bean.deviceId = comInfo.getDeviceId();
        bean.userId = comInfo.getUserId();
        bean.userSceneTag = comInfo.getUserSceneTagStr();
        bean.userData = comInfo.getUserKeyValues();
        return bean;
    }

    private static String limit(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    /** Stores the record; a new uncaught crash also leaves a note that its process crashed. */
    public void saveCrash(CrashDetailBean bean) {
        boolean isNew = bean.id == 0;
        dbManager.saveCrash(bean);
        if (isNew && CrashDetailBean.TYPE_JAVA_CRASH.equals(bean.type)) {
            dbManager.insertLocalRecord(new LocalRecordBean(LocalRecordBean.TYPE_CRASHED, bean.processName,
                    bean.crashTime));
        }
    }

    public List<CrashDetailBean> loadCrashDetailList() {
        return dbManager.loadCrashes();
    }

    public void removeCrashByDetails(List<CrashDetailBean> crashes) {
        dbManager.removeCrashes(crashes);
    }

    /** The upload body for crashes; with markUploaded they are stored as uploaded. */
    public byte[] getCrashUploadBytes(List<CrashDetailBean> crashes, boolean markUploaded) {
        JSONArray array = new JSONArray();
        for (CrashDetailBean bean : crashes) {
            array.put(bean.toJson());
            if (markUploaded) {
                bean.isUploaded = true;
                dbManager.saveCrash(bean);
            }
        }
        JSONObject body = new JSONObject();
        try {
            body.put("crashes", array);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Uploads the stored records of crashes not yet uploaded, after delay ms, on the calling
     * thread; those the server takes are removed from storage, the others stay for a later upload.
     * For an uncaught crash the upload is limited to CrashManager.MAX_CRASH_PROCESS_TIME. This
     * stand-in merges nothing and always sends at once, whatever merge and isRealtime say.
     */
    public synchronized void doUploadCrash(List<CrashDetailBean> crashes, long delay, boolean isUncaught,
                                           boolean merge, boolean isRealtime) {
        StrategyBean strategy = strategyManager.getStrategy();
        String url = strategy == null ? null : strategy.serverUrl;
        if (Utils.isEmpty(url)) {
            ELog.warn("no crash server url, %d records stay stored", crashes.size());
            return;
        }
        List<CrashDetailBean> toSend = new ArrayList<>();
        for (CrashDetailBean bean : crashes) {
            // another upload may have sent and removed it meanwhile
            if (!bean.isUploaded && dbManager.hasCrash(bean)) {
                toSend.add(bean);
            }
        }
        if (toSend.isEmpty()) {
            return;
        }
        if (delay > 0) {
            Utils.sleep(delay);
        }
        byte[] body = getCrashUploadBytes(toSend, false);
        long timeout = isUncaught ? CrashManager.MAX_CRASH_PROCESS_TIME : 0;
        if (uploadManager.upload(context, url, body, timeout)) {
            for (CrashDetailBean bean : toSend) {
                bean.isUploaded = true;
            }
            dbManager.removeCrashes(toSend);
        }
    }
}
