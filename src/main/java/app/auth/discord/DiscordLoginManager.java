package app.auth.discord;

import android.app.Activity;
import android.net.Uri;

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
	 * Discord's authorize page. The client id is NeoData's discord id and the redirect is its
	 * discord url; the property neo.discord_auth_url points it elsewhere (e.g. a local stand-in).
	 */
	public final String authorizeUrl = System.getProperty("neo.discord_auth_url", "https://discord.com/oauth2/authorize");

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
	 * Opens the authorize page in SupportActivity with request 10001. The redirect's code comes
	 * back through onActivityResult and DiscordSignInTask, which reports to callback.
	 */
	public void login(Activity activity, LoginCallback callback) {
		this.activity = activity;
		this.loginCallback = callback;
		String url = authorizeUrl + "?client_id=" + Uri.encode(NeoData.getInstance().getDiscordId())
				+ "&redirect_uri=" + Uri.encode(NeoData.getInstance().getDiscordUrl())
				+ "&response_type=code&scope=identify";
		LoginManager.getInstance().loadDiscordLoginWebView(activity, url, true);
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
