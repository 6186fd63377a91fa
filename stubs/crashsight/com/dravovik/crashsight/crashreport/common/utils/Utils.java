// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.utils;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Utils {

    /** The application context of context; context itself when it has none; null for null. */
    public static Context getApplicationContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app == null ? context : app;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static File lockFile(Context context, String name) {
        return new File(context.getFilesDir(), name + ".lock");
    }

    /**
     * Takes the lock named name by creating its file in the files dir. A lock file older than
     * expiredMillis is left from a holder that died, and is taken over. Returns false while another
     * holder has it.
     */
    public static synchronized boolean tryLockSecurityFile(Context context, String name, long expiredMillis) {
        File lock = lockFile(context, name);
        try {
            if (lock.exists() && System.currentTimeMillis() - lock.lastModified() > expiredMillis) {
                lock.delete();
            }
            return lock.createNewFile();
        } catch (IOException e) {
            ELog.warn("lock %s failed: %s", name, e);
            return false;
        }
    }

    public static synchronized void unLockSecurityFile(Context context, String name) {
        lockFile(context, name).delete();
    }

    /**
     * Reads up to length bytes of file from offset; fewer at the end of the file. Returns null on
     * failure, with the reason in upTime's retMsg when upTime is given.
     */
    public static byte[] readFileData2(File file, long offset, long length, CrashAttachBean.UpTime upTime) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long left = Math.max(0, Math.min(length, in.length() - offset));
            byte[] data = new byte[(int) left];
            in.seek(offset);
            in.readFully(data);
            return data;
        } catch (IOException e) {
            if (upTime != null) {
                upTime.retMsg = "read " + file + " failed: " + e;
            }
            return null;
        }
    }
}
