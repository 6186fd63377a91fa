// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): CallbackManager.
// The login and share stand-ins register on it; the app hands it the activity results.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
