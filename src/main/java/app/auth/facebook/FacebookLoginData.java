package app.auth.facebook;

import app.auth.LoginData;

/**
 * Facebook result: email holds the first name, userId holds token_for_business, and token holds
 * the JSON-wrapped access token.
 */
public class FacebookLoginData extends LoginData {}
