/*
 * LoginData subtype that the Discord sign-in and refresh tasks create.
 */
package app.auth.discord;

import app.auth.LoginData;

public class DiscordLoginData extends LoginData {

}
