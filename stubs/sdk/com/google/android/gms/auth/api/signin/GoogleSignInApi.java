// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInApi).
// Reads the sign-in page's answer from the activity result's intent: an account, or cancelled (12501).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(12501, "Sign in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignIn.EXTRA_EMAIL), data.getStringExtra(GoogleSignIn.EXTRA_ID_TOKEN));
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.lastSignedInAccount = account;
        }
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
