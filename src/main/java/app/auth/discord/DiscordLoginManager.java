package app.auth.discord;

import android.app.Activity;

import app.auth.LoginCallback;

/**
 * Holds the activity and callback that DiscordSignInTask and RefreshTokenTask read.
 */
public class DiscordLoginManager {

	public static DiscordLoginManager instance;
	public Activity activity;
	public LoginCallback loginCallback;

}
