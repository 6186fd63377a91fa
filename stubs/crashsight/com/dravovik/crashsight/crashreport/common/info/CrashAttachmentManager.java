// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Attachment settings and zipping. No server sends its settings here, so they keep their
 * defaults: any network, parts of 1 MiB.
 */
public class CrashAttachmentManager {

    private static CrashAttachmentManager instance;

    /** 1: WIFI only, 2: non-WIFI only, anything else: any network. */
    private final int cloudControlNetworkType = 0;
    /** Zips larger than this are sent in parts of this size. */
    private final long cloudControlBlockSize = 1024 * 1024;

    public static synchronized CrashAttachmentManager getInstance() {
        if (instance == null) {
            instance = new CrashAttachmentManager();
        }
        return instance;
    }

    public int getCloudControlNetworkType() {
        return cloudControlNetworkType;
    }

    public long getCloudControlBlockSize() {
        return cloudControlBlockSize;
    }

    /**
     * Zips fileIn to "<file>.zip" and notes the zip in the bean's record. Returns the zip's path,
     * or null with the reason in the bean's retMsg.
     */
    public String zipCsFile(File fileIn, CrashAttachBean bean) {
        File zip = new File(fileIn.getPath() + ".zip");
        try (FileInputStream in = new FileInputStream(fileIn);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(fileIn.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
        } catch (IOException e) {
            zip.delete();
            bean.upTime.retMsg = "[attach] zip failed: " + e;
            return null;
        }
        bean.upRecord.csZipFilePath = zip.getPath();
        bean.upRecord.zipAttachSize = zip.length();
        return zip.getPath();
    }
}
