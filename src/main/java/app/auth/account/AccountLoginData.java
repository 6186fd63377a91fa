/*
 * LoginData subtype for account logins, adding no fields of its own.
 */
package app.auth.account;

import app.auth.LoginData;

public class AccountLoginData extends LoginData {}
