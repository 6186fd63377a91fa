// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * Facts about the app package and process.
 */
public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** This process's name; the package name when the system gives none. */
    public static String getProcessName(Context context) {
        String name = Application.getProcessName();
        return TextUtils.isEmpty(name) ? getPackageName(context) : name;
    }

    /** The app's version name, or "" when the package manager doesn't know it. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
