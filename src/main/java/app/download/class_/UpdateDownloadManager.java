package app.download.class_;

import android.content.Context;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.prefs.PreferenceUtil;
import sdk.review.new_.SdkInitializer;

public class UpdateDownloadManager {

    public static UpdateDownloadManager instance;
    public String[] urlParts;
    public List<String> urlList;
    public Map<String, String> pendingChecks;
    public int version;

    public static synchronized UpdateDownloadManager getInstance() {
        if (instance == null) {
            instance = new UpdateDownloadManager();
        }
        return instance;
    }

    public void downloadPackage(String url, int ver) {
        url = url.split(";")[0] + ver + "/fenlevo.neo";
        NeoLog.i("下载开始:" + url);
        this.version = ver;
        final String packageUrl = url;
        // The task makes its ProgressDialog in its constructor, which needs the UI thread.
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                new FileDownloadTask(packageUrl, NeoManager.SD_CARD_PATH, NeoManager.getInstance().getContext()).execute();
            }
        });
    }

    public void downloadMd5(String url, int version) {
        urlParts = url.split(";");
        this.version = version;
        url = urlParts[0] + version + "/" + "fenlevo/" + "NeoMd";
        NeoLog.i("下载开始:" + url);
        new FileDownloadTask(url, NeoManager.SD_CARD_PATH, null).execute();
    }

    public void downloadFile(String url, String path, String cres) {
        NeoLog.i("下载开始:" + url);
        new DownloadTask(url, path, cres).execute();
    }

    public void compareMd5(Map<String, String> localMd5, Map<String, String> onlineMd5) {
        try {
            urlList = new ArrayList<>();
            pendingChecks = new HashMap<>();
           if (!localMd5.isEmpty() && !onlineMd5.isEmpty()) {
                Map<String, String> keys = new HashMap<>(localMd5);
                keys.putAll(onlineMd5);
                for (String key : keys.keySet()) {
                    if (!Objects.equals(localMd5.get(key), onlineMd5.get(key))) {
                        String urlKey = key.replace("|", "/");
                        String url = urlParts[0] + version + "/" + urlKey;
                        urlList.add(url);
                        pendingChecks.put(key, onlineMd5.get(key));
                        NeoLog.i("url  = " + url);
                        NeoLog.i("urlList size= " + urlList.size());
                        NeoLog.i("checkMap get Key = " + pendingChecks.get(key));
                        NeoLog.i("checkMap size= " + pendingChecks.size());

                    }
                }
                new MultiFileDownloadTask(urlList, pendingChecks, NeoManager.SD_CARD_PATH,
                        NeoManager.getInstance().getContext()).execute();
            } else {
                // Nothing to compare: hot updating stops and init goes on.
                SdkInitializer.getInstance().addHotUpdateRetry(3);
                SdkInitializer.getInstance().initSdk();
            }
        } catch (Exception e) {
            NeoLog.e("fielMd5Over Exception:" + e.getLocalizedMessage());
            NeoLog.e("下载对比错误，本地文件不存在！");
            SdkInitializer.getInstance().addHotUpdateRetry(3);
            SdkInitializer.getInstance().initSdk();
        }
    }

    /**
     * Records the version just installed, for this run's version check and for later launches.
     */
    public void saveVersion() {
        NeoData.getInstance().setSdkResourceVersion("" + version);
        PreferenceUtil.savePreference(NeoManager.getInstance().getContext(), "neo_resource", "sdkResourceVersion", "" + version);
    }

    /**
     * The resource version a hot update recorded when it is newer than the bundled one, else the
     * bundled one.
     */
    public static String recordedVersion(Context context, String bundled) {
        String saved = PreferenceUtil.readPreference(context, "neo_resource", "sdkResourceVersion");
        try {
            return Integer.parseInt(saved) > Integer.parseInt(bundled) ? saved : bundled;
        } catch (NumberFormatException e) {
            return bundled;
        }
    }
}
