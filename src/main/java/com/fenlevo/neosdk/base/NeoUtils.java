/*
 * Static helpers that an SDK layer calls to throttle repeated taps, keep a server-synced clock,
 * identify the device, gather hardware and locale details for analytics events, and encrypt
 * request payloads. Time flows through getTimes and getTimestamp: a server reply sets the shared
 * timestamp and startTime fields, and later readings add elapsed uptime to startTime, so event
 * logs, translation and maintenance requests all use the same clock. Encrypted requests are built
 * as a map, serialized by getJson and AES-encrypted with the configured secret and IV, then sent
 * with an RSA-encrypted copy of the IV plus secret. Network work runs on ThreadUtil background
 * threads, and results are posted back to the UI thread through callbacks.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.neo.neosdk.R;
import com.fenlevo.neosdk.CoreTool;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.other.AdvertisingIdClient;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.openadsdk.OpenAdSdk;

import app.shield.RendererHolder;
import app.shield.SignatureUtils;
import app.shield.StringCache;
import app.network.const_.HttpUtils;
import app.shield.NetworkStateListener;
import app.download.class_.ProgressListener;
import app.download.class_.PingTask;
import app.prefs.PreferenceUtil;
import app.state.SessionState;
import app.sdk.core.login.view.LoginView;
import app.login.new_.else_.SignUpPanel;
import neo.servers.ServersManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and static state, so every caller in the process sees the same cached
 * time, IP, device ID and ping timer.
 */
public class NeoUtils {
    /**
     * Last activity passed to getTranslation; each call overwrites it.
     */
    public static Activity act;
    public static NetworkStateListener net;
    /**
     * Server seconds minus device uptime seconds at the last successful time sync; adding the
     * current uptime seconds gives the estimated server time.
     */
    private static Long startTime = 0L;
    /**
     * Server time in seconds from the last successful sync; 0 means no sync has succeeded yet,
     * which forces the next getTimes or getTimestamp call to ask the server.
     */
    private static Long timestamp = 0L;
    /**
     * Raw "data" string from the first successful getClientIp response; once it is non-empty it is
     * returned without another request.
     */
    private static String ipData = null;
    /**
     * Client address parsed by getIP; a non-empty value means later calls skip the request.
     */
    private static String ip = null;
    /**
     * Timer that drives the periodic ping; it is replaced whenever toPing receives a different
     * address.
     */
    private static Timer mTimer = null;
    /**
     * Address the current ping timer targets; toPing compares against it to decide whether to
     * restart the timer.
     */
    public static String oldIp = "";


    /**
     * Time in milliseconds of the last accepted or rejected tap in the shared throttling slot; 0
     * until the first call.
     */
    private static volatile long firstTime = 0L;
    /**
     * Name of the tap recorded in firstTime. It is separate from the onCheck parameter of the same
     * name, hence the NeoUtils.fun qualifier.
     */
    private static String fun = "";

    /**
     * Names that get their own throttling slot with a 1500 ms window instead of the shared 1000 ms
     * slot.
     */
    private static HashSet<String> methodSet = new HashSet<String>() {
        {
            add("levelUp");
        }
    };

    /**
     * Last accepted time in milliseconds for each name in methodSet.
     */
    private static ConcurrentHashMap<String, Long> methodTimeMap = new ConcurrentHashMap<>();

    /**
     * @param fun: 方法名称
     * @return true表示点击过快.
     */
    public static synchronized boolean onCheck(String fun, Activity activity, boolean isShowToas) {
        long timeTemp = System.currentTimeMillis();
        NeoLog.i(" onCheck::" + fun);
        // Names in methodSet are throttled independently; every other name shares the single
        // firstTime/fun slot below.
        if (methodSet.contains(fun)) {
            // The first call for a tracked name is always accepted and starts its window.
            if (!methodTimeMap.containsKey(fun)) {
                long time = System.currentTimeMillis();
                methodTimeMap.put(fun, time);
                NeoSDK.getInstance().getLog().logOnCheck(fun, fun, 0, time, false);
                return false;
            }

            Long lastTime = methodTimeMap.get(fun);
            // Accepted only when more than 1500 ms have passed since the last accepted call: for
            // levelUp accepted at 0 ms, a call at 1000 ms is rejected and one at 1600 ms is
            // accepted because 1600 - 0 > 1500.
            if (lastTime != null && timeTemp - lastTime > 1500) {
                long time = System.currentTimeMillis();
                methodTimeMap.put(fun, time);
                NeoSDK.getInstance().getLog().logOnCheck(fun, fun, lastTime, time, false);
                return false;
            }
            // On rejection the stored time stays unchanged, so the window keeps counting from the
            // last accepted call rather than from the rejected one.
            long time = System.currentTimeMillis();
            NeoSDK.getInstance().getLog().logOnCheck(fun, fun, lastTime, time, true);
            NeoLog.e(" onCheck: Do not click more than 1 seconds!:" + NeoUtils.fun);
            if (isShowToas) {
                ToastHelper.toast(activity, "" + String.valueOf(StringCache.getInstance().values.get("Neo_onCheck_onesecond")));
            }
            return true;
        }

        // Shared slot: the very first tap of any untracked name is accepted.
        if (firstTime == 0L) {
            firstTime = timeTemp;
            NeoSDK.getInstance().getLog().logOnCheck(fun, NeoUtils.fun, 0, firstTime, false);
            NeoUtils.fun = fun;
            return false;
        } else if (firstTime != 0L && timeTemp - firstTime > 1 * 1000L) {
            // A tap more than 1000 ms after the previous one is accepted whatever its name, and it
            // becomes the new reference.
            NeoSDK.getInstance().getLog().logOnCheck(fun, NeoUtils.fun, firstTime, timeTemp, false);
            firstTime = timeTemp;
            NeoUtils.fun = fun;
            return false;
        } else {
            // Within 1000 ms a tap with a different name is accepted. The test is endsWith, so a
            // stored name that ends with the new one counts as the same: stored "showLogin"
            // followed by "Login" is rejected.
            if (!NeoUtils.fun.endsWith(fun)) {
                NeoSDK.getInstance().getLog().logOnCheck(fun, NeoUtils.fun, firstTime, timeTemp, false);
                firstTime = timeTemp;
                NeoUtils.fun = fun;
                return false;
            }
            NeoSDK.getInstance().getLog().logOnCheck(fun, NeoUtils.fun, firstTime, timeTemp, true);
            // Unlike the tracked path, a rejected tap also moves firstTime forward. Taps of one
            // name at 0, 400 and 1300 ms give accepted, rejected, rejected, since 1300 - 400 is
            // only 900 ms.
            firstTime = timeTemp;
            NeoLog.e(" onCheck: Do not click more than 1 seconds!:" + NeoUtils.fun);
            if (isShowToas) {
                ToastHelper.toast(activity, "" + String.valueOf(StringCache.getInstance().values.get("Neo_onCheck_onesecond")));
            }
            return true;
        }
    }

    public static String stampToDate(String s) {

        String res;

        // The pattern formats in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The input is epoch milliseconds as decimal text; non-numeric text throws
        // NumberFormatException to the caller.
        long lt = new Long(s);

        Date date = new Date(lt);

        res = simpleDateFormat.format(date);

        return res;

    }


    /**
     * 获取时间戳;
     *
     * @param isFail :true刷新时间；false不刷新.
     */
    public static void getTimestamp(final boolean isFail, final InfoCallBack callBack) {

        // Same clock logic as getTimes, but it runs off the calling thread and delivers the value
        // as a string through timeCallBack on the UI thread.
        ThreadUtil.runInSubThread(new Runnable() {
            public void run() {
                try {

                    // Whole seconds since boot, including deep sleep. The user cannot change this
                    // value the way they can change wall time, so the stored offset stays valid.
                    long minuteTimestamp = SystemClock.elapsedRealtime() / 1000;

                    // Asks the server when the caller requests a refresh or when no sync has ever
                    // succeeded.
                    if (isFail || timestamp == 0L) {
                        NeoLog.i("getTimestamp old timestamp:" + startTime);

                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("timestamp", "1");
                        String timestampStr = HttpUtils.postSync(NeoUrl.getTimeUrl(), maps);
                        NeoLog.i("getTimestamp timestampStr:" + timestampStr);
                        timestamp = Long.valueOf(timestampStr);
                        // Example: the server answers 1000000 when uptime is 500 s, so startTime
                        // becomes 999500, and a read at uptime 560 s yields 1000060.
                        startTime = timestamp - minuteTimestamp;

                        timeCallBack(callBack, String.valueOf(timestamp));

                        NeoLog.i("getTimestamp timestamp:" + timestamp + " , startTime:" + startTime);
                    } else {
                        // No request is made here; server time is estimated from the stored
                        // offset.
                        timeCallBack(callBack, "" + (startTime + minuteTimestamp));
                    }
                } catch (Exception e) {
                    NeoLog.e("not Exception getTimestamp:" + e.getLocalizedMessage());
                    // On failure with no prior sync, the device wall clock in seconds is used.
                    // Otherwise the last server value is returned as-is, without adding elapsed
                    // uptime.
                    if (timestamp == 0L) {
                        timeCallBack(callBack, "" + (System.currentTimeMillis() / 1000));
                    } else {
                        timeCallBack(callBack, "" + String.valueOf(timestamp));
                    }
                }
            }
        });
    }

