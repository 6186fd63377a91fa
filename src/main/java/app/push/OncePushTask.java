/*
 * Saves one push entry through SignatureUtils, timed from NeoUtils.getTimes, the hours shift and
 * baseTime, with the JSON built by PushNotifier.buildPushJson; nothing is saved when getTimes
 * returns 0.
 */
package app.push;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.shield.SignatureUtils;

public class OncePushTask implements Runnable {

    public final PushNotifier notifier;
    public final int hours;
    public final long baseTime;
    public final String packageName;
    public final int type;
    public final String title;
    public final String message;
    public final int data;


    public OncePushTask(PushNotifier notifier, int hours, long baseTime, String packageName, int type, String title, String message, int data) {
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
            long today = NeoUtils.getTimes(false);
            if (today != 0L) {
                long startTime = today;
                // The time floors start plus hours to a multiple of 86400, then removes hours and
                // adds baseTime; start 200000, hours 0 and baseTime 3600 give 172800 plus 3600,
                // which is 176400.
                long myTime = startTime + hours * 60 * 60;
                myTime = myTime - (myTime % (24 * 60 * 60));
                myTime = myTime - (hours * 60 * 60) + baseTime;

                String pushJson = PushNotifier.buildPushJson(notifier, packageName, type, title, message, myTime, data);
                // Keyed by the wall-clock milliseconds at save time plus its repeat kind and id, so
                // pushes saved in the same millisecond keep apart.
                SignatureUtils.savePushData(System.currentTimeMillis() + "_" + type + "_" + data, pushJson);
            }
        } catch (Exception e) {
            // Any exception, from getTimes, from building the JSON or from saving, is logged as a
            // warning and the entry is dropped.
            NeoLog.w("savePushData:Exception:" + e.getLocalizedMessage());
        }
    }

}
