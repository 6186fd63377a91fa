package app.auth.discord;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.auth.LoginCallback;

/**
 * Holds the activity and callback that DiscordSignInTask and RefreshTokenTask read.
 */
public class DiscordLoginManager {

	public static DiscordLoginManager instance;
	public Activity activity;
	public LoginCallback loginCallback;

	/**
	 * The one instance that ThirdLoginManager and LoginManager.onActivityResult share.
	 */
	public static DiscordLoginManager getDiscordIns() {
		synchronized (DiscordLoginManager.class) {
			if (instance == null) {
				instance = new DiscordLoginManager();
			}
			return instance;
		}
	}

	/**
	 * Opens the configured Discord authorize page (NeoData's discord url, which carries the client
	 * id and redirect_uri) in SupportActivity with request 10001. The redirect's code comes back
	 * through onActivityResult and DiscordSignInTask, which reports to callback.
	 */
	public void login(Activity activity, LoginCallback callback) {
		this.activity = activity;
		this.loginCallback = callback;
		LoginManager.getInstance().loadDiscordLoginWebView(activity, NeoData.getInstance().getDiscordUrl(), true);
	}

	/**
	 * Checks a saved refresh token with the server; RefreshTokenTask reports to callback.
	 */
	public void onCheck(String refreshToken, LoginCallback callback) {
		ThreadUtil.runInSubThread(new RefreshTokenTask(this, refreshToken, callback));
	}

	/**
	 * Discord keeps no session in the SDK: the refresh token lives in the user info that
	 * LoginManager.logout clears, so there is nothing to sign out here.
	 */
	public void logout() {
	}

}
