package app.auth.google;

import app.auth.LoginData;

/**
 * Google result: token is the JSON-wrapped ID token, and userId is the account id.
 */
public class GoogleLoginData extends LoginData {}