    /**
     * 获取时间戳;
     *
     * @param isFail :true刷新时间；false不刷新.
     */
    public static long getTimes(final boolean isFail) {

        // Holds seconds, despite the name.
        long timestampStr;
        try {

            // Synchronous twin of getTimestamp: when a sync is needed it makes the HTTP call on
            // the calling thread, and it shares the timestamp and startTime fields with
            // getTimestamp.
            long minuteTimestamp = SystemClock.elapsedRealtime() / 1000;

            if (isFail || timestamp == 0L) {
                NeoLog.i("getTimes old timestamp:" + startTime);

                HashMap<String, String> maps = new HashMap<>();
                maps.put("timestamp", "1");
                String timestampStr1 = HttpUtils.postSync(NeoUrl.getTimeUrl(), maps);
                NeoLog.i("getTimes timestampStr:" + timestampStr1);
                timestamp = Long.valueOf(timestampStr1);
                startTime = timestamp - minuteTimestamp;

                NeoLog.i("getTimes timestamp:" + timestamp + " , startTime:" + startTime);
                timestampStr = timestamp;

            } else {
                // Cached path: the offset arithmetic is shown at startTime.
                timestampStr = startTime + minuteTimestamp;
            }
        } catch (Exception e) {
            NeoLog.e("not Exception getTimestamp:" + e.getLocalizedMessage() + " , to get currentTimeMillis");
            // Same fallback as getTimestamp: the wall clock before any sync, otherwise the frozen
            // last server value.
            if (timestamp == 0L) {
                timestampStr = System.currentTimeMillis() / 1000;
            } else {

                NeoLog.i("getTimes timestamp over:" + timestamp + " , startTime:" + startTime);
                timestampStr = timestamp;
            }
        }

        return timestampStr;
    }

