/*
 * Runs Google Sign-In through the Play services sign-in API and reports the account as
 * GoogleLoginData. initialize must run first: it initializes Firebase, reads the
 * default_web_client_id string resource and builds signInClient to request an ID token and email.
 * login launches the sign-in Intent with request 9002. The host must pass results to
 * onActivityResult, which parses them and lets handleSignInResult call loginCallback. checkLogin
 * reads the context stored by initialize, and logout signs out through the same client.
 */
package app.auth.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.auth.LoginCallback;
import app.auth.LoginData;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginManager implements GoogleApiClient.OnConnectionFailedListener {
	public static GoogleLoginManager instance;
	/**
	 * Set by initialize; checkLogin reads it, so checkLogin needs initialize to have run.
	 */
	public Context context;
	public Activity activity;
	public LoginCallback loginCallback;
	/**
	 * Stays null if initialize fails or finds an empty client id; login then fails at once and
	 * logout does nothing.
	 */
	public GoogleSignInClient signInClient;

	/**
	 * The one instance that ThirdLoginManager and LoginManager.onActivityResult share.
	 */
	public static GoogleLoginManager getInstance() {
		synchronized (GoogleLoginManager.class) {
			if (instance == null) {
				instance = new GoogleLoginManager();
			}
			return instance;
		}
	}

	/**
	 * Starts the sign-in page with request 9002; the result comes back through onActivityResult.
	 * Without a signInClient (initialize failed) the login fails at once.
	 */
	public void login(Activity activity, LoginCallback callback) {
		this.activity = activity;
		this.loginCallback = callback;
		if (signInClient == null) {
			callback.onLoginFailure("Google sign-in is not initialized");
			return;
		}
		activity.startActivityForResult(signInClient.getSignInIntent(), 9002);
	}

	/**
	 * True while an account from an earlier sign-in is still signed in.
	 */
	public boolean checkLogin() {
		return GoogleSignIn.getLastSignedInAccount(context) != null;
	}

	public void logout() {
		if (signInClient != null) {
			signInClient.signOut();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		NeoLog.w("onConnectionFailed");
	}

	public void initialize(Context context) {
		this.context = context;
		try {
			FirebaseApp.initializeApp(context);
			// getIdentifier returns 0 when no such resource exists, and getString(0) then throws,
			// which the catch below logs.
			int source = context.getResources().getIdentifier("default_web_client_id", "string", context.getPackageName());
			String clienId = context.getResources().getString(source);
			if (TextUtils.isEmpty(clienId)) {
				NeoLog.e("clienId is null");
				return;
			} else {
				GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.requestIdToken(clienId).requestEmail().build();
				this.signInClient = GoogleSignIn.getClient(context, gso);
				FirebaseAuth.getInstance();
				NeoLog.i("FirebaseAuth Google init end!");
			}
		} catch (Throwable e) {
			NeoLog.w("Exception:" + e.getLocalizedMessage());
		}

	}

	public final void handleSignInResult(GoogleSignInResult result) {
		NeoLog.i("google back：" + result.isSuccess() + "|" + result.getStatus().getStatusMessage());
		if (result.isSuccess()) {
			GoogleSignInAccount data = result.getSignInAccount();
			try {
				LoginData loginData = new GoogleLoginData();
				NeoLog.e("######## GoogleSignInAccount tEmail:" + data.getEmail());
				NeoLog.e("######## GoogleSignInAccount getUid:" + data.getId());
				loginData.email = data.getEmail();
				// The ID token is wrapped as JSON, e.g. abc gives {"token":"abc"}; a null ID token
				// removes the key and gives {}.
				loginData.token = (new JSONObject()).put("token", data.getIdToken()).toString();
				loginData.userId = data.getId();
				if (loginCallback != null) {
					loginCallback.onLoginSuccess(loginData);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				NeoLog.w("Authorization failed,google data msg is null" + e.getLocalizedMessage());
				loginCallback.onLoginFailure("Authorization failed,google data msg is null");

			}
		} else {
			NeoLog.w("google Status:" + result.getStatus());
			// Every unsuccessful result, cancellation included, gets this one message.
			loginCallback.onLoginFailure("Authorization failed, please reauthorize!");

		}
	}

	public void onActivityResult(int requestCode, Intent data) {
		// Other request codes are ignored, so the host can pass every result here.
		if (requestCode == 9002) {
			try {
				// Errors while parsing or handling are reported as a failure when a callback is
				// set.
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				this.handleSignInResult(result);
			} catch (Exception e) {
				NeoLog.w("Authorization failed,google data msg is null");
				if (this.loginCallback != null) {
					this.loginCallback.onLoginFailure("Authorization failed,google data msg is null");
				}

				e.printStackTrace();
			}
		}

	}


}
