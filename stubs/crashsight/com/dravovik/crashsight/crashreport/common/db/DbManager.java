// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.db;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.dravovik.crashsight.crashreport.crash.CrashDetailBean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores crash records and local records as one JSON file each in the app's files dir
 * ("crashsight_db/crash_<id>.json", "record_<type>_<id>.json"). Used once ComInfoManager exists.
 */
public class DbManager {

    private static DbManager instance;

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    private File dir() {
        File dir = new File(ComInfoManager.getInstance().context.getFilesDir(), "crashsight_db");
        dir.mkdirs();
        return dir;
    }

    /** Stores the record, or replaces the stored one with the same id; a new record gets an id. */
    public synchronized void saveCrash(CrashDetailBean bean) {
        if (bean.id == 0) {
            bean.id = newId("crash_");
        }
        write(new File(dir(), "crash_" + bean.id + ".json"), bean.toJson());
    }

    public synchronized boolean hasCrash(CrashDetailBean bean) {
        return new File(dir(), "crash_" + bean.id + ".json").exists();
    }

    public synchronized List<CrashDetailBean> loadCrashes() {
        List<CrashDetailBean> list = new ArrayList<>();
        for (JSONObject json : readAll("crash_")) {
            list.add(CrashDetailBean.fromJson(json));
        }
        return list;
    }

    public synchronized void removeCrashes(List<CrashDetailBean> beans) {
        for (CrashDetailBean bean : beans) {
            new File(dir(), "crash_" + bean.id + ".json").delete();
        }
    }

    public synchronized void insertLocalRecord(LocalRecordBean record) {
        String prefix = "record_" + record.type + "_";
        record.id = newId(prefix);
        try {
            JSONObject json = new JSONObject();
            json.put("id", record.id);
            json.put("type", record.type);
            json.put("process", record.recordProcess);
            json.put("time", record.time);
            write(new File(dir(), prefix + record.id + ".json"), json);
        } catch (Exception e) {
            ELog.error(e);
        }
    }

    public synchronized List<LocalRecordBean> loadLocalRecord(int type) {
        List<LocalRecordBean> list = new ArrayList<>();
        for (JSONObject json : readAll("record_" + type + "_")) {
            LocalRecordBean record = new LocalRecordBean(json.optInt("type"), json.optString("process"),
                    json.optLong("time"));
            record.id = json.optLong("id");
            list.add(record);
        }
        return list;
    }

    public synchronized void removeLocalRecord(List<LocalRecordBean> records) {
        for (LocalRecordBean record : records) {
            new File(dir(), "record_" + record.type + "_" + record.id + ".json").delete();
        }
    }

    private long newId(String prefix) {
        long id = System.currentTimeMillis();
        while (new File(dir(), prefix + id + ".json").exists()) {
            id++;
        }
        return id;
    }

    private void write(File file, JSONObject json) {
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ELog.error(e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            ELog.error("db: could not store %s", file);
        }
    }

    private List<JSONObject> readAll(String prefix) {
        List<JSONObject> list = new ArrayList<>();
        File[] files = dir().listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.getName().startsWith(prefix) || !file.getName().endsWith(".json")) {
                continue;
            }
            try {
                byte[] data = Utils.readFileData2(file, 0, file.length(), null);
                list.add(new JSONObject(new String(data, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                ELog.warn("db: unreadable %s, skipped", file);
            }
        }
        return list;
    }
}
