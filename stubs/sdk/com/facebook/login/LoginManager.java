// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): LoginManager.
// The login page answers with the account a test gave setNextAccount beforehand,
// used once; without one it answers cancelled. As the real one, logIn starts the login page for result
// (request code 64206); the answer travels in that intent, and the host hands it back as the activity
// result (RESULT_OK) to the CallbackManager. On success the current token is set, the callback gets the
// LoginResult, and the profile is loaded afterwards (ProfileTrackers hear of it).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final String EXTRA_TOKEN = "access_token";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_FIRST_NAME = "first_name";
    private static final String EXTRA_TOKEN_FOR_BUSINESS = "token_for_business";
    private static Bundle nextAccount;

    private LoginManager() {
    }

    /** Test hook: the account the next login page answers with (null token: it answers cancelled). */
    public static synchronized void setNextAccount(String accessToken, String userId, String firstName, String tokenForBusiness) {
        if (accessToken == null) {
            nextAccount = null;
            return;
        }
        nextAccount = new Bundle();
        nextAccount.putString(EXTRA_TOKEN, accessToken);
        nextAccount.putString(EXTRA_USER_ID, userId);
        nextAccount.putString(EXTRA_FIRST_NAME, firstName);
        nextAccount.putString(EXTRA_TOKEN_FOR_BUSINESS, tokenForBusiness);
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        onLoginResult(resultCode, data, callback);
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").setClassName(activity, "com.facebook.FacebookActivity");
        synchronized (LoginManager.class) {
            if (nextAccount != null) {
                intent.putExtras(nextAccount);
            }
            nextAccount = null;
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onCancel();
            return;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        Bundle fields = new Bundle();
        fields.putString(EXTRA_FIRST_NAME, data.getStringExtra(EXTRA_FIRST_NAME));
        fields.putString(EXTRA_TOKEN_FOR_BUSINESS, data.getStringExtra(EXTRA_TOKEN_FOR_BUSINESS));
        AccessToken accessToken = new AccessToken(token, userId, fields);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        final Profile profile = new Profile(userId, data.getStringExtra(EXTRA_FIRST_NAME));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile.setCurrentProfile(profile);
            }
        });
    }
}
