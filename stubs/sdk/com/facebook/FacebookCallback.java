// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): FacebookCallback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
