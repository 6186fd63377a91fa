// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): AccessToken.
// A token knows its user's Graph fields (what the login answered with), so GraphRequest can answer for it.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    final Bundle userFields;

    public AccessToken(String token, String userId, Bundle userFields) {
        this.token = token;
        this.userId = userId;
        this.userFields = userFields;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED userId:" + userId + "}";
    }
}
