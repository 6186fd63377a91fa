// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.upload;

/**
 * Told when an upload with command cmd starts and ends. An end may come without a start.
 */
public interface UploadListener {

    void onUploadStart(int cmd);

    void onUploadEnd(int cmd, Object response, long sentBytes, long receivedBytes, boolean isSuccess,
                     String errMsg);
}
