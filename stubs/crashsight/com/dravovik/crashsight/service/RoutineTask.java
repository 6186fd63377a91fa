// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.service;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.crash.CrashManager;

/**
 * One round of the crash SDK's routine: the crash records still stored (an upload that failed,
 * a crash of an earlier run) are uploaded when crash reporting is set up. This stand-in's round
 * needs none of the constructor's settings.
 */
public class RoutineTask implements Runnable {

    public RoutineTask(Context context, int firstSetting, int secondSetting, int thirdSetting, boolean versionCheck) {
    }

    @Override
    public void run() {
        CrashManager crashManager = CrashManager.getInstance();
        if (crashManager == null) {
            ELog.warn("routine: crash report is not initialized");
            return;
        }
        crashManager.uploadCrashes(0);
    }
}
