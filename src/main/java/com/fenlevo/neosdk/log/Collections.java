/*
 * Queues SDK log records on disk and uploads them to the log endpoint in the background. saveLog
 * filters records by type and two switches, then save stores the record and starts logReport,
 * which runs fecthLogs on a worker thread. fecthLogs reads each stored record and hands it to
 * logHttp, which encrypts and posts it on another worker thread. A success or exhausted retries
 * end in onLogSuccess deleting the record. Failures go through reLogCheck, which retries using one
 * counter shared by all records.
 */
package com.fenlevo.neosdk.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import app.shield.SignatureUtils;
import app.prefs.PreferenceUtil;
import app.file.FileStorage;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Each log entry is stored twice. A millisecond-timestamp key is registered in the "log_save"
 * preferences, and its JSON body goes into FileStorage under the same key. An entry's key and
 * body are removed once the upload succeeds or retries run out.
 */
public class Collections {
    private static Collections logCollection;
    private int retryTime = 0;
    /**
     * Core types are collected by default; all other types start switched off.
     */
    private boolean isOpenCoreLog = true;
    private boolean isOpenLog = false;
    /**
     * One retry counter for every record, not one per key; it is reset to 0 only on a successful
     * upload or when a record is dropped.
     */
    private int reCheck = 0;
    private final Object fetchLock = new Object();

    private Collections() {
    }

