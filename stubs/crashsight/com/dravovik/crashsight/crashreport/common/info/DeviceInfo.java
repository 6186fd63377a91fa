// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Network and memory facts of the device. Sizes are in bytes, read from /proc; 0 when unreadable.
 */
public class DeviceInfo {

    /** "WIFI", "MOBILE", "OTHER", or null when no network is connected. */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    public static long getVssSize() {
        return readKiBLine("/proc/self/status", "VmSize:") << 10;
    }

    public static long getRamAvailSize() {
        return readKiBLine("/proc/meminfo", "MemAvailable:") << 10;
    }

    public static long getRamTotalSize() {
        return readKiBLine("/proc/meminfo", "MemTotal:") << 10;
    }

    /** The number on the first line of file starting with key, such as "MemTotal:  8000 kB". */
    public static long readKiBLine(String file, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.substring(key.length()).trim().split("\\s+")[0]);
                }
            }
        } catch (Exception e) {
            // unreadable: 0
        }
        return 0;
    }
}
