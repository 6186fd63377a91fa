/*
 * Saves seven daily push entries through SignatureUtils, one per day, starting from the day that
 * NeoUtils.getTimes gives. Each entry's time is built from that value, the hours shift and
 * baseTime, and PushNotifier.buildPushJson serializes the entry.
 */
package app.push;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.shield.SignatureUtils;

public class DailyPushTask implements Runnable {

    public final PushNotifier notifier;
    public final int hours;
    public final long baseTime;
    public final String packageName;
    public final int type;
    public final String title;
    public final String message;
    public final int data;

    public DailyPushTask(PushNotifier notifier, int hours, long baseTime, String packageName, int type, String title, String message, int data) {
        this.notifier = notifier;
        this.hours = hours;
        this.baseTime = baseTime;
        this.packageName = packageName;
        this.type = type;
        this.title = title;
        this.message = message;
        this.data = data;
    }

    @Override public void run() {
        // 这里是具体的任务代码
        try {
            // A zero result from getTimes saves nothing.
            long today = NeoUtils.getTimes(false);
            if (today != 0L) {
                long startTime = today;
                for (int i = 0; i < 7; i++) {
                    // The time adds hours, floors to a multiple of 86400, subtracts hours and adds
                    // baseTime; with start 100000, hours 8 and baseTime 36000, 128800 floors to
                    // 86400, giving 93600.
                    long myTime = startTime + hours * 60 * 60;
                    myTime = myTime - (myTime % (24 * 60 * 60));
                    myTime = myTime - (hours * 60 * 60) + baseTime;

                    if (i != 0) {
                        // Entry i lands i days after the first, so the seven entries span one
                        // week.
                        myTime += (24 * 60 * 60) * i;
                    }

                    String pushJson = PushNotifier.buildPushJson(notifier, packageName, type, title, message, myTime, data);
                    // Each entry is keyed by the wall-clock milliseconds at save time plus its repeat
                    // kind, id and index, so pushes saved in the same millisecond keep apart.
                    SignatureUtils.savePushData(System.currentTimeMillis() + "_" + type + "_" + data + "_" + i, pushJson);
                }
            }
        } catch (Exception e) {
            // A failure stops the loop, so entries already saved stay and the later ones are
            // skipped.
            NeoLog.w("savePushData:Exception:" + e.getLocalizedMessage());
        }
    }

}
