/*
 * Saves two weekly push entries through SignatureUtils. The first is timed from NeoUtils.getTimes,
 * the hours shift and baseTime, and the second falls exactly seven days later.
 * PushNotifier.buildPushJson serializes each entry.
 */
package app.push;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.shield.SignatureUtils;

public class WeeklyPushTask implements Runnable {
    public final PushNotifier notifier;
    public final int hours;
    public final long baseTime;
    public final String packageName;
    public final int type;
    public final String title;
    public final String message;
    public final int data;
    public WeeklyPushTask(PushNotifier notifier, int hours, long baseTime, String packageName, int type, String title, String message, int data) {
        this.notifier = notifier;
        this.hours = hours;
        this.baseTime = baseTime;
        this.packageName = packageName;
        this.type = type;
        this.title = title;
        this.message = message;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            long today = NeoUtils.getTimes(false);
            // A zero result from getTimes saves nothing.
            if (today != 0L) {
                long startTime = today;
                for (int i = 0; i < 2; i++) {
                    long offset = hours * 60 * 60;
                    long myTime = startTime + offset;
                    // The time floors to a multiple of 86400 after shifting by hours, then undoes
                    // the shift and adds baseTime; start 90000, hours 2 and baseTime 0 give 97200,
                    // floored to 86400, then 79200.
                    myTime = myTime - (myTime % (24 * 60 * 60));
                    myTime = myTime - offset + baseTime;

                    if (i != 0) {
                        // The second entry is offset by 604800 seconds, which is one week.
                        myTime += (7 * 24 * 60 * 60) * i;
                    }

                    String pushJson = PushNotifier.buildPushJson(notifier, packageName, type, title, message, myTime, data);

                    // Each entry is keyed by the wall-clock milliseconds at save time plus its repeat
                    // kind, id and index, so pushes saved in the same millisecond keep apart.
                    SignatureUtils.savePushData(System.currentTimeMillis() + "_" + type + "_" + data + "_" + i, pushJson);
                }
            }
        } catch (Exception e) {
            // A failure stops the loop, so an entry saved before it stays while later ones are
            // skipped.
            NeoLog.w("savePushData:Exception:" + e.getLocalizedMessage());
        }
    }

}
