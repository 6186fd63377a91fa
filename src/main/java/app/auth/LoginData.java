/*
 * Result fields that provider subclasses fill before onLoginSuccess receives them.
 */
package app.auth;

public abstract class LoginData {
	public String email;
	public String token;
	public String userId;
}
