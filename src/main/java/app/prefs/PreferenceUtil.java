/*
 * Static helpers over private SharedPreferences files. The writing, listing and removing helpers
 * are static synchronized on PreferenceUtil.class, the same monitor AccountStore locks, and write
 * with commit(); readPreference takes no lock.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.Map;

public class PreferenceUtil {

	/**
	 * 从preference中读取数据
	 */
	public static String readPreference(Context context,
			String file_name, String key) {
		// Returns "" both for a missing key and after any exception.
		String code = "";
		try {
			SharedPreferences preferences = context.getSharedPreferences(file_name,
					Activity.MODE_PRIVATE);
			code = preferences.getString(key, "");
		} catch (Exception e) {
			NeoLog.e("readFromPreferences Exception:" + e.getLocalizedMessage());
		}
		return code;
	}

	/**
	 * preference中存储数据
	 */
	public static synchronized void savePreference(Context context,String file_name,
			String key,String content) {
		//Context.MODE_PRIVATE 外部程序不可访问
		SharedPreferences preferences = context.getSharedPreferences(file_name,
				Activity.MODE_PRIVATE);
		// 得到 Editor
		Editor editor = preferences.edit();
		editor.putString(key, content);
		// commit() writes before returning, so a read right after sees the new value.
		editor.commit();
	}


	/**
	 * preference中获取所有存储数据
	 */
	public static synchronized Map<String, ?> getAllPreferences(Context context,String file_name) {
		//Context.MODE_PRIVATE 外部程序不可访问
		SharedPreferences preferences = context.getSharedPreferences(file_name,
				Activity.MODE_PRIVATE);
		return preferences.getAll();
	}

	/**
	 * preference中删除指定数据
	 */
	public static synchronized void removePreference(Context context,String file_name,
													 String key) {
		//Context.MODE_PRIVATE 外部程序不可访问
		SharedPreferences preferences = context.getSharedPreferences(file_name,
				Activity.MODE_PRIVATE);
		// 得到 Editor
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Removes every key listed in one snapshot, each under its own lock and commit, so other
	 * threads can run between removals and a key added after the snapshot survives. An empty file
	 * does nothing; any exception is logged and stops the loop.
	 */
	public static void clearPreferences(Context context,String file_name) {
		try {
			Map<String,?> allContent ;
			synchronized (PreferenceUtil.class) {
				SharedPreferences preferences = context.getSharedPreferences(file_name,
						Activity.MODE_PRIVATE);
				allContent = preferences.getAll();
			}

			NeoLog.d("allContent.size：" + allContent.size());
			for (Map.Entry<String, ?> entry : allContent.entrySet()) {
				NeoLog.d("entry.getKey()：" + entry.getKey());
				String key = "" + entry.getKey();
				synchronized (PreferenceUtil.class) {
					SharedPreferences preferences = context.getSharedPreferences(file_name,
							Activity.MODE_PRIVATE);
					// 得到 Editor
					Editor editor = preferences.edit();
					editor.remove(key);
					editor.commit();
				}
			}

		}
		catch (Exception e) {
			NeoLog.e("checkAccountInfo Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

}
