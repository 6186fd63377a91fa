// Stand-in for the Microsoft Authentication Library (com.microsoft.identity.client:msal): PublicClientApplication.
// The single-account app signs in with the account a test gave setNextAccount
// beforehand, used once; without one the sign-in answers cancelled. The signed-in account is kept for the
// process (as MSAL's cache keeps it), so silent token requests answer with its token until sign-out.
// Every answer comes through the callbacks, on the main thread.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalUiRequiredException;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private static final String AUTHORITY = "https://login.microsoftonline.com/common";
    private static String nextAccessToken;
    private static Result signedIn;

    private PublicClientApplication() {
    }

    /** Test hook: the next interactive sign-in succeeds with an account issued this access token (null: cancelled). */
    public static synchronized void setNextAccount(String accessToken) {
        nextAccessToken = accessToken;
    }

    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            final ISingleAccountApplicationCreatedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCreated(new PublicClientApplication());
            }
        });
    }

    @Override
    public void getCurrentAccountAsync(final CurrentAccountCallback callback) {
        final Result current = current();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAccountLoaded(current);
            }
        });
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, final AuthenticationCallback callback) {
        final Result result;
        synchronized (PublicClientApplication.class) {
            result = nextAccessToken == null ? null : new Result(nextAccessToken);
            nextAccessToken = null;
            if (result != null) {
                signedIn = result;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void acquireTokenSilentAsync(String[] scopes, String authority, final SilentAuthenticationCallback callback) {
        final Result current = current();
        post(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    callback.onError(new MsalUiRequiredException("No signed-in account."));
                } else {
                    callback.onSuccess(current);
                }
            }
        });
    }

    @Override
    public void signOut(final SignOutCallback callback) {
        synchronized (PublicClientApplication.class) {
            signedIn = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSignOut();
            }
        });
    }

    private static synchronized Result current() {
        return signedIn;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A signed-in account and the token it was issued. */
    private static final class Result implements IAuthenticationResult, IAccount {
        final String accessToken;

        Result(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public IAccount getAccount() {
            return this;
        }

        @Override
        public String getAuthority() {
            return AUTHORITY;
        }
    }
}
