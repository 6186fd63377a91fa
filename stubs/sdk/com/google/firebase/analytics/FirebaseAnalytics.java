// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
// Records the events it is given so a run can read them back; user ids are taken and not kept. The app instance id is made
// once per process, and only when Firebase is configured (FirebaseApp.initializeApp gives an app).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    /** Logged events: name and parameters, in order. */
    public static final List<Map.Entry<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();

    private static FirebaseAnalytics instance;
    private static String appInstanceId;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new AbstractMap.SimpleImmutableEntry<>(name, params == null ? null : new Bundle(params)));
    }

    public void setUserId(String id) {
    }

    public Task<String> getAppInstanceId() {
        synchronized (FirebaseAnalytics.class) {
            if (FirebaseApp.initializeApp(context) == null) {
                return Tasks.forException(new IllegalStateException("Firebase is not configured"));
            }
            if (appInstanceId == null) {
                appInstanceId = UUID.randomUUID().toString().replace("-", "");
            }
            return Tasks.forResult(appInstanceId);
        }
    }
}
