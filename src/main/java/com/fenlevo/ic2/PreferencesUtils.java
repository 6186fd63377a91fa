/*
 * Static helpers that read and write string entries in a named private SharedPreferences file,
 * reopening the file by name on every call. Writes and removals use commit, so they finish before
 * the method returns. The write, delete and getAll helpers are synchronized on the class.
 */
package com.fenlevo.ic2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public class PreferencesUtils {


    /**
     * 根据key读取value
     */
    public static String readFromPreferences(Context context, String file_name, String key) {
        // Returns "" both for a missing key and on any failure, such as a non-string value stored
        // under the key, so callers cannot tell these apart.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            Log.e("NeoSDK_DEMO", "readFromPreferences Exception:" + e.getLocalizedMessage());
        }
        return "";
    }

    //删除
    public static synchronized void deletsPreferences(Context context, String file_name, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 保存key-value
     */
    public static synchronized void savePreferences(Context context, String file_name,
                                                   String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static synchronized Map<String, ?> getAll(Context context, String file_name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }


    /**
     * Removes entries one key at a time, each with its own commit; an exception stops the loop and
     * is logged, leaving the remaining keys in place.
     */
    public static void deletAll(Context context, String file_name) {
        try {
            Map<String, ?> allContent = getAll(context, file_name);
            Log.e("NeoSDK_DEMO", "allContent.size：" + allContent.size());
            for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                Log.e("NeoSDK_DEMO", "entry.getKey()：" + entry.getKey() + "entry.getValue()：" + entry.getValue());
                deletsPreferences(context, file_name, entry.getKey() + "");
            }
        } catch (Exception e) {
            Log.e("NeoSDK_DEMO", "checkAccountInfo Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * True when the file holds at least one entry of any type; it logs the full contents first.
     */
    public static boolean hasData(Context context, String file_name) {
        Log.e("NeoSDK_DEMO", "all:" + context.getSharedPreferences(file_name, Context.MODE_PRIVATE).getAll().toString());
        if (context.getSharedPreferences(file_name, Context.MODE_PRIVATE).getAll().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    //写入
    public static void writeToPreferences(Context context, String file_name, String data) {
        SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is the current time in whole seconds, so a call at 12,345 ms stores under "12",
        // and two writes within the same second overwrite each other.
        editor.putString((System.currentTimeMillis() / 1000) + "", data);
        editor.commit();
    }

}
