/*
 * Reads the system memory trim level through reflection on the activity manager service object,
 * for callers that poll getMemFactor. The constructor stores the level and enable flag, then
 * resolves the service object and the getMemoryTrimLevel method once in loadInvoke. Each
 * getMemFactor call invokes the cached method. It returns 4 whenever the manager is disabled,
 * resolution failed, or the call or cast fails.
 */
package com.dravovik.crashsight.crashreport.common.utils.oom;

import android.content.Context;
import android.os.Build;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

import java.lang.reflect.Method;

public class OomMemFactorMgr {

    /**
     * mIActivity and mGetMemoryTrimLevel are set together, only after every lookup in loadInvoke
     * succeeds; otherwise both stay null.
     */
    private Object mIActivity = null;
    private Method mGetMemoryTrimLevel = null;
    /**
     * Passed on to gpmUnseal, where only bit 0 matters.
     */
    private int mCcLevel = 0;
    private boolean mEnable = false;

    public OomMemFactorMgr(Context context, int level, boolean isEnable) {
        mCcLevel = level;
        mEnable = isEnable;
        // loadInvoke reads mEnable and mCcLevel, so it must run after both are assigned.
        loadInvoke(context);
        ELog.debug("mCcLevel: " + mCcLevel + " mEnable: " + mEnable +
                " android.os.Build.VERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT);
    }

    /**
     * True for API 26 and above.
     */
    private static boolean ifSdkOverIncluding26() {
        int ver = android.os.Build.VERSION.SDK_INT;

        if ((ver > 26) || (ver == 26)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For example, a disabled manager returns 4, and an enabled one on API 23 also returns 4
     * because loadInvoke resolved nothing.
     */
    public int getMemFactor() {
        if (!mEnable) {
            return 4;
        }
        Object ret = null;

        try {

            if ((mGetMemoryTrimLevel != null) && (mIActivity != null)) {
                ret = mGetMemoryTrimLevel.invoke(mIActivity);
            }
        } catch (Exception e) {
            ELog.info("Get MemFactor Error");
        }
        int rs = 4;

        if (ret != null) {
            try {
                // A non-Integer result throws ClassCastException here, which is caught, so rs
                // stays 4.
                rs = (Integer) ret;
            } catch (Exception e) {
                ELog.error(e.getMessage());
            }
        }
        return rs;
    }

    private void loadInvoke(Context context) {
        // Requires API above 23. API 24–25 take the ActivityManagerNative.getDefault branch and
        // API 26+ take ActivityManager.getService, while gpmUnseal itself acts only on 28–29.
        if ((Build.VERSION.SDK_INT > 23) && mEnable) {
            GpmReflection.gpmUnseal(context, mCcLevel);

            try {
                Object iamObject = null;
                Method getMemoryTrimLevel = null;

                if (ifSdkOverIncluding26()) {
                    Class<?> activityManager = Class.forName("android.app.ActivityManager");
                    Method getActivityManagerService =
                            activityManager.getDeclaredMethod("getService");
                    getActivityManagerService.setAccessible(true);
                    iamObject = getActivityManagerService.invoke(null);
                } else {
                    Class<?> activityManagerNativeClass = Class.forName(
                            "android.app.ActivityManagerNative");
                    Method method_getDefault = activityManagerNativeClass.getDeclaredMethod(
                            "getDefault");
                    method_getDefault.setAccessible(true);
                    iamObject = method_getDefault.invoke(null);
                }
                // The method is looked up on the IActivityManager interface and later invoked on
                // the service object obtained above.
                Class<?> iamClass = Class.forName("android.app.IActivityManager");
                getMemoryTrimLevel = iamClass.getDeclaredMethod("getMemoryTrimLevel");
                getMemoryTrimLevel.setAccessible(true);
                // Assigned only after every reflective step has succeeded, so a failure partway
                // leaves getMemFactor returning its default of 4.
                mGetMemoryTrimLevel = getMemoryTrimLevel;
                mIActivity = iamObject;
            } catch (Exception e) {
                ELog.debug("Fail to get Method:getMemoryTrimLevel");
            }
        }
    }
}
