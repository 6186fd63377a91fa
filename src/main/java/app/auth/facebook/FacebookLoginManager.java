/*
 * Drives Facebook sign-in and turns it into a LoginData whose userId is the account's
 * token_for_business. After getInstance, init registers callback with a new CallbackManager, and
 * login clears the flags and starts a read-permission login. The host's onActivityResult must
 * forward results here so that callbackManager can call callback. On success, callback stores
 * loginResult and calls sendToApi, which waits for the current profile to change, asks the Graph
 * API for token_for_business and reports through loginCallback. isLoginCallbackSuccess and
 * isBusinessTokenValid, which checkLogin also sets, stop later graph callbacks from reporting
 * again.
 */
package app.auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.auth.LoginCallback;
import app.auth.LoginData;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginManager {
	public static FacebookLoginManager instance;
	/**
	 * Set by login; callback and sendToApi report nothing while it is null.
	 */
	public LoginCallback loginCallback;
	/**
	 * Null until init runs; until then onActivityResult skips forwarding.
	 */
	public CallbackManager callbackManager;
	/**
	 * The latest successful result; sendToApi takes the reported token from it.
	 */
	public LoginResult loginResult;
	/**
	 * Set just before onLoginSuccess and cleared by login, so success is reported at most once per
	 * login.
	 */
	public boolean isLoginCallbackSuccess = false;
	/**
	 * Set true by checkLogin when a business token comes back, and on success; cleared by login.
	 * While true, the graph callback in sendToApi returns without reporting.
	 */
	public boolean isBusinessTokenValid = false;
	/**
	 * Facebook results arrive here only after init registers it.
	 */
	public FacebookCallback<LoginResult> callback;

	public FacebookLoginManager() {
		this.callback = new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() {
				NeoLog.e("FacebookSdk FacebookManager onCancel");
				if (loginCallback != null) {
					loginCallback.onLoginFailure("Cancelled authorization");
				}

			}

			@Override
			public void onError(FacebookException exception) {
				if (loginCallback != null) {
					loginCallback.onLoginFailure("Authorization failed:" + exception.getLocalizedMessage());
				}

				NeoLog.e("FacebookSdk FacebookManager onError");
			}

			@Override
			public void onSuccess(LoginResult result) {
				// The result is stored before sendToApi, whose profile listener reads it later.
				loginResult = result;
				NeoLog.d("FacebookSdk FacebookManager onSuccess" + result.getAccessToken());
				if (loginCallback != null) {
					sendToApi();
				}

			}
		};
	}

	/**
	 * The one instance that ThirdLoginManager and LoginManager.onActivityResult share.
	 */
	public static FacebookLoginManager getInstance() {
		synchronized (FacebookLoginManager.class) {
			if (instance == null) {
				instance = new FacebookLoginManager();
			}
			return instance;
		}
	}

	/**
	 * Creates callbackManager and registers callback with the Facebook login manager, so the
	 * results passed to onActivityResult reach it.
	 */
	public void init(Context context) {
		callbackManager = CallbackManager.Factory.create();
		// Calling init again replaces callbackManager with a fresh one registered to the same
		// callback.
		LoginManager.getInstance().registerCallback(callbackManager, callback);
	}

	public void login(Activity activity, LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
		// A new login reports again: the flags of an earlier success or check are cleared.
		isLoginCallbackSuccess = false;
		isBusinessTokenValid = false;
		// Only public_profile is requested; the outcome returns through onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}

	public void logout() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * Probes the current access token for token_for_business. It only updates isBusinessTokenValid
	 * and never calls loginCallback. A null token throws at getToken and lands in the outer catch.
	 * The request completes before this returns, so the caller reads the checked flag.
	 */
	public void checkLogin() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		NeoLog.i("checkFBlogin accessToken:" + accessToken);
		try {
			(new JSONObject()).put("token", accessToken.getToken()).toString();
			Bundle bundle = new Bundle();
			bundle.putString("fields", "token_for_business");
			(new GraphRequest(accessToken, '/' + accessToken.getUserId() + '/', bundle, HttpMethod.GET,
					new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {
							NeoLog.e("checkFBlogin GraphResponse:  " + response.toString());

							try {
								// A missing body or field throws inside this try, leaving
								// isBusinessTokenValid false.
								JSONObject result = response.getJSONObject();
								NeoLog.e("checkFBlogin:  " + result.toString());
								String token_for_business = result.getString("token_for_business");
								if (token_for_business != null) {
									isBusinessTokenValid = true;
								}

								NeoLog.i("checkFBlogin token_for_business：" + token_for_business);
							} catch (Exception e) {
								isBusinessTokenValid = false;
								NeoLog.e("checkFBlogin test e:" + e.getLocalizedMessage());
							}

						}
					})).executeAndWait();
		} catch (Exception e) {
			isBusinessTokenValid = false;
			NeoLog.e("checkFBlogin Exception test" + e.getLocalizedMessage());
		}

	}

	public final void sendToApi() {
		NeoLog.i("FacebookSdk toApi in!");
		// The tracker is not stored; its onCurrentProfileChanged runs when the SDK reports a new
		// current profile, which is how the fresh login's profile is picked up.
		new ProfileTracker() {
			@Override
			public void onCurrentProfileChanged(Profile profile, final Profile currentProfile) {
				// All four conditions must hold: a callback, a stored result, a profile, and no
				// success yet for this login; otherwise the state is only logged.
				if (loginCallback != null && loginResult != null && currentProfile != null && !isLoginCallbackSuccess) {
					try {
						NeoLog.i("FacebookSdk onCurrentProfileChanged!" + currentProfile.getId());
						// The reported token is a JSON string, e.g. access token abc gives
						// {"token":"abc"}.
						String token = (new JSONObject()).put("token", loginResult.getAccessToken().getToken()).toString();
						Bundle bundle = new Bundle();
						bundle.putString("fields", "token_for_business");
						(new GraphRequest(AccessToken.getCurrentAccessToken(),
								'/' + currentProfile.getId() + '/',
								bundle, HttpMethod.GET, new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								try {
									// A success already reported for this login, or a token
									// already seen by checkLogin, ends the callback without a
									// second report.
									if (isLoginCallbackSuccess || isBusinessTokenValid) {
										NeoLog.w("ProfileTracker  onCompleted  is already ok ! No need to go back again!");
										NeoLog.w("GraphResponse response" + response.toString());
										return;
									}

									if (response.getError() != null) {
										NeoLog.w("" + response.getError().toString());
										loginCallback.onLoginFailure("type:" + response.getError().getErrorType() + "msg:" + response.getError().getErrorMessage());
									} else {
										JSONObject result = response.getJSONObject();
										NeoLog.e(result.toString());
										// getString throws if the field is absent, and the catch
										// below reports that failure.
										String token_for_business = result.getString("token_for_business");
										LoginData loginData = new FacebookLoginData();
										// email holds the profile's first name, not an address,
										// and userId holds the business token.
										loginData.email = currentProfile.getFirstName();
										loginData.userId = token_for_business;
										loginData.token = token;
										// Both flags are set before onLoginSuccess, so a later
										// profile change or graph callback reports nothing more.
										isLoginCallbackSuccess = true;
										isBusinessTokenValid = true;
										loginCallback.onLoginSuccess(loginData);
									}
									NeoLog.w("GraphResponse response" + response.toString());
								} catch (Exception e) {
									NeoLog.w(e.getLocalizedMessage());
									loginCallback.onLoginFailure(e.getLocalizedMessage());
								}

							}
						})).executeAsync();
					} catch (Exception e) {
						NeoLog.e(e.getLocalizedMessage());
						loginCallback.onLoginFailure(e.getLocalizedMessage());
					}
				} else {
					NeoLog.w("fb not ok: mCallback:" + loginCallback + " , result:" + loginResult
							+ " , currentProfile:" + currentProfile + " , isLoginCallbackSuccess:" + isLoginCallbackSuccess);
				}

			}
		};
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressUtil.getInstance().closeProgressDialog();
			}
		}, 5000L);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (callbackManager != null) {
				// An exception from forwarding becomes a failure report when a callback is set.
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}

		} catch (Exception e) {
			NeoLog.e("FacebookSdk Exception:" + e.getLocalizedMessage());
			if (loginCallback != null) {
				loginCallback.onLoginFailure("Authorization failed, please reauthorize!" + e.getLocalizedMessage());
			}

		}
	}
}
