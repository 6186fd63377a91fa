package app.shield;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.LanguageType;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import app.prefs.PreferenceUtil;
import app.push.SpHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App identity and device helpers: the signing hashes sent with requests, resource and meta-data
 * lookups, the SDK language and its texts, and the pending local pushes.
 */
public class SignatureUtils {
    private static final String LANGUAGE_FILE = "neo_language";

    /**
     * The application context, set by SdkInitializer and PollingService; the members without a
     * context parameter use it.
     */
    public static Context context;

    /**
     * Base64 of the SHA-1 of the signing certificate (the "key hash"); "" when it can't be read.
     */
    public static String getHashValue(Context context) {
        try {
            return Base64.encodeToString(signDigest(context, "SHA"), Base64.NO_WRAP);
        } catch (Exception e) {
            NeoLog.e("getHashValue Exception:" + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Lowercase hex MD5 of the signing certificate; "" when it can't be read.
     */
    public static String getMd5Value(Context context) {
        try {
            return String.format("%032x", new BigInteger(1, signDigest(context, "MD5")));
        } catch (Exception e) {
            NeoLog.e("getMd5Value Exception:" + e.getLocalizedMessage());
            return "";
        }
    }

    private static byte[] signDigest(Context context, String algorithm) throws Exception {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        return MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
    }

    /**
     * The root check after the su paths: true when "which su" finds a su binary.
     */
    public static boolean verifySignature() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                return reader.readLine() != null;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * The app's resource of that name and type as text (the settings the manifest's meta-data
     * name, e.g. ad_facebook, wetest_id); "" when there is none.
     */
    public static String getMetaString(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The meta-data value of key in the installed package packageName (a debug switch app), or
     * defValue when the package or key is missing.
     */
    public static String getMetaValue(String packageName, String key, String defValue) {
        try {
            String value = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(key);
            return value == null ? defValue : value;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * The SDK language: the one last set, else the device language when the language asset has
     * texts for it, else English.
     */
    public static String getLanguage(Context context) {
        String language = PreferenceUtil.readPreference(context, LANGUAGE_FILE, "language");
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        if ("zh".equals(language)) {
            boolean traditional = "Hant".equals(locale.getScript()) || Arrays.asList("TW", "HK", "MO").contains(locale.getCountry());
            return traditional ? LanguageType.NEO_CHINESE : LanguageType.NEO_CN;
        }
        if ("in".equals(language)) {
            language = LanguageType.NEO_INDONESIAN;
        }
        return languageTexts().has(language) ? language : LanguageType.NEO_ENGLISH;
    }

    /**
     * Keeps the language and fills StringCache with its texts from the fenlevo/NeoLanguage asset
     * (held in NeoData.getLanguageType()); a language without texts gets the English ones.
     */
    public static void setLanguage(Context context, String language) {
        PreferenceUtil.savePreference(context, LANGUAGE_FILE, "language", language);
        JSONObject all = languageTexts();
        JSONObject texts = all.optJSONObject(all.has(language) ? language : LanguageType.NEO_ENGLISH);
        if (texts == null) {
            NeoLog.e("setLanguage: no texts for " + language);
            return;
        }
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, texts.optString(key));
        }
        StringCache.getInstance().values = values;
    }

    private static JSONObject languageTexts() {
        try {
            return new JSONObject(NeoData.getInstance().getLanguageType());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Marks the init notice as read now; SdkInitializer.shouldShowNotice waits intervalTime from
     * here before showing it again.
     */
    public static void onNoticeConfirmed() {
        ContextUtil.context.getSharedPreferences("neo_time_content", Context.MODE_PRIVATE).edit()
                .putLong("showNoticeTime", System.currentTimeMillis() / 1000).apply();
    }

    /**
     * The average round trip in ms from ping's summary line ("min/avg/max/mdev = a/b/c/d ms"), or
     * -1 when it is missing.
     */
    public static int parsePingResult(String res) {
        Matcher matcher = Pattern.compile("= [\\d.]+/([\\d.]+)/").matcher(res);
        return matcher.find() ? Math.round(Float.parseFloat(matcher.group(1))) : -1;
    }

    /**
     * Writes the network record into the package's external files folder, as network.txt.
     */
    public static void writeNetWorkFile(String packageName, String content) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "network.txt"))) {
            writer.write(content);
        }
    }

    /**
     * Pending local pushes live in SpHelper's preferences file, one JSON per key, until
     * PollingService shows or drops them.
     */
    public static void savePushData(String key, String pushJson) {
        SpHelper.getPreferences(context).edit().putString(key, pushJson).commit();
    }

    public static boolean isPollingEnabled() {
        return context != null;
    }

    public static Map<String, ?> getPendingMessages() {
        return new HashMap<>(SpHelper.getPreferences(context).getAll());
    }

    public static void removePendingMessage(String key) {
        SpHelper.getPreferences(context).edit().remove(key).commit();
    }

    public static void clearPushData() {
        SpHelper.getPreferences(context).edit().clear().commit();
    }
}
