// Stand-in for Firebase core (com.google.firebase.FirebaseApp).
// As the real one, initializeApp gives the default app only when the app's resources configure Firebase
// (a non-empty string resource google_app_id); otherwise it returns null.
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
            if (id == 0 || TextUtils.isEmpty(context.getResources().getString(id))) {
                return null;
            }
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
