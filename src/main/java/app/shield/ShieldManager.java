/*
 * Builds the sensitive word list lanList. init loads the words for the device language from
 * languageSensitive.txt in the SD card slan folder, or from the bundled asset if that file is
 * absent, and uses "en" when the language is missing. It then adds every word from
 * commonSensitive.txt. When neoIsNet is true, it starts a ShieldUpdateTask with the MD5 hashes of
 * the two on-disk files. Finally it removes duplicates and sorts longest first with
 * LengthComparator.
 */
package app.shield;

import android.app.Activity;
import android.content.Context;
import android.util.LruCache;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.NeoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.download.class_.ZipExtractor;

public class ShieldManager {
    public static ShieldManager instance;
    public LruCache<String, String> cache = new LruCache<>(30);
    public List<String> lanList = new ArrayList<String>();

    public static ShieldManager getInstance() {


        if (instance == null) {
            instance = new ShieldManager();
        }
        return instance;

    }

    /**
     * Splits on commas without trimming. For example, "a, b" gives "a" and " b", and "a,,b" gives
     * an empty middle entry.
     */
    public final List<String> toList(String sensitiveStr) throws Exception {
        NeoLog.i("ShieldManger lan toList:" + sensitiveStr);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(Arrays.asList(sensitiveStr.split(",")));
        return arrayList;
    }

    /**
     * When neoIsNet is true, context must be an Activity, because it is cast for the update task.
     */
    public void init(Context context, boolean neoIsNet) {
        NeoLog.i("______________________ShieldManger init:");
        try {
            String language = SignatureUtils.getLanguage(context);
            NeoLog.i("______________________ShieldManger language:" + language);
            String path = NeoManager.SD_CARD_PATH + "slan/";
            File languageSensitiveFile = new File(path, "languageSensitive.txt");
            // The file is a JSON object that maps language codes to comma-separated word lists. If
            // "en" is also missing, getString throws and the rest of loading is skipped, but
            // removing duplicates and sorting still run.
            if (languageSensitiveFile.exists()) {
                NeoLog.i("文件已存在 不使用assets下目录 languageSensitive");
                String languageSensitiveStr = NeoUtils.getFileString(languageSensitiveFile);
                JSONObject jsonObject = new JSONObject(languageSensitiveStr);
                if (jsonObject.has(language)) {
                    String languageStr = jsonObject.getString(language);
                    List<String> langList = toList(languageStr);
                    lanList.addAll(langList);
                } else {
                    String defStr = jsonObject.getString("en");
                    lanList.addAll(toList(defStr));
                }
            } else {
                NeoLog.i("文件夹不存在，使用assets目录");
                String languageSensitiveStr = NeoUtils.getAssetString(context, "fenlevo/slan/languageSensitive.txt");
                JSONObject jsonObject = new JSONObject(languageSensitiveStr);
                if (jsonObject.has(language)) {
                    String languageStr = jsonObject.getString(language);
                    List<String> langList = toList(languageStr);
                    lanList.addAll(langList);
                } else {
                    String defStr = jsonObject.getString("en");
                    lanList.addAll(toList(defStr));
                }

                // 本地文件不存在时解压 neolan.zip
                try {
                    // The zip is only extracted in the asset branch. An extraction failure is
                    // printed and does not stop the loading of words.
                    ZipExtractor.extract(context, "neolan.zip", NeoManager.SD_CARD_PATH);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            NeoLog.i("language lanList size:" + lanList.size());
            String commonSensitiveFileName = "commonSensitive.txt";
            String commonPath = NeoManager.SD_CARD_PATH + "slan/";
            File commonSensitiveFile = new File(commonPath, commonSensitiveFileName);
            // Each value in the common file is a comma-separated list, and the words under every
            // key are added whatever the language.
            if (!commonSensitiveFile.exists()) {
                NeoLog.i("common 文件夹不存在，使用assets目录");
                String sensitiveStr = NeoUtils.getAssetString(context, "fenlevo/slan/" + commonSensitiveFileName);
                lanList.addAll(parseJsonWords(sensitiveStr));
            } else {
                NeoLog.i("common 文件已存在 不使用assets下文件" + commonSensitiveFileName);
                //获取txt 转换为 json 文件
                String sensitiveStr = NeoUtils.getFileString(commonSensitiveFile);
                lanList.addAll(parseJsonWords(sensitiveStr));
            }
            NeoLog.i("common lanList size:" + lanList.size());
            // The hashes are taken from the SD card paths, even in the branches where words came
            // from the assets instead.
            String localMD5 = NeoUtils.getFileMD5(languageSensitiveFile);
            String commonMD5 = NeoUtils.getFileMD5(commonSensitiveFile);
            if (neoIsNet) {
                // If context is not an Activity, the cast throws and the catch below logs it, but
                // the words already loaded stay in place.
                Activity activity = (Activity) context;
                NeoLog.i("shieldHttp in!");
                ThreadUtil.runInSubThread(new ShieldUpdateTask(this, activity, localMD5, commonMD5));
            }
            NeoLog.i("ShieldMangerMd5 localMd5:" + localMD5 + "\n commonMd5:" + commonMD5);
        } catch (Exception e) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Each stack frame is logged as its own line.
            for (int i = 0, len = stackTrace.length; i < len; i++) {
                NeoLog.e("ShieldManger init fail:" + stackTrace[i]);
            }
            NeoLog.e("ShieldManger init ERROR:" + e.getLocalizedMessage());
        }
        // 将集合内重复元素清除
        List<String> sensitiveList_source = lanList;
        List<String> sensitiveList_target = new ArrayList<String>();
        for (int i = 0; i < sensitiveList_source.size(); i++) {
            if (!sensitiveList_target.contains(sensitiveList_source.get(i)) && sensitiveList_source.get(i) != null) {
                sensitiveList_target.add(sensitiveList_source.get(i));
            }
        }
        sensitiveList_source.clear();
        sensitiveList_source.addAll(sensitiveList_target);

        lanList = sensitiveList_source;
        // For example, ["a","abc","ab"] becomes ["abc","ab","a"]. This order is fixed by length
        // and then alphabet, so it does not depend on the order keys are read from the JSON files.
        Collections.sort(lanList, new LengthComparator(this));
        NeoLog.i("over lanList size:" + lanList.size());
        NeoLog.i("______________________ShieldManger init end:" + lanList.toString());

    }

    /**
     * Joins the comma-split words under every key of the JSON object, in the order the keys are
     * read.
     */
    public final List<String> parseJsonWords(String localJsonStr) throws Exception {
        NeoLog.i("ShieldManger common arrayList:" + localJsonStr);
        JSONObject json = new JSONObject(localJsonStr);
        ArrayList<String> arrayList = new ArrayList<>();
        Iterator iterator = json.keys();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            arrayList.addAll(Arrays.asList(json.getString(next).split(",")));
        }
        return arrayList;
    }
}
