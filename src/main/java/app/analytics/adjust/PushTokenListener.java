/*
 * Handles completion of the FCM registration-token request. A successful, non-empty token is
 * passed to Adjust for push tracking and to PushNotifier as its channel id, while a failed task is
 * only logged.
 */
package app.analytics.adjust;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.push.PushNotifier;

public class PushTokenListener implements OnCompleteListener<String> {
    public final Activity activity;

    public PushTokenListener(AdjustHelper host, Activity activity) {
        this.activity = activity;
    }

    @Override public void onComplete(Task<String> task) {
        // Returning early avoids getResult, which throws for an unsuccessful task.
        if (!task.isSuccessful()) {
            NeoLog.e("Fetching FCM registration token failed" + task.getException());
            return;
        }
        // Get new FCM registration token

        String token = task.getResult();
        // Null or empty tokens are ignored, leaving Adjust and PushNotifier unchanged.
        if (!TextUtils.isEmpty(token)) {
            NeoLog.i("Adjust pushToken: " + token);

            // The application context is passed, so Adjust is not handed the activity itself.
            Adjust.setPushToken(token, this.activity.getApplicationContext());
            PushNotifier.getInstance().setChannelId(token);
        }
    }
}
