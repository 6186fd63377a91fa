/*
 * Wraps one app-private SharedPreferences file with null-safe static readers, and keeps a
 * soft-referenced map that putMemory fills. The provider side and the static side share the same
 * file and the same static memoryCache, so a "clean" delete reaches both. query, insert, update
 * and getType answer null or 0.
 */
package app.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers over one private preferences file. A null context yields the default or false.
 * Also the provider behind "content://<package>.sphelper", whose "clean" path empties the file.
 */
public class SpHelper extends ContentProvider {
    private static final String SP_MAIN = "SPHelper_sp_main";
    /**
     * The garbage collector may clear this map under memory pressure, and delete sets it to null;
     * putMemory rebuilds it in either case.
     */
    public static SoftReference<Map<String, Object>> memoryCache;

    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // Every caller opens the same file name in private mode.
        return context.getSharedPreferences(SP_MAIN, Context.MODE_PRIVATE);
    }

    public static void putMemory(String key, Object value) {
        Map<String, Object> softMap = null;
        // A fresh map is made both when no reference exists and when the referenced map was
        // collected, so the put never lands on null.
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

    @Override
    public boolean onCreate() {
        // Nothing to set up; the preferences are opened on each call from getContext().
        return true;
    }

    /**
     * Only the "clean" path deletes: it empties the preferences file and the memory cache.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Any other path, including a null last segment, deletes nothing and reports 0.
        if (!"clean".equals(uri.getLastPathSegment())) {
            return 0;
        }
        memoryCache = null;
        // commit writes synchronously before 1 is returned.
        getPreferences(getContext()).edit().clear().commit();
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
