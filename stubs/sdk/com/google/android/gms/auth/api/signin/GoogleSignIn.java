// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn).
// The account the sign-in page answers with is the one a test gave setNextAccount
// beforehand; without one the page answers cancelled. The answer travels in the sign-in intent and comes
// back through the activity result, where Auth.GoogleSignInApi reads it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    static GoogleSignInAccount nextAccount;
    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /** Test hook: the account the next sign-in page answers with (null: it answers cancelled). */
    public static synchronized void setNextAccount(String id, String email, String idToken) {
        nextAccount = id == null ? null : new GoogleSignInAccount(id, email, idToken);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
