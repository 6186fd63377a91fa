/*
 * Holds a session key beside a static instance slot.
 */
package app.state;

import java.util.HashMap;

public class SessionState {
	
	public static SessionState instance;

	public String sessionKey;

	public SessionState() {
		new HashMap<>();
	}
	
}
