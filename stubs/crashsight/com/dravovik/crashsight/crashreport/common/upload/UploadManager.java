// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

/**
 * Sends crash uploads through RequestImp.
 */
public class UploadManager {

    private static UploadManager instance;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Posts the JSON body to url on the calling thread, giving up after timeoutMillis. Returns
     * whether the server took it (HTTP 2xx).
     */
    public boolean upload(Context context, String url, byte[] body, long timeoutMillis) {
        String error = RequestImp.getInstance(context).requestPost(url, body, timeoutMillis);
        if (error == null) {
            ELog.info("[Upload] Success: %d bytes to %s", body.length, url);
            return true;
        }
        ELog.warn("[Upload] Failed to upload to %s: %s", url, error);
        return false;
    }
}
