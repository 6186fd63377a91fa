package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers over one private preferences file. A null context yields the default or false.
 */
public class SpHelper {
    private static final String SP_MAIN = "SPHelper_sp_main";
    /**
     * Soft reference: the GC may clear the whole map under memory pressure, so stored values can
     * vanish at any time.
     */
    public static SoftReference<Map<String, Object>> memoryCache;

    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_MAIN, Context.MODE_PRIVATE);
    }

    public static void putMemory(String key, Object value) {
        Map<String, Object> softMap = null;
        // Recreate the map if it was never made or the GC cleared it, then store the value.
        if (memoryCache == null) {
            softMap = new HashMap<>();
            memoryCache = new SoftReference<>(softMap);
        } else {
            softMap = memoryCache.get();
            if (softMap == null) {
                softMap = new HashMap<>();
                memoryCache = new SoftReference<>(softMap);
            }
        }
        softMap.put(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }
}
