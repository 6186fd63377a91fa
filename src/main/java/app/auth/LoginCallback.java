/*
 * Receives a login's outcome: either success with its LoginData, or an error message.
 */
package app.auth;

public interface LoginCallback {
	void onLoginSuccess(LoginData loginData);
	void onLoginFailure(String errorMessage);
}
