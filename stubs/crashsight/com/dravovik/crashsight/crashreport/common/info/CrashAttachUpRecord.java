// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Upload progress of one attachment, kept as JSON in a file beside it ("<file>.up"). Operations:
 * 1 zip, 2 single upload, 3 get upload id, 4 upload parts, 5 complete upload.
 */
public class CrashAttachUpRecord {

    public final String csFilePath;
    public String csZipFilePath;
    public long zipAttachSize;
    public int nextOperation = 1;
    public String uploadId;
    public int partNumber = 1;
    public long pos;
    public String completeMultipartBody = "<CompleteMultipartUpload>\n";

    private CrashAttachUpRecord(String csFilePath) {
        this.csFilePath = csFilePath;
    }

    static CrashAttachUpRecord load(String csFilePath) {
        CrashAttachUpRecord up = new CrashAttachUpRecord(csFilePath);
        File file = up.recordFile();
        if (!file.exists()) {
            return up;
        }
        try {
            byte[] data = Utils.readFileData2(file, 0, file.length(), null);
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            up.csZipFilePath = json.optString("csZipFilePath", null);
            up.zipAttachSize = json.optLong("zipAttachSize");
            up.nextOperation = json.optInt("nextOperation", 1);
            up.uploadId = json.optString("uploadId", null);
            up.partNumber = json.optInt("partNumber", 1);
            up.pos = json.optLong("pos");
            up.completeMultipartBody = json.optString("completeMultipartBody", up.completeMultipartBody);
        } catch (Exception e) {
            ELog.warn("[attach] unreadable upload record %s: %s", file, e);
        }
        return up;
    }

    private File recordFile() {
        return new File(csFilePath + ".up");
    }

    public synchronized void save() {
        try (FileOutputStream out = new FileOutputStream(recordFile())) {
            JSONObject json = new JSONObject();
            json.put("csZipFilePath", csZipFilePath);
            json.put("zipAttachSize", zipAttachSize);
            json.put("nextOperation", nextOperation);
            json.put("uploadId", uploadId);
            json.put("partNumber", partNumber);
            json.put("pos", pos);
            json.put("completeMultipartBody", completeMultipartBody);
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ELog.warn("[attach] upload record not saved: %s", e);
        }
    }

    public void save(String uploadId, int partNumber, long pos, String completeMultipartBody) {
        this.uploadId = uploadId;
        this.partNumber = partNumber;
        this.pos = pos;
        this.completeMultipartBody = completeMultipartBody;
        save();
    }

    /** After zipping: one request when the zip fits in a block, parts otherwise. */
    public void saveNextUploadOperation() {
        nextOperation = zipAttachSize > CrashAttachmentManager.getInstance().getCloudControlBlockSize() ? 3 : 2;
        save();
    }

    /** The upload is done: its zip and this record go. */
    public void remove(CrashAttachBean bean) {
        if (bean.upRecord.csZipFilePath != null) {
            new File(bean.upRecord.csZipFilePath).delete();
        }
        bean.upRecord.recordFile().delete();
    }
}
