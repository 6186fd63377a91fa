// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.crash;

import org.json.JSONObject;

import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One crash record: the exception with its stack and what was known about the app and the user
 * when it happened. Sorted by crash time.
 */
public class CrashDetailBean implements Comparable<CrashDetailBean> {

    /** An uncaught exception. */
    public static final String TYPE_JAVA_CRASH = "JAVA_CRASH";
    /** A handled exception posted by the app. */
    public static final String TYPE_JAVA_CATCH = "JAVA_CATCH";

    public long id;
    public String type;
    public long crashTime;
    public String processName;
    public String threadName;
    public String exceptionName;
    public String exceptionMessage;
    public String stack;
    public String message;
    public byte[] extraInfo;
    public String appId;
    public String appVersion;
    public String deviceId;
    public String userId;
    public String userSceneTag;
    public Map<String, String> userData = new LinkedHashMap<>();
    public boolean isUploaded;
    public boolean isMerged;
    public int mergedCount;

    @Override
    public int compareTo(CrashDetailBean other) {
        return Long.compare(crashTime, other.crashTime);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", type);
            json.put("crashTime", crashTime);
            json.put("processName", processName);
            json.put("threadName", threadName);
            json.put("exceptionName", exceptionName);
            json.put("exceptionMessage", exceptionMessage);
            json.put("stack", stack);
            json.put("message", message);
            json.put("extraInfo", extraInfo == null ? null : Base64.getEncoder().encodeToString(extraInfo));
            json.put("appId", appId);
            json.put("appVersion", appVersion);
            json.put("deviceId", deviceId);
            json.put("userId", userId);
            json.put("userSceneTag", userSceneTag);
            json.put("userData", new JSONObject(userData));
            json.put("isUploaded", isUploaded);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static CrashDetailBean fromJson(JSONObject json) {
        CrashDetailBean bean = new CrashDetailBean();
        bean.id = json.optLong("id");
        bean.type = json.optString("type", null);
        bean.crashTime = json.optLong("crashTime");
        bean.processName = json.optString("processName", null);
        bean.threadName = json.optString("threadName", null);
        bean.exceptionName = json.optString("exceptionName", null);
        bean.exceptionMessage = json.optString("exceptionMessage", null);
        bean.stack = json.optString("stack", null);
        bean.message = json.optString("message", null);
        String extra = json.optString("extraInfo", null);
        bean.extraInfo = extra == null ? null : Base64.getDecoder().decode(extra);
        bean.appId = json.optString("appId", null);
        bean.appVersion = json.optString("appVersion", null);
        bean.deviceId = json.optString("deviceId", null);
        bean.userId = json.optString("userId", null);
        bean.userSceneTag = json.optString("userSceneTag", null);
        JSONObject data = json.optJSONObject("userData");
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bean.userData.put(key, data.optString(key));
            }
        }
        bean.isUploaded = json.optBoolean("isUploaded");
        return bean;
    }
}
