// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): AppEventsLogger.
// Records the events it is given (activateApp logs "fb_mobile_activate_app", as the real one) so a run
// can read them back.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** Logged events: name and parameters (null when none), in order. */
    public static final List<Map.Entry<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        newLogger(application).logEvent("fb_mobile_activate_app");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, parameters == null ? null : new Bundle(parameters)));
    }
}