    /**
     * Uploads every registered entry in turn. This method is synchronized on a dedicated lock, so
     * overlapping logReport runs execute one after another.
     */
    private void fecthLogs(final Activity activity) {
        synchronized (fetchLock) {
            try {
                Map<String, ?> allContent;
                // This is the same class lock that save holds while registering a key, so the
                // snapshot never catches the key-collision loop halfway.
                synchronized (PreferenceUtil.class) {
                    allContent = activity.getSharedPreferences("log_save", Context.MODE_PRIVATE).getAll();
                }
                if (allContent != null) {
                    NeoLog.i("logReport allContent!=null is :" + allContent.toString());
                }
                FileStorage fileStorage = FileStorage.getInstance(activity.getApplicationContext());
                Iterator<? extends Map.Entry<String, ?>> iterator = allContent.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> entry = iterator.next();
                    try {
                        NeoLog.i("logReport allContent is :" + allContent.toString());
                        String key = entry.getKey();
                        NeoLog.i("type is :" + key);
                        // The body is read from FileStorage under the key; a body that cannot be
                        // parsed throws, the entry is skipped with a log line, and its key stays
                        // registered for a later pass.
                        JSONObject logData = new JSONObject(fileStorage.readFile(key));
                        String account;
                        try {
                            // A missing account field throws inside get, and the catch below falls
                            // back to an empty account.
                            if (!TextUtils.isEmpty("" + logData.get("account"))) {
                                account = "" + logData.get("account");
                            } else {
                                account = "";
                            }
                        } catch (Exception e) {
                            NeoLog.i("日志获取用户信息失败：" + e.getLocalizedMessage());
                            account = "";
                        }
                        // Without a network the whole pass ends here, so this entry and every
                        // entry after it stay stored for the next logReport.
                        if (!NeoUtils.isNetworkConnected(activity)) {
                            NeoLog.e("日志上报无网络，暂不上报！");
                            return;
                        }
                        // getInt accepts a numeric string, which matters because getLogMsg stores
                        // status as a String. logHttp only schedules the upload, so the loop moves
                        // on before that upload's outcome is known.
                        logHttp(activity, logData.getInt("status"), logData.getInt("type"), logData.getString("postData"), logData.getString("returnData"), logData.getString("url"), logData.getLong("sdkCreateTime"), logData.getInt("networkType"), logData.getString("networkData"), account, entry.getKey());
                        if (entry.getKey().equals("")) {
                            iterator.remove();
                        }
                    } catch (Exception e) {
                        NeoLog.e("logReport get data  is Exception" + e.getLocalizedMessage());
                    }
                    // Waits 3000 to 4999 ms before the next entry, even after a failed entry, and
                    // keeps holding fetchLock while it waits.
                    Thread.sleep(new Random().nextInt(2000) + 3000);
                }
            } catch (Exception e) {
                NeoLog.e("logReport Exception:" + e.getMessage());
            }
        }
    }

    public static synchronized Collections getInstance() {
        if (logCollection == null) {
            logCollection = new Collections();
        }
        return logCollection;
    }

    /**
     * Builds the JSON body that save stores and fecthLogs parses later; field names here must
     * match the getters used there. A failure while reading login info only blanks the account,
     * and any other failure returns the fields added before it.
     */
    public static String getLogMsg(Activity activity, int type, String status, String postData, String returnData, String url) {
        JSONObject logData = new JSONObject();
        try {
            logData.put("status", status);
            logData.put("type", type);
            logData.put("postData", postData);
            logData.put("returnData", returnData);
            logData.put("url", url);
            // sdkCreateTime records when the entry was made; logHttp adds a separate timestamp
            // when it sends.
            logData.put("sdkCreateTime", NeoUtils.getTimes(false));
            logData.put("networkType", NeoData.getInstance().getNetworkType());
            logData.put("networkData", NeoUtils.getNetworkName(activity));
            try {
                UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(activity);
                if (TextUtils.isEmpty("" + userLoginInfo.getAccount())) {
                    logData.put("account", "");
                } else {
                    logData.put("account", userLoginInfo.getAccount());
                }
            } catch (Exception e) {
                logData.put("account", "");
                NeoLog.i("添加日志用户信息失败：" + e.getLocalizedMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logData.toString();
    }

    /**
     * Acts on the shared reCheck count: 0 to 3 retries at once, 4 to 8 waits 60 s on the calling
     * worker thread before retrying, and 9 or more drops the record through onLogSuccess. The
     * count rises after every call, even right after the reset, so a drop leaves it at 1. Example,
     * starting at 0 with every upload throwing: four immediate retries, then five delayed ones,
     * and the tenth call drops the record.
     */
    private void reLogCheck(final Activity activity, final int status, final int type, final String postData, final String returnData, final String url, final long sdkCreateTime, final int networkType, final String networkData, final String account, final String key, final int errorCode, final String errorMsg, final String encryptedData, final String encryptedKey) {
        NeoLog.i("reCheckUpdata########");
        if (this.reCheck > 3) {
            try {
                if (this.reCheck < 9) {
                    Thread.sleep(60000L);
                    logHttp(activity, status, type, postData, returnData, url, sdkCreateTime, networkType, networkData, account, key);
                    NeoLog.d("logReport Collections retry " + this.retryTime);
                } else {
                    this.reCheck = 0;
                    onLogSuccess(key);
                }
            } catch (Exception e) {
                NeoLog.e("reLogCheck Exception" + e.getLocalizedMessage());
            }
        } else {
            logHttp(activity, status, type, postData, returnData, url, sdkCreateTime, networkType, networkData, account, key);
        }
        this.reCheck++;
    }

    /**
     * The key is registered and committed before the file is written, then an upload pass starts
     * with no delay. A timestamp already registered is counted up until it is free, so each save
     * gets its own key.
     */
    private void save(Activity activity, int type, String status, String postData, String returnData, String url) {
        try {
            String logMsg = getLogMsg(activity, type, status, postData, returnData, url);
            FileStorage fileStorage;
            // lazily create the shared file storage
            synchronized (FileStorage.class) {
                // The first caller's application context becomes the storage context.
                if (FileStorage.instance == null) {
                    FileStorage.instance = new FileStorage();
                    FileStorage.appContext = activity.getApplicationContext();
                }
                fileStorage = FileStorage.instance;
            }
            long stamp = System.currentTimeMillis();
            String key = stamp + "";
            // register the key so fecthLogs can find the stored entry
            synchronized (PreferenceUtil.class) {
                SharedPreferences prefs = activity.getSharedPreferences("log_save", Context.MODE_PRIVATE);
                while (prefs.contains(key)) {
                    key = ++stamp + "";
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, "1");
                editor.commit();
            }
            fileStorage.writeFile(key, logMsg);
            this.retryTime = 0;
            NeoLog.i("logReport saveLog:" + type);
            // A delay of 0 starts the upload pass without waiting.
            logReport(activity, 0);
        } catch (Exception e) {
            NeoLog.w("logReport catch Exception:" + e.getLocalizedMessage());
        }
    }

    public boolean isOpenCoreLog() {
        return this.isOpenCoreLog;
    }

    public boolean isOpenLog() {
        return this.isOpenLog;
    }

    /**
     * Returns at once, and the upload runs on a worker thread. Every failure path leads to
     * reLogCheck, which may call back into this method.
     */
    public void logHttp(final Activity activity, final int status, final int type, final String postData, final String returnData, final String url, final long sdkCreateTime, final int networkType, final String networkData, final String account, final String key) {
        NeoLog.i("android logHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long times = NeoUtils.getTimes(false);
                    // A zero time from NeoUtils.getTimes counts as a failed attempt, and nothing
                    // is sent.
                    if (times == 0) {
                        Collections.this.reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType, networkData, account, key, 1900006, "logHttp timeStamp error:getTimestamp is null", "", "");
                        return;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    // Integer.valueOf throws when opId or gameId is null or not numeric; the
                    // generic catch then counts that as a failed attempt.
                    params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("hashValue", SignatureUtils.getHashValue(activity));
                    params.put("md5Value", SignatureUtils.getMd5Value(activity));
                    params.put("status", status);
                    params.put("type", type);
                    params.put("postData", postData);
                    params.put("returnData", returnData);
                    params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    params.put("timestamp", times);
                    params.put("account", account);
                    params.put("url", url);
                    params.put("sdkCreateTime", sdkCreateTime);
                    params.put("networkType", networkType);
                    params.put("networkData", networkData);
                    String json = NeoUtils.getJson(params);
                    // the payload is encrypted with a fresh secret and iv, which are sent RSA-encrypted
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String encryptedData = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
                    // Line breaks are stripped from each value, and the RSA input is the iv
                    // followed by the secret.
                    String encryptedKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap body = new HashMap();
                    body.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    body.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    body.put("status", status);
                    body.put("account", account);
                    body.put("data", encryptedData);
                    String result = new HttpResult().dataPost(NeoUrl.logPort(), body, encryptedData, encryptedKey);
                    NeoLog.i("log http result:" + result);
                    // A response that is not JSON, or that lacks code or msg, throws and is
                    // retried through the generic catch.
                    JSONObject response = new JSONObject(result);
                    int code = response.getInt("code");
                    String msg = response.getString("msg");
                    // Code 0 deletes the record. Any other code retries only while reCheck is
                    // below 3, so a record that keeps getting error codes from a count of 0 is
                    // sent four times and then dropped.
                    if (code == 0) {
                        Collections.this.reCheck = 0;
                        Collections.this.onLogSuccess(key);
                    } else if (Collections.this.reCheck < 3) {
                        Collections.this.reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType, networkData, account, key, 1900003, "logHttp error code:" + code + " , msg" + msg, encryptedData, encryptedKey);
                    } else {
                        Collections.this.reCheck = 0;
                        Collections.this.onLogSuccess(key);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("logHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    Collections.this.reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType, networkData, account, key, 1900001, "logHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("logHttp Exception:" + e.getLocalizedMessage());
                    Collections.this.reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType, networkData, account, key, 1900003, "logHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * The synchronized modifier covers only the scheduling; the wait and the pass itself run on a
     * worker thread.
     */
    public synchronized void logReport(final Activity activity, final int delay) {
        NeoLog.d("runnable logReport:" + delay);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                if (delay != 0) {
                    NeoLog.d("logReport time:" + delay);
                    try {
                        // delay is counted in units of 10 ms: a delay of 300 sleeps 3000 ms.
                        Thread.sleep(delay * 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Collections.this.fecthLogs(activity);
            }
        });
    }

    /**
     * Also used to drop entries whose retries are used up; this removes the registered key and
     * the stored body.
     */
    public void onLogSuccess(String key) {
        NeoLog.i("Log  Success  del：" + key);
        PreferenceUtil.removePreference(NeoManager.getInstance().getContext(), "log_save", key);
        // The context comes from NeoManager, since only the key is passed in.
        NeoManager.getInstance().getContext().deleteFile(key);
    }

    public synchronized void saveLog(Activity activity, int type, String status, String postData, String returnData, String url) {
        // Types 1, 2, 4, 5, 7 and 13 are stored when isOpenCoreLog is on, which is the default.
        // Every other type needs isOpenLog, which starts off. When the matching switch is off, the
        // record is discarded without being stored.
        if (type != 1 && type != 13 && type != 2 && type != 5 && type != 4 && type != 7) {
            if (this.isOpenLog) {
                save(activity, type, status, postData, returnData, url);
            }
        } else if (this.isOpenCoreLog) {
            save(activity, type, status, postData, returnData, url);
        }
    }

    public void setOpenCoreLog(boolean isOpenCoreLog) {
        this.isOpenCoreLog = isOpenCoreLog;
    }

    public void setOpenLog(boolean isOpenLog) {
        this.isOpenLog = isOpenLog;
    }
}
