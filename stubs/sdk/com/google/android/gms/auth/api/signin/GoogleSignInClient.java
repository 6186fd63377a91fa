// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient).
// getSignInIntent stands for the sign-in page: the intent carries the page's answer (the account set by
// GoogleSignIn.setNextAccount, used once), which the host hands back as the activity result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
        synchronized (GoogleSignIn.class) {
            GoogleSignInAccount account = GoogleSignIn.nextAccount;
            GoogleSignIn.nextAccount = null;
            if (account != null) {
                intent.putExtra(GoogleSignIn.EXTRA_ID, account.getId());
                intent.putExtra(GoogleSignIn.EXTRA_EMAIL, account.getEmail());
                intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, account.getIdToken());
            }
        }
        return intent;
    }

    public Task<Void> signOut() {
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.lastSignedInAccount = null;
        }
        return Tasks.forResult(null);
    }
}
