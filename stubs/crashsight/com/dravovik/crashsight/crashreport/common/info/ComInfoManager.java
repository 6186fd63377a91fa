// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dravovik.crashsight.crashreport.NativeInterface;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What a crash record says about the app, the device and the user. One per process.
 */
public class ComInfoManager {

    private static ComInfoManager instance;

    public final Context context;
    public final String processName;
    public final String appVersion;
    public String appId;
    /** Published by CrashManager. */
    public NativeInterface nativeInterface;
    public final List<String> pageTracingList = new ArrayList<>();

    private final long appLaunchTime = System.currentTimeMillis();
    private final Map<String, String> userKeyValues = new LinkedHashMap<>();
    private String deviceId;
    private String userId;
    private String userSceneTag = "";

    private ComInfoManager(Context context) {
        this.context = Utils.getApplicationContext(context);
        this.processName = AppInfo.getProcessName(this.context);
        this.appVersion = AppInfo.getVersionName(this.context);
    }

    public static synchronized ComInfoManager getCommonInfo(Context context) {
        if (instance == null) {
            instance = new ComInfoManager(context);
        }
        return instance;
    }

    public static synchronized ComInfoManager getInstance() {
        return instance;
    }

    /** A random id kept in the app's preferences, made on first use. */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences prefs = context.getSharedPreferences("crashsight_info", Context.MODE_PRIVATE);
            deviceId = prefs.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString("deviceId", deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getCpuType() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getCpuName() {
        return Build.HARDWARE;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserSceneTagStr() {
        return userSceneTag;
    }

    public synchronized void setUserSceneTagStr(String sceneTag) {
        this.userSceneTag = sceneTag;
    }

    public long getAppLaunchTime() {
        return appLaunchTime;
    }

    public synchronized void putUserKeyValue(String key, String value) {
        userKeyValues.put(key, value);
    }

    /** A copy of the user data as it is now. */
    public synchronized Map<String, String> getUserKeyValues() {
        return new LinkedHashMap<>(userKeyValues);
    }

    public synchronized void clearUserKeyValue() {
        userKeyValues.clear();
    }
}
