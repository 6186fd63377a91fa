/*
 * Wraps an Adjust event as a Runnable. Running it asks Firebase Analytics for the app instance id,
 * and only when that lookup succeeds does it tag the event with the id and send it to Adjust. If
 * the lookup fails, no success callback fires, so this code does not track the event.
 */
package app.analytics.adjust;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class AdjustEventTracker implements Runnable{
    public final AdjustEvent event;
    public final String eventName;
    public final Activity activity;

    public AdjustEventTracker(AdjustHelper host, Activity activity, AdjustEvent event, String eventName) {
        this.activity = activity;
        this.event = event;
        this.eventName = eventName;
    }

    // Attaches the Firebase app instance id to the event before tracking it
    @Override public void run() {
        try {
            FirebaseAnalytics firebaseAnalytics =
            FirebaseAnalytics.getInstance(this.activity);
            // Tracking happens later inside this listener, so run returns before the event is
            // sent.
            firebaseAnalytics.getAppInstanceId().addOnSuccessListener(new OnSuccessListener() {

                                                                          @Override
                                                                          public void onSuccess(Object result) {
                                                                              // The raw listener receives Object, so the id is
                                                                              // cast back to the String that the instance-id task
                                                                              // produces.
                                                                              String appInstanceId = (String)result;

                                                                              // The parameter must be attached before trackEvent,
                                                                              // because the event is sent with whatever callback
                                                                              // parameters it holds at that moment.
                                                                              event.addCallbackParameter("firebase_app_instance_id", appInstanceId);
                                                                              NeoLog.i("firebase_app_instance_id:" + appInstanceId);
                                                                              Adjust.trackEvent(event);
                                                                              NeoLog.e(" Adjust. adEvent end:" + eventName);
                                                                          }
                                                                      });


        } catch (Throwable e) {
            // Only failures in getting the Firebase instance or registering the listener land
            // here; errors inside the callback occur later, outside this try.
            NeoLog.e("AdJustImpl FirebaseAnalytics Exception:" + e.getLocalizedMessage());

        }
    }
}
