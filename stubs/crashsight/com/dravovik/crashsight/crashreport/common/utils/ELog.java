// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The crash SDK's log, tag "CrashSight". Messages with arguments are String.format patterns.
 * Each call returns whether it logged; debug logs only in debug mode.
 */
public class ELog {

    private static final String TAG = "CrashSight";

    /** Set by CrashReport.initCrashReport. */
    public static volatile boolean isDebug = false;

    public static boolean debug(String msg, Object... args) {
        if (!isDebug) {
            return false;
        }
        Log.d(TAG, format(msg, args));
        return true;
    }

    public static boolean info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
        return true;
    }

    public static boolean warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
        return true;
    }

    public static boolean warn(Throwable throwable) {
        Log.w(TAG, throwable);
        return true;
    }

    public static boolean error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
        return true;
    }

    public static boolean error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
        return true;
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.ENGLISH, msg, args);
        } catch (Exception e) {
            return msg;
        }
    }
}
