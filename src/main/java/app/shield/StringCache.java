/*
 * Holds one shared string map behind a lazily created singleton. get returns the mapped value, and
 * a missing key returns null because the lookup result replaces the initial value.
 */
package app.shield;

import java.util.HashMap;
import java.util.Map;

public class StringCache {
    public static StringCache instance;
    public Map<String, String> values = new HashMap<>();

    public static final StringCache getInstance() {
        if (instance == null) {
            instance = new StringCache();
        }
        return instance;
    }

    public static String get(String key) {
        String value = "";
        // The initial value is only returned if the lookup throws.
        try {
            value = getInstance().values.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

}