    /**
     * Fetches the client address once per process on a background thread and reports the raw
     * "data" field on the UI thread; getIP keeps a separate cache.
     */
    public static void getClientIp(final InfoCallBack callBack) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(ipData)) {
                    ipCallBack(callBack, ipData);
                    return;
                }
                try {
                    HashMap<String, String> map = new HashMap<>();

                    map.put("client_ip", "1");
                    String response = HttpUtils.postSync(NeoUrl.getIPUrl(), map);
                    JSONObject rootObject = new JSONObject(response);
                    // If the request or the parsing fails, ipData stays null, so the next call
                    // retries.
                    ipData = rootObject.getString("data");
                } catch (Exception e) {
                    NeoLog.e("getClientIp ex:" + e.getLocalizedMessage());
                }

                // Reached on both success and failure; after a failure the callback receives null
                // unless an earlier call cached a value.
                ipCallBack(callBack, ipData);
            }
        });
    }

    /**
     * Posts to the UI thread so InfoCallBack implementations can touch views.
     */
    private static void ipCallBack(InfoCallBack callBack, String ip) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onIPSucces(ip);
            }
        });
    }

    /**
     * Delivers the time string, in seconds, on the UI thread.
     */
    private static void timeCallBack(InfoCallBack callBack, String code) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onTimeSucces(code);
            }
        });
    }


    /**
     * Cached device identifier; "0" marks that it has not been resolved yet.
     */
    private static String advertisingId = "0";
    /**
     * Value treated as an absent advertising ID; getDEVICE_ID never keeps it.
     */
    private static String niladid = "00000000-0000-0000-0000-000000000000";

    /**
     * Returns a stable identifier. It prefers a stored guest ID, then the advertising ID, then a
     * random UUID, and persists the result to the "login_guest" preferences so later launches
     * reuse it.
     */
    public static String getDEVICE_ID(Context context) {
        try {
            // Resolves only when the cached value is unset, the nil ID or empty; otherwise the
            // cached value is returned immediately.
            if (advertisingId.equals("0") || advertisingId.equals(niladid) || TextUtils.isEmpty(advertisingId)) {
                try {
                    // A previously persisted ID wins over a fresh advertising ID, so the identity
                    // stays the same across launches.
                    if (!TextUtils.isEmpty(PreferenceUtil.readPreference(context, "login_guest", "login_guest"))) {
                        advertisingId = PreferenceUtil.readPreference(context, "login_guest", "login_guest");
                        return advertisingId;
                    } else {
                        NeoLog.e("读取获取广告结束！");
                    }
                } catch (Exception e) {
                    NeoLog.e("读取获取广告报错 Exception！");
                }

                // The advertising ID lookup can throw; any Throwable goes to the outer catch,
                // which falls back to a stored or random ID.
                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = adInfo.getId();
                // A nil or empty ID is replaced by a random UUID before it is stored.
                if (advertisingId.equals(niladid) || TextUtils.isEmpty(advertisingId)) {
                    advertisingId = UUID.randomUUID().toString();
                }
                NeoLog.i("AdvertisingIdClient advertisingId:" + advertisingId);
                String guestId = advertisingId;
                // Locks on PreferenceUtil.class, as savePreferences does, so writes to the same
                // preferences file do not interleave; commit writes synchronously.
                synchronized (PreferenceUtil.class) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("login_guest", Context.MODE_PRIVATE).edit();
                    editor.putString("login_guest", guestId);
                    editor.commit();
                }
                NeoLog.i("optOutEnabled:" + adInfo.isLimitAdTrackingEnabled());
            }

        } catch (Throwable e) {
            // The persisted ID still takes priority; a new random UUID is generated and saved only
            // when none is stored.
            NeoLog.e("获取广告id报错，使用自定义guest账号！" + e.getLocalizedMessage());
            if (!TextUtils.isEmpty(PreferenceUtil.readPreference(context, "login_guest", "login_guest"))) {
                advertisingId = PreferenceUtil.readPreference(context, "login_guest", "login_guest");
            } else {
                advertisingId = UUID.randomUUID().toString();
                String guestId = advertisingId;
                synchronized (PreferenceUtil.class) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("login_guest", Context.MODE_PRIVATE).edit();
                    editor.putString("login_guest", guestId);
                    editor.commit();
                }
            }
            NeoLog.i("randomUUID advertisingId:" + advertisingId);
        }

        return advertisingId;
    }

    /**
     * Value of "type" from the last successful getIP response; 0 until then.
     */
    private static int IPtype;

    public static String getIP() {

        // Only calls made while nothing is cached reach the network; after one success the cached
        // address is returned.
        if (TextUtils.isEmpty(ip)) {

            try {
                HashMap<String, String> map = new HashMap<>();

                map.put("client_ip", "1");
                Object UA = HttpUtils.USER_AGENT;
                String response = HttpUtils.postSync(NeoUrl.getIPUrl(), map);
                NeoLog.e("getClientIp  Str:" + response);
                JSONObject rootObject = new JSONObject(response);
                String data = rootObject.getString("data");

                // The "data" field is itself a JSON string, so it is parsed a second time to read
                // client_ip and type.
                JSONObject ipInfo = new JSONObject(data);
                ip = ipInfo.getString("client_ip");
                IPtype = ipInfo.getInt("type");
                // The DNS routing table is refreshed when it is empty, on every path: success,
                // failure or cached.
                if (NeoData.getInstance().routerMap.isEmpty()) {
                    NeoData.getInstance().refreshDns();
                }
            } catch (Exception ex) {
                NeoLog.e("getClientIp Exception:" + ex.getLocalizedMessage());
                ex.printStackTrace();

                if (NeoData.getInstance().routerMap.isEmpty()) {
                    NeoData.getInstance().refreshDns();
                }
            }
        } else {
            if (NeoData.getInstance().routerMap.isEmpty()) {
                NeoData.getInstance().refreshDns();
            }
            return ip;
        }
        // Returns "" rather than null when the request failed and nothing is cached.
        return ip != null ? ip : "";
    }

    public static int getIPtype() {
        return IPtype;
    }


    public static int getWidth(Activity activity) {

        int width = 0;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();

            // getRealMetrics measures the whole display, including system bar areas; the width
            // stays 0 if the window service is unavailable.
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            width = outMetrics.widthPixels;
        }
        return width;
    }

    public static int getHeight(Activity activity) {
        int height = 0;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();

            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);

            // Same real-display metrics as getWidth, giving the height in physical pixels.
            height = outMetrics.heightPixels;
        }

        return height;
    }


    public static long getSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        // Decimal gigabytes, truncated: 15625000 blocks of 4096 bytes is 64000000000 bytes,
        // returned as 64.
        long gigabytes = (totalBlocks * blockSize) / (1000 * 1000 * 1000);
        return gigabytes;
    }

    /**
     * Free space on external storage, with the same decimal-GB truncation as getSDTotalSize.
     */
    public static long getSDAvailableSize() {
        File path = Environment.getExternalStorageDirectory();

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long gigabytes = (availableBlocks * blockSize) / (1000 * 1000 * 1000);
        return gigabytes;
    }

    /**
     * Same calculation on the internal data partition, using available blocks.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long gigabytes = (blockSize * availableBlocks) / (1000 * 1000 * 1000);
        return gigabytes;
    }


    /**
     * Same total-size figure as getSDTotalSize, but it returns 0 instead of throwing when the
     * storage query fails.
     */
    public static long getRom() {
        long totalMem = 0;
        try {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            totalMem = (blockSize * blockCount) / 1000000000;
        } catch (Exception e) {
            NeoLog.e("getRom Exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return totalMem;

    }

    public static double getRam() {
        ActivityManager am = (ActivityManager) NeoManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // Total RAM in decimal GB, rounded half-up to two places: 3876000000 bytes gives 3.876,
        // returned as 3.88.
        BigDecimal sizeInGB = new BigDecimal(mi.totalMem / 1000000000d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return sizeInGB.doubleValue();
    }


    public static String getNetworkName(Activity activity) {
        // Display name of the registered network operator, read from the telephony service.
        TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getNetworkOperatorName();
    }


    public static int getBatteryPct(Activity activity) {

        // Passing a null receiver reads the sticky battery broadcast once without leaving a
        // receiver registered.
        Intent batteryStatus = activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Integer percentage, truncated: level 200 on scale 255 gives 20000 / 255 = 78.
        return level * 100 / scale;
    }

    /**
     * 获取Android版本名；
     *
     * @return 6.0.
     */
    public static String getAndroidOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统版本号；
     *
     * @return Android 6.0.
     */
    public static String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 获取品牌；
     *
     * @return 品牌; HUAWEI.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备名，即型号；
     *
     * @return 设备名; VIE-AL10.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 获取cpu的型号
     *
     * @return cpu型号:Qualcomm Technologies, Inc MSM8953; Helio P20 MT6797.
     */
    public static String getCpuName() {
        // Reads only the first line of /proc/cpuinfo.
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = br.readLine();
            // Splits at the first colon followed by whitespace and keeps the text after it, which
            // is appended after Build.HARDWARE.
            String[] array = text.split(":\\s+", 2);
            return Build.HARDWARE + " " + array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the read fails, the suffix is the literal 0.
        return Build.HARDWARE + " " + 0;
    }

    /**
     * 获取cpu的线程数；
     *
     * @return cpu线程数:8.
     */
    public static int getCpuNuw() {
        int cpuCount = 0;
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches must match the whole name, so only cpu0 through cpu9 are
                    // counted; entries such as cpufreq or cpuidle are excluded.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            cpuCount = files.length;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unreadable directory making listFiles return null, reports
            // one CPU.
            cpuCount = 1;
        }
        return cpuCount;
    }

    /**
     * 获取cpu的最大频率；
     *
     * @return 最大频率:2400.
     */
    public static int getCpughz() {
        int Cpughz = 0;
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            // The file holds kHz, so 2400000 becomes 2400 (MHz); read errors leave 0.
            Cpughz = Integer.parseInt(text) / 1000;
            br.close();
        } catch (IOException e) {
        }
        return Cpughz;
    }

    /**
     * Removes three characters from str and returns the rest, or "" when str is empty or the
     * computed positions fall outside it.
     */
    public static String base64solu(String str) {
        String str1 = "";
        try {

            if (!TextUtils.isEmpty(str)) {
                StringBuilder sb = new StringBuilder(str);

                // Trace for a 43-character input: plac = 20, k = 0, num1 = 8, num2 = 28. For 45
                // characters: plac = 21, k = 1, num1 = 8, num2 = 30.
                int plac = (str.length() - 3) / 2;
                int k = plac % 4;
                int num1 = plac - 12 - k;
                int num2 = plac + 8 + k;
                NeoLog.i("k:" + k + " , num1:" + num1 + " , num2:" + num2);

                // Deletes the highest index first so the lower indices still point at the original
                // characters: num2, then num1, then 0, leaving a string three characters shorter.
                // Inputs of 26 characters or fewer make num1 negative and end in the catch.
                str1 = sb.replace(num2, num2 + 1, "").replace(num1, num1 + 1, "").replace(0, 1, "").toString();

            }
        } catch (Exception e) {
            NeoLog.e("base64solu Exception:" + e.getLocalizedMessage());
        }
        return str1;
    }


    /**
     * FB 分享的链接或者是图片
     */
    public static boolean openFB(Activity act, String uri) {
        // If the app with the package checked below is installed, the link opens inside it through
        // that app's own URI scheme; otherwise it opens as a plain VIEW intent. Returns false only
        // when startActivity throws.
        NeoLog.i("openFB url:" + uri);
        if (checkAppInstalled(act, "com.facebook.katana")) {
            try {
                NeoLog.i("applicationInfo is enabled!");
                Uri fbUri = Uri.parse("fb://facewebmodal/f?href=" + uri);
                Intent fbIntent = new Intent(Intent.ACTION_VIEW, fbUri);
                act.startActivity(fbIntent);
            } catch (Exception e) {

                NeoLog.i("applicationInfo is not enabled!");

                NeoLog.i(e.getLocalizedMessage());

                return false;
            }
        } else {
            NeoLog.i("applicationInfo is not enabled!");
            try {
                Intent share = new Intent(Intent.ACTION_VIEW);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_uri = Uri.parse(uri);
                share.setData(content_uri);
                act.startActivity(share);
            } catch (Exception e) {
                NeoLog.i("action.VIEW is not enabled!");

                NeoLog.i(e.getLocalizedMessage());

                return false;
            }
        }
        return true;

    }

    public static void copyString(Activity act, String str) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", str);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

    }

    /**
     * Lowercase hex, two digits per byte: byte 0x0A gives "0a" and byte -1 gives "ff". Null input
     * gives null.
     */
    private static String toHexString(byte b[]) {
        if (b == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps negative bytes into 0 to 255 before formatting.
            String hex = Integer.toString(b[i] & 0xFF, 16);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }


    /**
     * True only when Play services reports SUCCESS; any other status, or a thrown error such as
     * the library missing at runtime, gives false.
     */
    public static boolean checkGoogle(Activity act) {

        boolean google = false;
        try {
            int resultCode =
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act);

            if (resultCode == ConnectionResult.SUCCESS) {
                NeoLog.i("There is a Google environment, you can log in");
                google = true;

            } else {
                google = false;

            }
        } catch (Throwable e) {
            NeoLog.e("Google environment check error：" + e.getLocalizedMessage());
            google = false;
        }


        return google;
    }

    /**
     * Takes both the NeoUtils class lock and the PreferenceUtil class lock. The other preference
     * writers in this class lock only PreferenceUtil.class, so that lock is the one that
     * serializes them; commit blocks until the write finishes.
     */
    public static synchronized void savePreferences(Context context, String name, String key, String value) {
        synchronized (PreferenceUtil.class) {
            SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static synchronized void deletsPreferences(Context context, String name, String key) {
        synchronized (PreferenceUtil.class) {
            SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public static String readFromPreferences(Context context, String name, String key) {
        return PreferenceUtil.readPreference(context, name, key);
    }


    public static void openMarket(Activity activity) {

        NeoLog.i(" openMarket!");
        String url = "market://details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // Restricting the intent to the store package avoids a chooser. If that launch
                // throws, the package is cleared and the generic intent is tried.
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
            } catch (Exception e) {
                intent.setPackage(null);
                activity.startActivity(intent);
                e.printStackTrace();
            }

        } else {
            // The same intent is reused with an https URL so a browser can handle it.
            String url_web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            intent.setData(Uri.parse(url_web));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                ToastHelper.toast(activity, StringCache.get("Neo_no_market"));
            }
        }

    }

    /**
     * Chooses between the in-app review flow and opening the store listing, based on when the
     * review flow last completed, as stored in the "userRating" preferences.
     */
    public static void userRating(Activity activity) {

        String userRating = null;
        try {
            userRating = PreferenceUtil.readPreference(activity, "userRating", "userRating");

        } catch (Exception e) {
            NeoLog.w("userRating Exception:" + e.getLocalizedMessage());
            userRating = "0";
        }

        if (TextUtils.isEmpty(userRating)) {
            userRating = "0";
        }
        long now = NeoUtils.getTimes(false);
        // 2592000 seconds is 30 days: with a stored time of 1000000, the store page opens until
        // getTimes passes 3592000.
        long promptUntil = 2592000 + Long.valueOf(userRating);
        NeoLog.i("userRating:" + userRating);
        // "0" means no review flow has completed yet, so the first call always goes to the in-app
        // flow.
        if (!"0".equals(userRating) && promptUntil >= now) {
            //在一个月内
            openMarket(activity);

        } else {
            ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());

            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {

                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);

                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                NeoLog.i("task addOnCompleteListener!");

                                // Stored on any completion of the launched flow, which starts the
                                // 30-day window checked above.
                                String ratingTime = "" + getTimes(false);
                                synchronized (PreferenceUtil.class) {
                                    SharedPreferences.Editor editor = activity.getSharedPreferences("userRating", Context.MODE_PRIVATE).edit();
                                    editor.putString("userRating", ratingTime);
                                    editor.commit();
                                }

                            }
                        });

                    } else {
                        NeoLog.e("task. ont ok!");
                        // If the review info request fails, the store page opens instead.
                        openMarket(activity);
                    }
                }
            });


        }

    }

    //校验app是否已经安装
    public static boolean checkAppInstalled(Context context, String pkgName) {
        // Null or empty package names count as not installed, without querying.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException leaves packageInfo null, which signals not installed.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 通过返回的包信息来判断app是否已经安装
        return packageInfo != null;

    }

    public static boolean getDarkMode(Context context) {
        // Masks the night bits of uiMode; both UNDEFINED and NO count as light mode.
        int darkModeFlag = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = darkModeFlag == Configuration.UI_MODE_NIGHT_YES;
        return isDarkMode;
    }

    public static boolean isGooglePC(Context context) {
        if (NeoData.getInstance().getOpId().equals("2127")) {//指定渠道认为是PC
            return true;
        } else {
            // For other operator IDs, the PC case is detected from a system feature flag reported
            // by the package manager.
            boolean isPc = context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
            return isPc;
        }
    }

    //判断网络连接情况.移动数据和wifi
    public static boolean isNetworkConnected(Context context) {
        // A null context means not connected.
        if (context != null) {
            // PC devices are reported as connected without a check and without updating the
            // network type in NeoData.
            if (NeoUtils.isGooglePC(context)) {
                return true;
            }
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                //检查网络
                NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Records a numeric type and a label in NeoData for later analytics events: wifi
                // 2, VPN 3, mobile 1, anything else 4.
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NeoData.getInstance().setNetworkType(2);
                    NeoData.getInstance().setNetworkData("wifi");
                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_VPN) {

                    NeoData.getInstance().setNetworkType(3);
                    NeoData.getInstance().setNetworkData("VPN");
                } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    NeoData.getInstance().setNetworkType(1);
                    NeoData.getInstance().setNetworkData("mobile");
                } else {
                    NeoData.getInstance().setNetworkType(4);
                    NeoData.getInstance().setNetworkData("other");
                }
                // The type is recorded before availability is checked, so a known but unavailable
                // network still updates NeoData.
                return mNetworkInfo.isAvailable();
            } catch (Exception e) {
                // With no active network, getActiveNetworkInfo returns null and the code above
                // throws; that case lands here as type 0, "none".
                NeoData.getInstance().setNetworkType(0);
                NeoData.getInstance().setNetworkData("none");
                NeoLog.e("isNetworkConnected Exception:" + e.getLocalizedMessage());
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Press feedback: the view scales to 0.7 for menu views or 0.95 otherwise on press, and
     * returns to full size on release or cancel.
     */
    public static void setOnTouch(View view, boolean isMenu) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isMenu) {
                            view.setScaleX(0.7f);
                            view.setScaleY(0.7f);
                        } else {
                            view.setScaleX(0.95f);
                            view.setScaleY(0.95f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        break;

                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so click listeners on the same view
                // still fire.
                return false;
            }
        });
    }

    public static void setOnTouch(View view) {
        setOnTouch(view, false);
    }


    /**
     * Restricts typing in the field to the accepted characters below.
     */
    public static void setZifu(EditText view) {
        view.setKeyListener(new DigitsKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                // All 26 lowercase letters, all 26 uppercase letters in keyboard order, the
                // digits, and @ + - _ . ; anything else is filtered out as it is typed.
                String digits = "@0123456789abcdefghijklmnopqrstuvwxyzQWERTYUIOPASDFGHJKLZXCVBNM+-_.";
                char[] chars = digits.toCharArray();
                return chars;
            }

            @Override
            public int getInputType() {
                // The visible-password input type shows the characters and turns off keyboard
                // suggestions.
                return EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
    }

    /**
     * One list entry per line of the asset; on any error it returns whatever was read so far,
     * possibly an empty list.
     */
    public static List<String> getAssetList(Context context, String fileName) {

        List<String> list = new ArrayList<>();
        try {
            AssetManager assetManager = context.getAssets();

            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                list.add(line);
            }
            bf.close();

        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
        }
        return list;
    }

    /**
     * 获取assets目录下的配置文件字符串;
     *
     * @param context  Activity 或者 Application 的 context;
     * @param fileName 文件名;
     * @return String.
     */
    public static String getAssetString(Context context, String fileName) {
        String str = "";
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = context.getAssets();

            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator, so line breaks are dropped: "a\nb" reads as
                // "ab".
                sb.append(line);
            }
            bf.close();
            str = sb.toString();
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
        }
        return str;
    }

    /**
     * 刷新验证码图片
     */
    public static void refreshcode(boolean isLoginView) {
        // Requests a new captcha image in the background and hands it to the login or sign-up view
        // on the UI thread.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {

                    String result = null;

                    HttpResult httpRusult = new HttpResult();

                    HashMap<String, Object> jsonData = new HashMap<String, Object>();

                    result = httpRusult.doPost(NeoUrl.refreshCode(), jsonData);
                    NeoLog.e("result:" + result);

                    JSONObject resultJsonT = new JSONObject(result);
                    int codeT = resultJsonT.getInt("code");
                    String msg = resultJsonT.getString("msg");

                    // Only code 0 proceeds; for other codes the msg is read but not used.
                    if (codeT == 0) {
                        JSONObject jsonObject = resultJsonT.getJSONObject("data");
                        String codeUrl = jsonObject.getString("codeUrl");
                        NeoLog.i("codeUrl:" + codeUrl);
                        if (!TextUtils.isEmpty(codeUrl)) {
                            // codeUrl carries Base64 image bytes, which getImage decodes directly;
                            // if the bytes cannot be decoded the bitmap is null and nothing is
                            // shown.
                            final Bitmap bitmap = getImage(codeUrl);

                            if (bitmap != null) {
                                ThreadUtil.runInUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // isLoginView picks which panel receives the image.
                                        if (isLoginView) {
                                            LoginView.getInstance().showVerifyCode(bitmap);
                                        } else {
                                            SignUpPanel.getInstance().showVerifyCode(bitmap);
                                        }
                                    }
                                });


                            }
                        }

                    }
                } catch (Exception httpException) {

                    httpException.printStackTrace();

                }

            }
        });
    }

    /**
     * Checks that translation is switched on in the init data, encodes the text and starts
     * translationHttp; configuration problems are reported as -1 through onError on the UI thread.
     */
    public static void getTranslation(Activity act, String texts, String to, TranslationCallBack tcallBack) {


        // Stores the activity in the static act field; the error callbacks below post through it.
        NeoUtils.act = act;
        try {
            JSONObject jsonObject = NeoManager.getInstance().getInitData();
            // getString throws when the key is absent, which lands in the catch and reports the
            // same -1 error.
            String is_translator_open = jsonObject.getString("is_translator_open");
            if (is_translator_open.equals("1")) {
                // URL-safe Base64 of the text's bytes in the platform default charset, since
                // getBytes is called without a charset.
                String encodedText = android.util.Base64.encodeToString(texts.getBytes(), android.util.Base64.URL_SAFE);

                // encodeToString without NO_WRAP ends with a newline, which trim removes.
                encodedText = encodedText.trim();
                translationHttp(encodedText, to, tcallBack);
            } else {
                NeoLog.e("Configuration information is wrong! ########");
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tcallBack.onError(-1, "Configuration information is wrong!");
                    }
                });

            }
        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tcallBack.onError(-1, "Configuration information is wrong!");
                }
            });
        }
    }

    /**
     * Retry counter shared by every translation in flight; it is reset to 0 on any parsed server
     * reply and after giving up.
     */
    private static int reCheck = 0;

    private static synchronized void reTranslationHttp(final String encodedText, final String to, int errorcode, String errormsg, final TranslationCallBack tcallBack) {
        NeoLog.i("reTranslationHttp########");
        // Retries while the counter is at most 3, so a request that keeps failing is sent five
        // times in total, the first try plus four retries, before translationFail reports the last
        // error code.
        if (reCheck <= 3) {
            reCheck++;
            translationHttp(encodedText, to, tcallBack);

        } else {
            reCheck = 0;
            translationFail(errorcode, errormsg, tcallBack);
        }
    }


    /**
     * Builds and sends one encrypted translation request on a background thread; every failure
     * path goes back through reTranslationHttp.
     */
    private static void translationHttp(final String encodedText, final String to, final TranslationCallBack tcallBack) {
        NeoLog.i("android translationHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {

                    String result = null;

                    HttpResult httpRusult = new HttpResult();

                    // Server time in seconds, taken from the cached offset unless no sync has
                    // happened yet.
                    long timestamp = getTimes(false);

                    if (timestamp == 0) {
                        reTranslationHttp(encodedText, to, 1900006, "translationHttp timeStamp error:getTimestamp is null", tcallBack);
                    } else {

                        // Credentials map with the IDs, app signature values and time; it is
                        // serialized to JSON and then AES-encrypted.
                        HashMap<String, Object> map = new HashMap<String, Object>();

                        map.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                        map.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                        map.put("hashValue", SignatureUtils.getHashValue(NeoManager.getInstance().getContext()));

                        map.put("md5Value", SignatureUtils.getMd5Value(NeoManager.getInstance().getContext()));
                        map.put("timestamp", timestamp);
                        String json = NeoUtils.getJson(map);

                        // Line breaks are stripped from the key material and the outputs because
                        // Base64 with DEFAULT flags wraps lines.
                        String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");

                        String ivStr = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                        String publicCredentials = NeoUtils.getAES(json, secret, ivStr).replaceAll("\r\n|\r|\n", "");

                        // The IV followed by the secret is RSA-encrypted with the configured
                        // public key and sent alongside the request as the signature.
                        String publicSignature = NeoUtils.getRSA(ivStr + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                        HashMap<String, Object> jsonData = new HashMap<String, Object>();

                        jsonData.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                        jsonData.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                        jsonData.put("timestamp", timestamp);
                        jsonData.put("text", encodedText);
                        jsonData.put("to", to);
                        jsonData.put("data", publicCredentials);

                        result = httpRusult.dataPost(NeoUrl.translator(), jsonData, publicCredentials, publicSignature);
                        NeoLog.i("translationHttp result:" + result);
                        JSONObject resultJsonT = new JSONObject(result);
                        int code = resultJsonT.getInt("code");
                        String msg = resultJsonT.getString("msg");
                        String data = resultJsonT.optString("data");

                        // Only a successful reply carries encrypted data; for other codes the raw
                        // data text is logged unchanged.
                        String dataT = code == 0 ? NeoUtils.decryptFromBase64(data, secret, ivStr).replaceAll("\r\n|\r|\n", "") : data;
                        NeoLog.i("translationHttp result info:" + dataT);

                        // Any parsed reply, success or error code, ends the retry sequence.
                        synchronized (NeoUtils.class) {
                            reCheck = 0;
                        }
                        if (code == 0) {
                            translationSuccess(dataT, tcallBack);

                        } else {
                            translationFail(code, msg, tcallBack);
                        }
                    }


                } catch (SocketTimeoutException e) {
                    // Timeouts retry with code 1900001 and other exceptions with 1902013; the
                    // caller sees the code passed on the final retry.
                    NeoLog.e("translationHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reTranslationHttp(encodedText, to, 1900001, "translationHttp SocketTimeoutException:" + e.getMessage(), tcallBack);
                } catch (Exception e) {
                    NeoLog.e("translationHttp Exception:" + e.getLocalizedMessage());

                    reTranslationHttp(encodedText, to, 1902013, "translationHttp Exception:" + e.getMessage(), tcallBack);
                }

            }
        });
    }

    /**
     * Uses NeoManager's context as an Activity to post the result onto the UI thread.
     */
    public static void translationSuccess(final String result, final TranslationCallBack tcallBack) {
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tcallBack.onSuccess(result);
            }
        });
    }

    /**
     * Posts the code and message unchanged to onError on the UI thread.
     */
    public static void translationFail(final int code, final String error, final TranslationCallBack tcallBack) {
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tcallBack.onError(code, error);
            }
        });
    }

    /**
     * 判断email合法性；
     *
     * @param email xxx@xxx.xxx.
     * @return true.
     */
    public static boolean isEmail(String email) {
        // Uses the platform email pattern, which the whole string must match.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns true when the password is rejected: it is shorter than 8 characters, contains four
     * identical characters in a row, or uses fewer than two of lowercase, uppercase, digits and
     * other characters.
     */
    public static boolean checkPassword(String str) {
        if (checkPasswordlength(str)) {
            return true;
        }
        if (checkPasswordditto(str)) {
            return true;
        }
        // Each alternative pairs two lookaheads for two character classes and then requires 8 or
        // more characters: "abcd1234" passes with lowercase and a digit, while "abcdefgh" fails
        // with lowercase only. In the uppercase-with-symbol pair, a space does not count as a
        // symbol.
        String regex = "((?=.*?[a-z])(?=.*?[0-9])|(?=.*?[a-z])(?=.*?[A-Z])|" +
                "(?=.*?[a-z])(?=.*?[^a-zA-Z0-9])|(?=.*?[A-Z])(?=.*?[0-9])|" +
                "(?=.*?[A-Z])(?=.*?[^ a-zA-Z0-9])|(?=.*?[0-9])(?=.*?[^a-zA-Z0-9])).{8,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // A match means the password is acceptable, so false is returned.
        if (matcher.find()) {
            NeoLog.i("checkPassword matches");
            return false;
        } else {
            return true;
        }
    }

    //检验密码使用其中四个相同的连续字符
    public static boolean checkPasswordditto(String str) {
        NeoLog.i("checkPasswordditto");
        // Matches a character followed by three copies of itself, e.g. "xaaaay"; returns true when
        // found.
        String regex = "(.)\\1{3}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            NeoLog.i("checkPasswordditto matches false");
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkPasswordlength(String str) {
        NeoLog.i("checkPasswordlength");
        // Under 8 characters returns true, meaning too short.
        if (str.length() < 8) {
            NeoLog.i("checkPasswordlength false");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the account, socket domain, current time and SDK version as one JSON record through
     * setNetWorkFile; errors are only logged.
     */
    public static void serverMsg(Activity activity, String account, String domain) {
        try {
            NeoLog.i("setNetWorkFile serverMsg:" + domain);
            JSONObject map = new JSONObject();
            map.put("account", account);
            map.put("socket_domain", domain);
            map.put("time", getTimes(false));
            // If sdkVersion is absent, get returns null and JSONObject.put drops the key.
            map.put("sdkVersion", NeoData.getInstance().getNeoData().get("sdkVersion"));

            setNetWorkFile(activity, map.toString());

        } catch (Exception e) {
            NeoLog.w("setNetWorkFile getCommon Exception:" + e.getLocalizedMessage());
        }
    }

    public static void setNetWorkFile(Activity activity, String str) {
        try {
            NeoLog.i("setNetWorkFile :" + str);
            // SignatureUtils stores the text under the app's package name; exceptions are logged
            // and swallowed.
            SignatureUtils.writeNetWorkFile(activity.getPackageName(), str);
        } catch (Exception e) {
            NeoLog.e("setNetWorkFile Exception" + e.getMessage());
        }
    }


    /**
     * Returns {"v": sdkVersion}, or "" if building the object throws.
     */
    public static String getCommon() {
        String str = "";
        try {
            JSONObject map = new JSONObject();
            map.put("v", NeoData.getInstance().getNeoData().get("sdkVersion"));
            str = map.toString();
        } catch (Exception e) {
            NeoLog.w("getCommon Exception:" + e.getLocalizedMessage());
        }

        return str;
    }

    /**
     * @param func:   触发事件类型
     * @param result: 成功/失败/出错
     * @param msg:    邮箱
     */

    public static void logOnClick(String func, int result, String msg) {
        // Builds one analytics record from device, account, hardware and locale details plus the
        // trigger name and result, and sends it as the "dc_sdk_log" event together with a session
        // key.
        NeoLog.i("logOnClick" + func);
        HashMap<String, Object> map = new HashMap<String, Object>();
        SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
        long timestamp = NeoUtils.getTimes(false);
        // Event dates are rendered in GMT+8, whatever the device time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // getTimes returns seconds, so the value is scaled to milliseconds for Date; the leading
        // space in the pattern is trimmed when stored.
        String eventDate = formatter.format(new Date(timestamp * 1000));


        String game_id = NeoData.getInstance().getGameId();

        map.put("game_id", game_id);
        map.put("event_date", eventDate.trim());
        map.put("event_time", timestamp);
        map.put("platform", "android");
        map.put("channel", NeoData.getInstance().getOpId());
        map.put("device_id", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        map.put("device_model", NeoUtils.getDeviceName());
        map.put("device_os_version", NeoUtils.getOS());
        map.put("device_brand", NeoUtils.getDeviceBrand());
        try {
            // The account lookup comes first, so when user info is missing, the server and role ID
            // are skipped as well.
            JSONObject userInfo = NeoManager.getInstance().getUserInfo();
            String account = userInfo.getString("account");
            map.put("account", account);

            String serverId = NeoManager.getInstance().getGameData().getServerId();
            if (!TextUtils.isEmpty(serverId)) {
                map.put("server", serverId);
            }
            String role_id = NeoManager.getInstance().getGameData().getRoleId();
            if (!TextUtils.isEmpty(role_id)) {
                map.put("role_id", role_id);
            }
        } catch (Exception e) {
            NeoLog.w("logOnClick account server role_id Exception:" + e.getLocalizedMessage());
        }
        map.put("network", NeoData.getInstance().getNetworkData());
        map.put("cpu_num", NeoUtils.getCpuNuw());
        map.put("cpu_hardware", NeoUtils.getCpuName());
        map.put("cpu_ghz", NeoUtils.getCpughz());
        map.put("cpu_abi", Build.CPU_ABI);
        map.put("group_id", ServersManager.getInstance().groupId);
        // getHeight receives NeoManager's context and uses it as an Activity.
        map.put("screen_h", NeoUtils.getHeight(NeoManager.getInstance().getContext()));

        map.put("memory", NeoUtils.getRam());
        map.put("gpu", "" + RendererHolder.getInstance().getRenderer());
        map.put("storage_total", NeoUtils.getRom());
        map.put("storage_remain", NeoUtils.getAvailableInternalMemorySize());
        map.put("network_details", "");
        map.put("screen_w", NeoUtils.getWidth(NeoManager.getInstance().getContext()));

        //增加app国际化语言
        try {
            // Version name of the host app; an exception here also skips the two language fields
            // after it.
            String versionName = NeoManager.getInstance().getContext().getPackageManager().getPackageInfo(NeoManager.getInstance().getContext().getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(versionName)) {
                map.put("client_version", versionName);
            }

            //app语言：
            String language = SignatureUtils.getLanguage(NeoManager.getInstance().getContext());
            if (!TextUtils.isEmpty(language)) {
                map.put("language", language);
            }
            //手机语言：
            String languageDevice = SignatureUtils.getDeviceLanguage();
            if (!TextUtils.isEmpty(languageDevice)) {
                map.put("language_device", languageDevice);
            }
        } catch (Exception e) {
            NeoLog.w(" logOnClick client_version Exception:" + e.getLocalizedMessage());
        }


        map.put("neo_reserved_trigger", func);
        map.put("result", result);
        if (!TextUtils.isEmpty(msg)) {
            map.put("email", msg);
        }

        // The map becomes one JSON string, sent as the single "data" parameter.
        String data = mapToJSON(map).toString();
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("data", data);
        // Creates the session state on first use so sessionKey can be read.
        if (SessionState.instance == null) {
            SessionState.instance = new SessionState();
        }
        maps.put("dc_sdk_log", SessionState.instance.sessionKey);

        // Of the three destination flags, only the last is enabled for these records.
        HashMap<String, String> adsParams = new HashMap<>();
        adsParams.put("firebase", "false"); //是否发送firebase
        adsParams.put("facebook", "false"); //是否发送facebook
        adsParams.put("adjust", "true"); //是否发送adjust

        OpenAdSdk.getInstance().adEvent(NeoManager.getInstance().getContext(), adsParams, "dc_sdk_log", maps);

    }

    public static void logOnClick(String func, int result) {
        logOnClick(func, result, "");
    }


    /**
     * Convenience overloads fill the unused ping, gift code and extra-parameter arguments with ""
     * or null before calling the full version.
     */
    public static void baLogEvent(Activity activity, final String eventName, String func, int result, String ping) {
        NeoLog.i("##### NeoUtils ping baLogEvent");
        baLogEvent(activity, eventName, func, result, ping, "", null);
    }

    public static void baLogEvent(Activity activity, final String eventName, String func, int result, Map<String, String> advsMaps) {
        NeoLog.i("##### NeoUtils baLogEvent params");
        baLogEvent(activity, eventName, func, result, "", "", advsMaps);
    }

    public static void baLogEvent(Activity activity, final String eventName, String func, int result) {
        NeoLog.i("##### NeoUtils baLogEvent");
        baLogEvent(activity, eventName, func, result, "", "", null);
    }

    /**
     * Builds the same record as logOnClick, plus optional extra parameters, ping and gift code,
     * and sends it under the caller's event name together with that event's token from NeoData.
     */
    public static void baLogEvent(Activity activity, final String eventName, String func, int result, String ping, String giftCode, Map<String, String> advsMaps) {
        NeoLog.i("adEvent:" + eventName);
        HashMap<String, Object> map = new HashMap<String, Object>();
        SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
        long timestamp = NeoUtils.getTimes(false);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String eventDate = formatter.format(new Date(timestamp * 1000));


        String game_id = NeoData.getInstance().getGameId();

        map.put("game_id", game_id);
        map.put("event_date", eventDate.trim());
        map.put("event_time", timestamp);
        map.put("platform", "android");
        map.put("channel", NeoData.getInstance().getOpId());
        map.put("device_id", NeoUtils.getDEVICE_ID(activity));
        map.put("device_model", NeoUtils.getDeviceName());
        map.put("device_os_version", NeoUtils.getOS());
        map.put("device_brand", NeoUtils.getDeviceBrand());
        try {
            // Extra parameters are copied after the basic device fields and before everything
            // else, so they override game_id through device_brand but are themselves overridden by
            // account, hardware and trigger fields.
            if (advsMaps != null) {
                for (Map.Entry<String, String> entry : advsMaps.entrySet()) {
                    NeoLog.i("adEvent game key :" + entry.getKey() + ", game value:" + entry.getValue());
                    map.put(entry.getKey(), entry.getValue());
                }
            }


            JSONObject userInfo = NeoManager.getInstance().getUserInfo();
            String account = userInfo.getString("account");
            map.put("account", account);

            String serverId = NeoManager.getInstance().getGameData().getServerId();
            if (!TextUtils.isEmpty(serverId)) {
                map.put("server", serverId);
            }
            String role_id = NeoManager.getInstance().getGameData().getRoleId();
            if (!TextUtils.isEmpty(role_id)) {
                map.put("role_id", role_id);
            }
        } catch (Exception e) {
            NeoLog.w("logOnClick account server role_id Exception:" + e.getLocalizedMessage());
        }
        map.put("network", NeoData.getInstance().getNetworkData());
        map.put("cpu_num", NeoUtils.getCpuNuw());
        map.put("cpu_hardware", NeoUtils.getCpuName());
        map.put("cpu_ghz", NeoUtils.getCpughz());
        map.put("cpu_abi", Build.CPU_ABI);
        map.put("group_id", ServersManager.getInstance().groupId);
        map.put("screen_h", NeoUtils.getHeight(activity));

        map.put("memory", NeoUtils.getRam());
        map.put("gpu", "" + RendererHolder.getInstance().getRenderer());
        map.put("storage_total", NeoUtils.getRom());
        map.put("storage_remain", NeoUtils.getAvailableInternalMemorySize());
        map.put("network_details", "");
        map.put("screen_w", NeoUtils.getWidth(activity));

        //增加app国际化语言
        try {
            // Queries the activity's package manager, using NeoManager's package name.
            String versionName = activity.getPackageManager().getPackageInfo(NeoManager.getInstance().getContext().getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(versionName)) {
                map.put("client_version", versionName);
            }

            //app语言：
            String language = SignatureUtils.getLanguage(activity);
            if (!TextUtils.isEmpty(language)) {
                map.put("language", language);
            }
            //手机语言：
            String languageDevice = SignatureUtils.getDeviceLanguage();
            if (!TextUtils.isEmpty(languageDevice)) {
                map.put("language_device", languageDevice);
            }
        } catch (Exception e) {
            NeoLog.w(" logOnClick client_version Exception:" + e.getLocalizedMessage());
        }


        // A ping value adds the delay and sets type to -1.
        if (!TextUtils.isEmpty(ping)) {
            map.put("ping", ping);
            map.put("type", -1);
        }
        if (!TextUtils.isEmpty(giftCode)) {
            map.put("gift_code", giftCode);
        }
        map.put("neo_reserved_trigger", func);
        map.put("result", result);

        String data = mapToJSON(map).toString();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("data", data);


        try {
            // The event name doubles as the key of its token in NeoData; a missing key makes
            // getString throw, which ends in the catch toast.
            if (!TextUtils.isEmpty(NeoData.getInstance().getNeoData().getString(eventName))) {
                String token = NeoData.getInstance().getNeoData().getString(eventName);
                maps.put(eventName, token);

                HashMap<String, String> adsParams = new HashMap<>();
                // Passing extra parameters, even an empty map, also enables the first two
                // destinations.
                if (advsMaps != null) {
                    adsParams.put("firebase", "true"); //是否发送firebase
                    adsParams.put("facebook", "true"); //是否发送facebook
                } else {
                    adsParams.put("firebase", "false"); //是否发送firebase
                    adsParams.put("facebook", "false"); //是否发送facebook
                }

                adsParams.put("adjust", "true"); //是否发送adjust

                OpenAdSdk.getInstance().adEvent(activity, adsParams, eventName, maps);
            } else {
                // An empty token shows a toast instead of sending anything.
                ToastHelper.toast(activity, "eventName:" + eventName + " , token is null!");
            }
        } catch (JSONException exception) {
            ToastHelper.toast(activity, "eventName:" + eventName + " , token is null! Exception:" + exception.getLocalizedMessage());
            NeoLog.e("eventName:" + eventName + " , token is null! Exception:" + exception.getLocalizedMessage());
        }

    }

    /**
     * Flattens a JSON object string into a raw Map of string keys and values; returns null for
     * null or unparsable input.
     */
    public static Map StringToMap(String str) {
        Map map = null;
        try {

            map = new HashMap();
            JSONObject jsonObject = new JSONObject(str);

            Iterator iterator = jsonObject.keys();
            String key = null;
            String value = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                // getString renders numbers, booleans and nested objects as text.
                value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            NeoLog.e("StringToMap Exception:" + e.getLocalizedMessage());
            map = null;
        }
        return map;
    }

    /**
     * Keys are converted to strings and values stored as given; if a put fails partway, the
     * entries added so far are returned.
     */
    public static JSONObject mapToJSON(Map map) {
        JSONObject jsonObject = new JSONObject();

        try {
            Iterator iterator = map.keySet().iterator();
            Object key;
            while (iterator.hasNext()) {
                key = iterator.next();
                jsonObject.put("" + key, map.get(key));
            }
        } catch (Exception e) {
            NeoLog.e("mapToJSON Exception:" + e.getLocalizedMessage());
        }

        return jsonObject;
    }

    /**
     * True only when the asset folder NeoPlatform lists, as its first entry, a file also named
     * NeoPlatform; an empty or missing folder gives false.
     */
    public static boolean checkPlatform(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] files = assetManager.list("NeoPlatform");
            if (files.length > 0) {
                if (files[0].equals("NeoPlatform")) {
                    NeoLog.i("NeoPlatform文件存在！！！！");
                    return true;
                } else {
                    NeoLog.i("NeoPlatform不存在啦！！！！");
                    return false;
                }
            }
        } catch (Exception e) {
            NeoLog.w("Exception:" + e.getLocalizedMessage());
        }
        NeoLog.i("不存在文件！");
        return false;
    }

    /**
     * Checks for a file directly under the SDK folder beneath NeoManager.SD_CARD_PATH.
     */
    public static boolean checkFile(String str) {
        String dir = NeoManager.SD_CARD_PATH + "fenlevo/";
        boolean isCheck = true;
        File file = new File(dir, str);
        if (file.exists()) {
            NeoLog.i("文件已存在");
        } else {
            isCheck = false;

        }
        return isCheck;
    }


    /**
     * Prefers a downloaded copy under the code folder in storage; otherwise it returns an
     * android_asset URL for the bundled copy.
     */
    public static String getPath(String filesName) {
        NeoLog.i("文件名字:" + filesName);
        String fileRoot = NeoManager.SD_CARD_PATH + "fenlevo/code/";
        String fileName = "file://android_asset/fenlevo/code/" + filesName;
        File file = new File(fileRoot, filesName);
        boolean tof = true;

        File filedir = new File(fileRoot);
        // A missing folder is created here, which means the file cannot exist yet, so the asset
        // path is returned.
        if (!filedir.exists()) {
            NeoLog.i("文件夹不存在，现在创建");
            filedir.mkdirs();
            tof = false;
        } else {
            if (file.exists()) {
                NeoLog.i("文件已存在 不使用assets下目录");
            } else {
                tof = false;
                NeoLog.i("文件不存在 使用assets下目录");
            }
        }

        if (tof) {
            fileName = file.getPath();
        }
        return fileName;
    }

    public static String getFielPath(String fileDir, String fileName) {
        NeoLog.i("文件名字:" + fileName + " , 路径:" + fileDir);
        String fileRoot = NeoManager.SD_CARD_PATH + "fenlevo/" + fileDir + "/";
        String assetPath = "assets://fenlevo/" + fileDir + "/" + fileName;
        if (TextUtils.isEmpty(fileDir)) {
            NeoLog.i("file 为空，重新赋值");
            fileRoot = NeoManager.SD_CARD_PATH + "fenlevo/";
            assetPath = "assets://fenlevo/" + fileName;
        }
        File file = new File(fileRoot, fileName);
        File filedir = new File(fileRoot);
        // When the folder is created on first use, the asset copy is chosen that time.
        if (!filedir.exists()) {
            NeoLog.i("文件夹不存在，现在创建");
            filedir.mkdirs();
            return assetPath;
        }
        if (file.exists()) {
            NeoLog.i("文件已存在 不使用assets下目录" + fileName);
            return file.getPath();
        }
        return assetPath;
    }


    /**
     * Shows a custom toast at the top of the screen with a game-specific welcome text from
     * StringCache; errors are only logged.
     */
    public static void showLoginToast(Activity act) {

        try {
            // Two game IDs use their own text keys; every other game uses the generic key.
            if (NeoData.getInstance().getGameId().equals("183")) {
                loginSuccess = "" + String.valueOf(StringCache.getInstance().values.get("Neo_smallLoginFA"));
            } else if (NeoData.getInstance().getGameId().equals("184")) {
                loginSuccess = "" + String.valueOf(StringCache.getInstance().values.get("Neo_smallLoginBx"));
            } else {
                loginSuccess = "" + String.valueOf(StringCache.getInstance().values.get("Neo_smallLoginText"));
            }
            // Falls back to the generic success text when the chosen text is empty.
            if (TextUtils.isEmpty(loginSuccess)) {
                loginSuccess = "" + String.valueOf(StringCache.getInstance().values.get("Neo_login_success"));
            }
            Toast toast = new Toast(act); //上下文
            RelativeLayout relative = new RelativeLayout(act); //布局类
            // Rounded background with corner radius 20 and a border stroke width of 0.
            relative.setBackground(NeoUtils.createRectangleDrawable(act.getResources().getColor(R.color.neo_small_login_bg),
                    act.getResources().getColor(R.color.neo_small_login_border), 0, 20));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            TextView textView = new TextView(act);
            textView.setTextSize(act.getResources().getDimensionPixelSize(R.dimen.neo_small_login_font_size));
            textView.setText("  " + loginSuccess + "  ");
            textView.setTextColor(act.getResources().getColor(R.color.neo_small_login_font_color));
            textView.setGravity(Gravity.CENTER);
            relative.addView(textView, layoutParams);
            toast.setView(relative);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            NeoLog.e("showLoginToast Exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns densityDpi, for example 480, as a float.
     */
    public static float getDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;

    }
    /**
     * Rectangle with a fill, a border and a corner radius in pixels; if any setter throws, an
     * empty drawable is returned instead.
     */
    public static GradientDrawable createRectangleDrawable(int solidcolor, int strokecolor, int strokewidth, float corner) {
        try {
            GradientDrawable roundGradientDrawable = new GradientDrawable();
            roundGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            roundGradientDrawable.setColor(solidcolor);
            roundGradientDrawable.setStroke(strokewidth, strokecolor);
            roundGradientDrawable.setCornerRadius(corner);
            return roundGradientDrawable;
        } catch (Exception e) {
            return new GradientDrawable();
        }
    }

    /**
     * @param key
     * @return 是否调用原生接口
     */

    public static boolean isTransfer(String key) {
        // Returns true when the native interface should be used: the open platform is off, the
        // platform config maps the key to "false", or the key is missing and getString throws.
        // Returns false only when the platform is on and the value is anything other than "false".
        try {

            if (!NeoManager.getInstance().getIsOpenPlatform()) {

                return true;
            } else if (NeoManager.getInstance().getIsOpenPlatform()) {
                JSONObject platJson = NeoManager.getInstance().getPlatJson();
                String isShow = platJson.getString(key);
                if (isShow.equals("false")) {
                    return true;
                }
            }
        } catch (Exception e) {
            NeoLog.e("是否调用原生接口Exception:" + e.getLocalizedMessage());
            return true;
        }
        return false;
    }

    /**
     * Text shown by showLoginToast; it keeps its value between calls.
     */
    private static String loginSuccess = "";


    /**
     * Fetches the maintenance time and status on a background thread, using the same
     * encrypted-credentials scheme as translationHttp, and calls maintainTimeCallback only on
     * success.
     */
    public static void getMaintainTime(Activity act, MaintainTimeCallback maintainTimeCallback){

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp goes only inside the encrypted credentials, not into the plain
                    // parameters.
                    long timestamp = getTimes(false);

                    NeoLog.i("goto getMaintainTime :");

                    HashMap<String, Object> map = new HashMap<String, Object>();

                    map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    // Unlike translationHttp, this request sends the IDs as strings and takes the
                    // signature values from the passed activity.
                    map.put("hashValue", SignatureUtils.getHashValue(act));
                    map.put("md5Value", SignatureUtils.getMd5Value(act));
                    map.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    map.put("timestamp", timestamp);

                    String json = NeoUtils.getJson(map);

                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");

                    String iv_ = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String publicCredentials = NeoUtils.getAES(json, secret, iv_).replaceAll("\r\n|\r|\n", "");

                    String publicSignature = NeoUtils.getRSA(iv_ + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    // The plain parameters repeat the IDs and device ID next to the encrypted
                    // data.
                    HashMap<String, Object> mapParamsForTokenVerifyA = new HashMap<>();

                    mapParamsForTokenVerifyA.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    mapParamsForTokenVerifyA.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    mapParamsForTokenVerifyA.put("opId", NeoData.getInstance().getOpId());
                    mapParamsForTokenVerifyA.put("gameId", NeoData.getInstance().getGameId());
                    mapParamsForTokenVerifyA.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    mapParamsForTokenVerifyA.put("data", publicCredentials);


                    String resturl = NeoUrl.gameInfo();


                    LVCallback call = new LVCallback() {
                        @Override
                        public boolean call(final Object... args) {

                            // args[0] is the outcome flag, 1 for a reply, and args[1] is the reply
                            // body or the error text.
                            String opResult0 = args[0].toString();
                            int opResult = Integer.valueOf(opResult0);

                            if (opResult == 1) {

                                String resultStr = args[1].toString();

                                try {
                                    JSONObject resultJson = new JSONObject(resultStr);

                                    int code = resultJson.getInt("code");


                                    String data = resultJson.getString("data");
                                    String msg = resultJson.getString("msg");

                                    // data is decrypted before code is checked, so an error reply
                                    // whose data cannot be decrypted ends in the catch and is only
                                    // logged.
                                    String dataT = NeoUtils.decryptFromBase64(data, secret, iv_).replaceAll("\r\n|\r|\n", "");
                                    NeoLog.i("getMaintainTime HttpResult：" + dataT);
                                    if (code == 0) {

                                        JSONObject  dataTObj = new JSONObject(dataT);
                                        long   maintain_time = dataTObj.getLong("maintain_time");
                                        int   status = dataTObj.getInt("status");

                                        // onGameInfo runs on whatever thread HttpResult uses for
                                        // this callback; nothing here posts it to the UI thread.
                                        maintainTimeCallback.onGameInfo(maintain_time,status);

                                    } else {
                                        NeoLog.i("HttpResult error  code："+code+" msg:"+msg);


                                    }

                                } catch (Exception e) {

                                    NeoLog.e("JSONObject  error：" + e.getLocalizedMessage());
                                }

                            } else {
                                NeoLog.i("HttpResult error ：" + args[1].toString());
                            }
                            return false;
                        }
                    };


                    new HttpResult()
                            .post(resturl,
                                    mapParamsForTokenVerifyA, publicCredentials, publicSignature,
                                    call);




                } catch (Exception e) {
                    NeoLog.e("HttpResult  error：" + e.getLocalizedMessage());
                }
            }


        });

    }

    /**
     * Copies oldPath to newPath byte for byte, replacing any existing target, and returns false on
     * any failure.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            NeoLog.i("################oldPath :" + oldPath);
            NeoLog.i("################newPath:" + newPath);
            if (newFile.exists()) {
                NeoLog.i("################delet newFile is exist.");
                newFile.delete();
            }
            try (FileInputStream inputStream = new FileInputStream(oldPath);
                 FileOutputStream outputStream = new FileOutputStream(newFile)) {
                // 1 KB buffer; each pass writes only the bytes actually read.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            }
            // The MD5 is only logged; it is not compared with anything.
            NeoLog.i("ShieldMangerMd5 localMd5:" + getFileMD5(newFile));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each position independently picks a digit, an uppercase or a lowercase letter with equal
     * chance, so a length of 6 always yields exactly 6 characters.
     */
    public static String createRandomCharData(int length) {
        StringBuilder sb = new StringBuilder();
        Random typeRandom = new Random();
        Random charRandom = new Random();
        for (int i = 0; i < length; i++) {
            int type = typeRandom.nextInt(3);
            switch (type) {
                case 0:
                    // nextInt(10) is a single digit, so appending the int adds exactly one
                    // character.
                    sb.append(charRandom.nextInt(10));
                    break;
                case 1:
                    // 65 to 90 are the codes of A to Z; below, 97 to 122 are a to z.
                    sb.append((char) (charRandom.nextInt(26) + 65));
                    break;
                case 2:
                    sb.append((char) (charRandom.nextInt(26) + 97));
                    break;
                default:
                    break;
            }
        }
        String data = sb.toString();
        NeoLog.i("随机数:" + data);
        return data;
    }

    /**
     * RSA-decrypts Base64 ciphertext in one block with a Base64 PKCS#8 private key, and decodes
     * the result in the platform default charset.
     */
    public static String decrypt(String str, String privateKey) throws Exception {
        byte[] inputByte = Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
        byte[] decoded = Base64.decode(privateKey, Base64.DEFAULT);
        NeoLog.i("privateKey decoded.length:" + decoded.length);
        RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        return new String(cipher.doFinal(inputByte));
    }

    /**
     * RSA-decrypts with a Base64 X.509 public key, block by block, and joins the pieces as UTF-8;
     * 128 bytes is the block size of a 1024-bit key.
     */
    public static String decryptByPublicKey(String data, String publicKey) throws Exception {
        byte[] encryptedData = Base64.decode(data, Base64.DEFAULT);
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        int i = 0;
        byte[] cache;
        // 分段解密，每段最多128字节
        while (inputLen - offSet > 0) {
            // For 300 bytes of input, the blocks are 128, 128 and 44 bytes.
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(encryptedData, offSet, 128);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count rather than by adding each block's
            // length.
            offSet = i * 128;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return new String(decryptedData, "UTF-8");
    }

    /**
     * Decodes the Base64, then tries the native helper, which receives the ciphertext as hex. If
     * the helper is absent or returns empty, AES decryption runs here instead; any failure becomes
     * a RuntimeException.
     */
    public static String decryptFromBase64(String data, String key, String iv) {
        try {
            byte[] encrypted = Base64.decode(data.getBytes(), Base64.DEFAULT);
            CoreTool fooTool = FoolToolInstances.fooTool;
            if (fooTool != null) {
                String result = fooTool.method02(toHexString(encrypted), key, iv);
                // An empty helper result counts as failure and is retried with the local AES code.
                if (TextUtils.isEmpty(result)) {
                    byte[] decrypted = decrypt(encrypted, key.getBytes("UTF-8"), iv);
                    return new String(decrypted, "UTF-8");
                }
                return result;
            }
            byte[] decrypted = decrypt(encrypted, key.getBytes("UTF-8"), iv);
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            // Callers see a RuntimeException; in translationHttp the generic catch handles it and
            // triggers a retry.
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    /**
     * AES in CBC mode with PKCS7 padding from the "BC" provider; for CBC, the IV string's
     * default-charset bytes must be 16 bytes long.
     */
    public static byte[] encrypt(byte[] data, byte[] key, String iv) {
        // Only 16-byte keys, i.e. AES-128, get past this check; 24- or 32-byte keys are rejected.
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            byte[] encoded = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    /**
     * Mirror of encrypt, with the same key and IV rules.
     */
    public static byte[] decrypt(byte[] data, byte[] key, String iv) {
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            byte[] encoded = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    /**
     * The native helper returns hex, which h2b turns back into bytes before Base64 encoding;
     * without the helper, AES runs here on the UTF-8 bytes.
     */
    public static String encryptToBase64(String data, String key, String iv) {
        try {
            if (FoolToolInstances.fooTool != null) {
                return new String(Base64.encode(h2b(FoolToolInstances.fooTool.method01(data, key, iv)), Base64.DEFAULT));
            }
            byte[] encrypted = encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8), iv);
            // DEFAULT flags insert line breaks every 76 characters; getAES removes them.
            return new String(Base64.encode(encrypted, Base64.DEFAULT));
        } catch (Exception e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    /**
     * Returns the Base64 AES ciphertext on one line, and logs both the plaintext and the result.
     */
    public static String getAES(String data, String key, String iv) {
        NeoLog.i("data:" + data);
        String result = encryptToBase64(data, key, iv).replaceAll("\r\n|\r|\n", "");
        NeoLog.i("str1:" + result);
        return result;
    }

    /**
     * Alias of getAES.
     */
    public static String getData(String data, String key, String iv) {
        return getAES(data, key, iv);
    }

    /**
     * Encrypts the UTF-8 text with a Base64 X.509 public key; with PKCS#1 padding the input can be
     * at most the key size in bytes minus 11, e.g. 117 bytes for a 1024-bit key.
     */
    public static String getRSA(String str, String publicKey) throws Exception {
        NeoLog.i("publicKey: " + publicKey);
        byte[] decoded = Base64.decode(publicKey, Base64.NO_WRAP);
        NeoLog.i("decoded.length:" + decoded.length);
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Hex to bytes, two characters per byte: "0aff" gives {10, -1}; an odd trailing character is
     * ignored.
     */
    public static byte[] h2b(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Parsing to an int and then taking byteValue turns "ff" into -1 instead of failing a
            // signed byte parse.
            bytes[i] = Integer.valueOf(hex.substring(pos, pos + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * Looks up a color resource by name through ResUtil; on API 23 and newer, ContextCompat
     * applies the context's theme.
     */
    public static int getColor(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, ResUtil.getInstance(context).getIdentifier(name, "color"));
        }
        return context.getResources().getColor(ResUtil.getInstance(context).getIdentifier(name, "color"));
    }

    /**
     * Returns a JSON string with "code" and "errormsg" keys.
     */
    public static String getErrorMsg(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("errormsg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Wraps the data and the signature under the uppercase DATA and SIGN keys.
     */
    public static String getPostData(String data, String sign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DATA", data);
            jsonObject.put("SIGN", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads lines in the default charset; on error it returns the lines read so far.
     */
    public static List<String> getFileList(File file) {
        List<String> list = new ArrayList<>();
        try {
            InputStream inputStream = new FileInputStream(file);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                list.add(line);
            }
            inputStream.close();
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
        }
        return list;
    }

    /**
     * Joins lines without separators; returns "" on any error.
     */
    public static String getFileString(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            InputStream inputStream = new FileInputStream(file);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            return sb.toString();
        } catch (Exception e) {
            NeoLog.e("getAssetString Exception:" + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Returns "" for directories, missing paths or read errors instead of throwing, despite the
     * declared exceptions.
     */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        try {
            if (!file.isFile()) {
                return "";
            }
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream inputStream = new FileInputStream(file);
            int read;
            while ((read = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, read);
            }
            inputStream.close();
            // %032x keeps leading zeros, so a digest that starts with byte 0x00 still prints as 32
            // hex characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes Base64 image data; BitmapFactory returns null when the bytes are not an image.
     */
    public static Bitmap getImage(String data) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Copies every entry into a JSON object and logs each key and value, which includes the
     * plaintext of request fields before they are encrypted.
     */
    public static String getJson(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
                NeoLog.i("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static Map<String, Object> getJsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values come back as strings, even where the JSON holds numbers.
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return map;
    }

    public static String getKeyHash(Context context) {
        return SignatureUtils.getHashValue(context);
    }

    public static String getSignMD5(Context context) {
        return SignatureUtils.getMd5Value(context);
    }

    /**
     * MD5 of the bytes as lowercase hex, via toHexString.
     */
    private static String getSignValidString(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(bytes);
        return toHexString(digest.digest());
    }

    public static String getStringFromMetaData(Context context, String name) {
        String value;
        try {
            // A null meta-data bundle throws and is caught, and a missing key returns null, so
            // both cases yield null.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (Exception e) {
            Log.e("getStringFromMetaData", "参数设置错误, 请检查！");
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    /**
     * Writes each line followed by CRLF in the default charset, replacing any existing file.
     */
    public static void saveFile(String fileName, List<String> list) {
        NeoLog.i("fileName：" + fileName + "，list：" + list.size());
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fileName);
            for (String line : list) {
                outputStream.write(line.toString().getBytes());
                outputStream.write("\r\n".getBytes());
            }
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the timer but leaves oldIp set, so a later toPing with the same address does not
     * schedule a new timer.
     */
    public static void stopToPing() {
        if (mTimer != null) {
            NeoLog.i("mTimer toPing is cancel!");
            mTimer.cancel();
        }
    }

    // 每5分钟ping一次当前ip，并上报延迟
    public static void toPing(Activity activity, String pingIp) {
        NeoLog.i("toPing  network!" + pingIp);
        // A different address cancels the old timer before a new one is created.
        if (!pingIp.equals(oldIp)) {
            NeoLog.i("pingIp  is not equals!ip:" + pingIp);
            NeoLog.i("pingIp isnot equals!oldIp:" + oldIp);
            stopToPing();
        }
        // An empty oldIp or a new address starts a timer; the same address again leaves the
        // running timer alone.
        if (TextUtils.isEmpty(oldIp) || !pingIp.equals(oldIp)) {
            NeoLog.i("pingIp  is not equals to  new Timer" + pingIp);
            oldIp = pingIp;
            // Daemon timer, so it does not keep the process alive.
            mTimer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ProgressListener listener = new ProgressListener() {
                        @Override
                        public void onProgress(int delay) {
                            NeoLog.i("pingIp , delay:" + delay + " ms");
                            try {
                                // Each ping result is reported as a dc_delay event only when that
                                // event has a token, with the delay in ms as the ping value.
                                if (!TextUtils.isEmpty(NeoData.getInstance().getNeoData().getString("dc_delay"))) {
                                    NeoUtils.baLogEvent(NeoManager.getInstance().getContext(), "dc_delay", "dc_delay",
                                            0, "" + delay);
                                } else {
                                    NeoLog.i("no dc_delay data, not to baLogEvent!!!");
                                }
                            } catch (JSONException e) {
                                NeoLog.i("ping JSONException:" + e.getLocalizedMessage());
                            }
                        }
                    };
                    NeoLog.i("judgeTheConnect  TO PING !");
                    ThreadUtil.runInSubThread(new PingTask(pingIp, listener));
                }
            };
            // First ping after 1 s, then every 300000 ms, i.e. every 5 minutes.
            mTimer.schedule(task, 1000L, 300000L);
        }
    }




    /**
     * Receiver for getMaintainTime results.
     */
    public interface MaintainTimeCallback
    {
        /**
         * time is the maintain_time value and status the status value from the decrypted reply.
         */
        void onGameInfo(long time, int status);
    }




}
