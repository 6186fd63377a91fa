// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.crashreport.common.utils.ELog;

/**
 * One attachment file to upload to uploadUrl, with its saved upload progress and the result of the
 * current run.
 */
public class CrashAttachBean {

    public final String uploadUrl;
    public final UpTime upTime = new UpTime();
    public final CrashAttachUpRecord upRecord;

    /** Resumes from the progress saved for this file, if an earlier run left any. */
    public CrashAttachBean(String csFilePath, String uploadUrl) {
        this.uploadUrl = uploadUrl;
        this.upRecord = CrashAttachUpRecord.load(csFilePath);
    }

    public void print() {
        ELog.debug("[attach] file: %s, next operation: %d, url: %s", upRecord.csFilePath,
                upRecord.nextOperation, uploadUrl);
    }

    /**
     * The result code and message of one upload run; its timings are not kept.
     */
    public static class UpTime {
        public String networkType;
        public int retCode;
        public String retMsg = "";

        public void saveUploadStart() {
        }

        public void saveUploadEnd() {
        }

        public void saveRetCode(int code) {
            retCode = code;
        }

        public void saveCodeMsg(int code, String msg) {
            retCode = code;
            retMsg = msg;
        }

        /** Zipping starts; the message stands as the error until saveZipEnd. */
        public void saveZipStartError() {
            retMsg = "[attach] zip failed";
        }

        public void saveZipEnd() {
            retMsg = "";
        }
    }
}
