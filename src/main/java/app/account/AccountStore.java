/*
 * Keeps login data in two private preference files: account_info holds recent accounts as JSON
 * with account and password, keyed by a timestamp, and user_info holds the current user's record,
 * cached in userInfo. saveAccount writes and trims the list, loadAccountList reads it back
 * newest-first into accountCache, and saveUserInfo and loadUserInfo persist and lazily reload the
 * user record. Each preference access here sits in synchronized (PreferenceUtil.class), the
 * monitor PreferenceUtil's static synchronized methods also hold, so these steps are serialized
 * with those helpers.
 */
package app.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.prefs.PreferenceUtil;

public class AccountStore {
    public static AccountStore instance = null;

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    //储存账号(账号+密码+时间戳)
    //保存最新且不重复的5个账户
    public void saveAccount(Activity context, String account, String password, Long logTime) {
        // Drops any older entry for the same account, writes the new one under logTime, then
        // removes the key that was smallest before the write once the file holds more than five.
        // Example: keys 100 to 500 for five other accounts and a save at 600 give six entries, so
        // key "100" is removed. A non-numeric key or a value without "account" throws, ends the
        // save in the outer catch and is only logged.
        try {
            //时间戳，最小值
            Map<String, ?> allContent;
            synchronized (PreferenceUtil.class) {
                SharedPreferences preferences = context.getSharedPreferences("account_info",
                        Activity.MODE_PRIVATE);
                allContent = preferences.getAll();
            }
            NeoLog.d("allContent.size：" + allContent.size());
            // Ends as the smallest key present before the new write, or the current time if the
            // file was empty.
            long smallTime = System.currentTimeMillis();
            for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                long time = Long.valueOf(entry.getKey());
                if (time < smallTime) {
                    smallTime = time;
                }
                JSONObject json = new JSONObject(entry.getValue().toString()); // Json转换并声明
                String userName = json.getString("account");
                // Removing the older key keeps one entry per account; that key has still counted
                // toward smallTime.
                if (userName.equals(account)){
                    NeoLog.d("userName:" + userName);
                    //去除重复账户数据
                    String acountKey = "" + time;
                    synchronized (PreferenceUtil.class) {
                        SharedPreferences preferences = context.getSharedPreferences("account_info",
                                Activity.MODE_PRIVATE);
                        // 得到 Editor
                        Editor editor = preferences.edit();
                        editor.remove(acountKey);
                        editor.commit();
                    }
                }

                NeoLog.d("logTime：" + time + " , smallTime:" + smallTime);
            }

            // A key equal to an existing timestamp overwrites that entry; a null logTime gives the
            // key "null", which later key parsing rejects.
            String logTimeStr = "" + logTime;
            JSONObject accInfoJson = new JSONObject();
            try {
                accInfoJson.put("account", account);
                accInfoJson.put("password", password);

            } catch (Exception e) {
                e.printStackTrace();
            }
            String accInfo = accInfoJson.toString();
            synchronized (PreferenceUtil.class) {
                // 获取操作本地文件操作对象
                SharedPreferences preferences = context.getSharedPreferences("account_info",
                        Activity.MODE_PRIVATE);
                // 得到 Editor
                Editor editor = preferences.edit();
                // 根据键值对添加 数据
                editor.putString(logTimeStr, accInfo);
                editor.commit();
            }
            //校验保存账号数量
            Map<String, ?> savedContent;
            // Re-read so the count includes the new entry and the duplicate removal.
            synchronized (PreferenceUtil.class) {
                SharedPreferences preferences = context.getSharedPreferences("account_info",
                        Activity.MODE_PRIVATE);
                savedContent = preferences.getAll();
            }
            //如果超过5个则移除最后一个
            if (savedContent.size() > 5) {
                //移除最后一个
                NeoLog.d("allContent.size()6:" + smallTime);
                // One key is removed per call, so a file already above five entries does not fall
                // back to five at once.
                String oldestKey = "" + smallTime;
                synchronized (PreferenceUtil.class) {
                    SharedPreferences preferences = context.getSharedPreferences("account_info",
                            Activity.MODE_PRIVATE);
                    // 得到 Editor
                    Editor editor = preferences.edit();
                    editor.remove(oldestKey);
                    editor.commit();
                }

            }

        } catch (Exception e) {
            NeoLog.e("checkAccountInfo Exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    //用户信息（token）临时缓存
    public Map<String, Object> userInfo = new HashMap<String, Object>();

    /**
     * Returns the cached map while it is non-empty; otherwise copies every field of the first
     * user_info entry into it as a String, and saveUserInfo leaves only one entry in that file. An
     * empty file returns an empty map, and callers get the live map, so their changes alter the
     * cache.
     */
    public Map<String, Object> loadUserInfo(Activity context){
        if (userInfo.isEmpty()){
            try {
                Map<String, ?> allContent;
                synchronized (PreferenceUtil.class) {
                    SharedPreferences preferences = context.getSharedPreferences("user_info",
                            Activity.MODE_PRIVATE);
                    allContent = preferences.getAll();
                }
                NeoLog.d("allContent.size：" + allContent.size());
                for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                    JSONObject json = new JSONObject(entry.getValue().toString()); // Json转换并声明
                    Iterator it = json.keys();
                    String key;
                    String value;
                    while (it.hasNext()) {
                        key = (String) it.next();
                        value = json.getString(key);
                        userInfo.put(key,value);
                    }
                    NeoLog.d("allContent.size userInfo：" + userInfo.size());
                    //只读取一个数据
                    return userInfo;
                }
            }
            catch (Exception e) {
                NeoLog.e("checkAccountInfo Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    //存入用户信息
    public final void saveUserInfo(Activity context,Map map) {
        // Clears user_info, then stores one entry keyed by the map's "account" value ("null" if
        // absent). mapToJson runs before userInfo.clear() because callers such as UpgradeHandler
        // pass userInfo itself; clearing first would save an empty object. The clear makes the
        // next loadUserInfo reload from disk.
        try {
            //清除用户信息
            PreferenceUtil.clearPreferences(context,"user_info");
            String account = ""+map.get("account"); // 账户作为key
            String accInfo = mapToJson(map);
            synchronized (PreferenceUtil.class) {
                // 获取操作本地文件操作对象
                SharedPreferences preferences = context.getSharedPreferences("user_info",
                        Activity.MODE_PRIVATE);
                // 得到 Editor
                Editor editor = preferences.edit();
                // 根据键值对添加 数据
                editor.putString(account, accInfo);
                editor.commit();
            }
            userInfo.clear();
            NeoLog.i("SaveInfo end:" + map.get("account"));
        } catch (Exception e) {
            NeoLog.e("SaveInfo Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }


    //map转json
    public final String mapToJson(Map userMap) {
        // Keys and values become text by string concatenation, so {type=6} yields {"type":"6"} and
        // a null value becomes "null".
        JSONObject json = new JSONObject();
        try {
            for(Object key: userMap.keySet()) {
                json.put(""+key, ""+userMap.get(key));
            }

            NeoLog.i("map to Json end:" + json.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    //账户展示列表缓存
    public Map<String, Object> accountCache;

    //读取账号列表 并输出到列表 (仅本地Preference存入读取)
    public ArrayList<String> loadAccountList(Activity context,ArrayList<String> accList) {
        // Appends each stored account name to the caller's list, which is not cleared, and maps
        // names to passwords in accountCache; returns that list, or null when an entry fails to
        // parse. Each new largest timestamp is inserted at index 0 and the rest appended, so
        // iterating 300(a), 100(b), 500(c) gives [c, a, b]: only the first slot follows time.
        try {
            if (null == accountCache){
                // Created once and never cleared here, so names from earlier calls remain; a
                // repeated name overwrites its password.
                accountCache = new HashMap<>();
            }
            Map<String, ?> allContent;
            synchronized (PreferenceUtil.class) {
                SharedPreferences preferences = context.getSharedPreferences("account_info",
                        Activity.MODE_PRIVATE);
                allContent = preferences.getAll();
            }
            //时间戳，是根据大小 选取第一个显示的
            long bigTime = 0;
            NeoLog.d("allContent.size：" + allContent.size());
            //按时间戳，将展示最新登录的用户
            for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                NeoLog.d("logTime：" + entry.getKey());
                long time = Long.valueOf(entry.getKey());
                JSONObject json = new JSONObject(entry.getValue().toString()); // Json转换并声明
                String userName = json.getString("account");
                String passWord = json.getString("password");

                if (time > bigTime) {
                    //首条位置
                    if (accList.size() != 0) {
                        accList.add(0, userName);
                    } else {
                        accList.add(userName);
                    }
                    bigTime = time;
                } else {
                    accList.add(userName);
                    NeoLog.d(accList.toString());
                }
                //账号 密码 存入缓存
                accountCache.put(userName, passWord);
                NeoLog.d("logTime：" + time + " , bigTime:" + bigTime);
            }
            NeoLog.d("bigTime:" + bigTime);
            //调用Map中最后一个数据
            PreferenceUtil.readPreference(context, "account_info", "" + bigTime);
            NeoLog.d("getAccountInfo msg:");
        } catch (Exception e) {
            NeoLog.e("getAccountInfo Exception:" + e.getMessage());
            return null;
        }
        return accList;
    }

    //获取账户 密码
    public Map<String, Object> getAccountCache() {
        // Null until loadAccountList has run once.
        if (this.accountCache != null){
            return this.accountCache;
        }
        return null;
    }

}
