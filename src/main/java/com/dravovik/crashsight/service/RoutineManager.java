/*
 * Keeps one RoutineTask that is built on the first init call. Later init calls are ignored along
 * with their arguments. getInstance returns null until init has run. Each start call runs the same
 * task on a new thread named CrashSight_Routine, so calling start twice runs two threads over one
 * task object.
 */
package com.dravovik.crashsight.service;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

public final class RoutineManager {
    private static RoutineManager instance = null;
    private RoutineTask routine = null;

    public static synchronized void init(Context context, int firstSetting, int secondSetting, int thirdSetting, boolean versionChece) {
        if (instance == null) {
            instance = new RoutineManager();
            instance.routine = new RoutineTask(context, firstSetting, secondSetting, thirdSetting, versionChece);
        }
    }

    public static synchronized RoutineManager getInstance() {
        return instance;
    }

    public final void start() {
        if (routine == null) {
            ELog.error("routine start failed, routine is null");
            return;
        }
        Thread thread = new Thread(routine);
        thread.setName("CrashSight_Routine");
        thread.start();
    }
}
