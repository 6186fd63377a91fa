// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging).
// The registration token is the one a test gave setToken; with none, getToken
// fails as it does when the messaging service cannot be reached.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static volatile String token;

    private FirebaseMessaging() {
    }

    /** Test hook: the registration token getToken answers with (null: getToken fails). */
    public static void setToken(String newToken) {
        token = newToken;
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        String current = token;
        if (current == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(current);
    }
}
