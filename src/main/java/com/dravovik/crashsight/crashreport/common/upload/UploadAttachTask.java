/*
 * Uploads one crash attachment as a resumable sequence of steps, driven by the persisted record's
 * nextOperation value: zip the file, then either send it in one request or do a multipart upload
 * (get an upload id, send the parts, complete). Progress is saved on the record after each step:
 * the upload id, next part number, byte offset and the accumulated XML body. A later run therefore
 * continues from the last saved step instead of starting over. Results go through onUploadEnd,
 * which stamps the end time and passes the listener the byte counters that onSend and onReceived
 * accumulate. Each network step retries up to maxTryTimes, sleeping maxTryPeriod between attempts.
 */
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;
import android.os.Process;

import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpRecord;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachmentManager;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.utils.AttachmentUtil;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.Utils;

import java.io.File;
import java.util.Map;

public class UploadAttachTask implements Runnable {
    public static final int STEP_BEFORE_REQUEST = 0;
    public static final int STEP_AFTER_REQUEST = 1;
    public static final int STEP_PROCESS_RESPONSE = 2;
    protected final static int UPLOAD_MAX_TRY_TIMES = 2;
    protected final static int WAIT_NEXT_UPLOAD_MAX_TIME = 10000;
    /**
     * Counts total attempts, not extra retries: with the default 2, the retry helpers make one
     * request, sleep once, make a second request, then stop at i=3.
     */
    public int maxTryTimes = UPLOAD_MAX_TRY_TIMES;
    public int maxTryPeriod = WAIT_NEXT_UPLOAD_MAX_TIME;
    /**
     * These counters are reset at the start of each run, so the listener only sees totals for the
     * latest run.
     */
    protected int requestCount = 0;
    protected long sendedSize = 0;
    protected long receivedSize = 0;
    private final UploadListener listener;

    private final UploadManager upManager;
    private final RequestImp requester;
    private final CrashAttachBean attachBean;
    private final int reqCmd;
    private final ComInfoManager comInfoManager;
    private final StrategyManager strategyManager;
    private String url;
    private final String backupUrl;
    private final Context mContext;

    /**
     * Only positive callMax and callPeriod override the defaults, so 0 or a negative value keeps 2
     * attempts and a period of 10000. The requester, upload manager and strategy manager are
     * shared singletons looked up here rather than owned.
     */
    public UploadAttachTask(Context context, int ty, int cmd, CrashAttachBean ab,
                            String url, String backupUrl, UploadListener listener, boolean def,
                            int callMax, int callPeriod, boolean z, Map<String, String> map) {
        mContext = context;

        comInfoManager = ComInfoManager.getCommonInfo(context);

        attachBean = ab;

        strategyManager = StrategyManager.getIntance();
        requester = RequestImp.getInstance(context);
        upManager = UploadManager.getInstance();

        this.url = url;
        this.backupUrl = backupUrl;
        this.listener = listener;
        this.reqCmd = cmd;

        if (callMax > 0) this.maxTryTimes = callMax;
        if (callPeriod > 0) this.maxTryPeriod = callPeriod;
    }

    /**
     * Passes the default retry count and period, so this form never changes the retry behaviour,
     * and passes a null map.
     */
    public UploadAttachTask(Context context, int ty, int cmd, CrashAttachBean ab,
                            String url, String backupUrl, UploadListener listener, boolean def,
                            boolean z) {
        this(context, ty, cmd, ab, url, backupUrl, listener, def,
                UPLOAD_MAX_TRY_TIMES, WAIT_NEXT_UPLOAD_MAX_TIME, z, null);
    }


    /**
     * The start time is recorded before the listener is told, so a listener that reads upTime sees
     * it already set.
     */
    protected void onUploadStart() {
        attachBean.upTime.saveUploadStart();
        if (listener != null) {
            listener.onUploadStart(reqCmd);
        }
    }

    /**
     * responseCode is the small status chosen by run (0, 1 or 2), not a server code, and only
     * appears in the failure log. The listener receives the cumulative sent and received byte
     * counts.
     */
    protected void onUploadEnd(Object response, boolean isSuccess, int responseCode, String errMsg) {
        attachBean.upTime.saveUploadEnd();
        if (isSuccess) {
            ELog.info("[attach][Upload] Success: %s", "cosUpload");
        } else {
            ELog.warn("[attach][Upload] Failed to upload(%d) %s: %s", responseCode, "cosUpload",
                    errMsg);
        }
        if (listener != null) {
            listener.onUploadEnd(reqCmd, response, sendedSize, receivedSize, isSuccess, errMsg);
        }
    }

    @Override
    public void run() {
        try {
            // A null bean returns without calling onUploadEnd, so the listener gets no
            // notification in this case.
            if (attachBean == null) {
                return;
            }
            attachBean.print();
            requestCount = 0;
            sendedSize = 0;
            receivedSize = 0;
            String networkTypeStr = DeviceInfo.getNetWorkType(mContext);
            attachBean.upTime.networkType = networkTypeStr;
            // A null network type is taken as no connectivity and gets code 9. onUploadStart has
            // not run yet, so the listener gets an end without a start.
            if (networkTypeStr == null) {
                attachBean.upTime.saveRetCode(9);
                onUploadEnd(null, false, 0, "[attach] network is not available");
                return;
            }

            // 1: WIFI only, 2: non-WIFI only, anything else: any network
            int cloudControlNetworkType = CrashAttachmentManager.getInstance().getCloudControlNetworkType();
            // Starting from true means any value other than 1 or 2 allows every network type. The
            // WIFI check ignores case.
            boolean isNetWorkOK = true;
            if (cloudControlNetworkType == 1) {
                if (networkTypeStr.equalsIgnoreCase("WIFI")) {
                    isNetWorkOK = true;
                } else {
                    isNetWorkOK = false;
                    attachBean.upTime.saveCodeMsg(10, "[attach] cloudControlNetWorkType is 1, but not using WIFI");
                    ELog.warn(attachBean.upTime.retMsg);
                }
            } else if (cloudControlNetworkType == 2) {
                if (networkTypeStr.equalsIgnoreCase("WIFI")) {
                    isNetWorkOK = false;
                    attachBean.upTime.saveCodeMsg(10, "[attach] cloudControlNetWorkType is 2, but using WIFI");
                    ELog.warn(attachBean.upTime.retMsg);
                } else {
                    isNetWorkOK = true;
                }
            }

            if (!isNetWorkOK) {
                onUploadEnd(null, false, 0, "network mismatch");
                return;
            }

            // The start is signalled only after both network checks pass.
            onUploadStart();
            CrashAttachUpRecord up = attachBean.upRecord;

            // operations: 1 zip, 2 single upload, 3 get upload id, 4 upload parts, 5 complete upload
            do {
                if (up.nextOperation == 1) {
                    //zipfile
                    CrashAttachmentManager mgr = CrashAttachmentManager.getInstance();
                    File fileIn = new File(up.csFilePath);

                    // If zipping fails, zipCsFile returns null and the failure text in
                    // upTime.retMsg is forwarded to the listener.
                    attachBean.upTime.saveZipStartError();
                    String srcFile = mgr.zipCsFile(fileIn, attachBean);
                    if (srcFile == null) {
                        onUploadEnd(null, false, 0, attachBean.upTime.retMsg);
                        return;
                    }

                    attachBean.upTime.saveZipEnd();
                    up.saveNextUploadOperation();
                }

                if (up.nextOperation == 2) {
                    //upload
                    File fileIn = new File(up.csZipFilePath);
                    // Reads the whole zip, from offset 0 for zipAttachSize bytes. A null result
                    // means the read failed, and its reason is already in upTime.
                    byte[] gzipFileData = Utils.readFileData2(fileIn, 0, up.zipAttachSize, attachBean.upTime);
                    if (gzipFileData == null) {
                        onUploadEnd(null, false, 0, attachBean.upTime.retMsg);
                        return;
                    }

                    boolean ret = uploadOnce(gzipFileData);
                    if (!ret) {
                        attachBean.upTime.retCode = 12;
                        onUploadEnd(null, false, 2, attachBean.upTime.retMsg);
                        return;
                    }

                    //remove file after success
                    up.remove(attachBean);
                    onUploadEnd(null, true, 1, "");
                    return;
                }
                if (up.nextOperation == 3) {
                    //get upload id
                    up.uploadId = getUploadId();
                    // An empty or null id fails with code 13. nextOperation stays 3, so the next
                    // run asks for an id again.
                    if (Utils.isEmpty(up.uploadId)) {
                        attachBean.upTime.retCode = 13;
                        onUploadEnd(null, false, 1, attachBean.upTime.retMsg);
                        return;
                    }

                    attachBean.upTime.saveUploadEnd();
                    // Saving here lets a restarted run skip the id request and reuse the stored
                    // id.
                    up.nextOperation = 4;
                    up.save();
                }

                if (up.nextOperation == 4) {
                    //upload part
                    StringBuilder completeMultipartBody = new StringBuilder();
                    completeMultipartBody.append(up.completeMultipartBody);
                    long readLen = up.pos;
                    int partNumber = up.partNumber;
                    // Each part is read at the current offset, up to blockSize bytes, using the
                    // cloud-controlled block size. For example, if zipAttachSize is 2500 and the
                    // reads return 1000, 1000 and 500 bytes, readLen goes 1000, 2000, 2500, and
                    // the third part ends the loop.
                    long blockSize = CrashAttachmentManager.getInstance().getCloudControlBlockSize();
                    while (readLen < up.zipAttachSize) {
                        File fileIn = new File(up.csZipFilePath);
                        byte[] gzipPartData = Utils.readFileData2(fileIn, readLen, blockSize, attachBean.upTime);
                        if (gzipPartData == null) {
                            onUploadEnd(null, false, 1, attachBean.upTime.retMsg);
                            return;
                        }

                        // If no ETag comes back, the run fails with code 14. The offset and part
                        // number saved after the previous part let a later run resend just this
                        // part.
                        String eTag = uploadPart(up.uploadId, partNumber + "", gzipPartData);
                        if (Utils.isEmpty(eTag)) {
                            attachBean.upTime.retCode = 14;
                            onUploadEnd(null, false, 1, attachBean.upTime.retMsg);
                            return;
                        }
                        attachBean.upTime.saveUploadEnd();

                        completeMultipartBody.append("<Part>\n");
                        completeMultipartBody.append("<PartNumber>").append(partNumber).append("</PartNumber>\n");
                        completeMultipartBody.append("<ETag>").append(eTag).append("</ETag>\n");
                        completeMultipartBody.append("</Part>\n");

                        readLen = readLen + gzipPartData.length;
                        ELog.debug("[attach] readLen=[%d] zipAttachSize=[%d]", readLen, up.zipAttachSize);
                        // Only an exact match with zipAttachSize closes the XML body and moves the
                        // record to step 5. Until then, progress is saved with the next part
                        // number.
                        if (readLen == up.zipAttachSize) {
                            up.completeMultipartBody = completeMultipartBody.append("</CompleteMultipartUpload>").toString();
                            up.nextOperation = 5;
                            up.save();
                            break;
                        }
                        partNumber = partNumber + 1;
                        // The record is persisted after every part, so a crash or failure loses at
                        // most the part in flight.
                        up.save(up.uploadId, partNumber, readLen, completeMultipartBody.toString());
                    }
                }
                if (up.nextOperation == 5) {
                    //complete upload part
                    boolean ret = completeUploadPart(up.uploadId, AttachmentUtil.getUtf8Byte(up.completeMultipartBody));
                    if (ret) {
                        //remove file after success
                        up.remove(attachBean);
                        onUploadEnd(null, true, 2, "");
                    } else {
                        attachBean.upTime.retCode = 15;
                        onUploadEnd(null, false, 1, attachBean.upTime.retMsg);
                    }
                    // The run ends here either way. On failure nextOperation stays 5, so a later
                    // run retries only the completion.
                    return;
                }
                // This is reached when nextOperation matches no handled step. It leaves without
                // notifying the listener.
                break;
            } while (true);
        } catch (Throwable thr) {
            // Any throwable gets code 11 with its text as the message. If ELog.warn returns false,
            // the stack trace is printed to the console instead.
            if (!ELog.warn(thr))
                thr.printStackTrace();
            attachBean.upTime.retCode = 11;
            attachBean.upTime.retMsg = thr.toString();
            onUploadEnd(null, false, 1, attachBean.upTime.retMsg);
        }
    }

    /**
     * Adds one to the request count and the sent bytes for each send reported on this task. The
     * totals are handed to the listener in onUploadEnd.
     */
    public void onSend(String url, long sended, String log) {
        requestCount++;
        sendedSize += sended;
    }

    public void onReceived(long received) {
        receivedSize += received;
    }

//upload once

    /**
     * Uploads the whole file in a single request, retrying up to maxTryTimes.
     */
    private boolean uploadOnce(byte[] gzipFileData) {
        // This is the retry pattern used by all four request helpers: attempt i runs while i ≤ max
        // and sleeps before every attempt after the first. With max 2 that gives attempt 1, a
        // sleep, attempt 2, then false.
        int max = (maxTryTimes);

        int i = 0;
        do {
            i++;
            if (i > max)
                break;
            if (i > 1) {
                ELog.warn("[attach][uploadOnce] Failed to upload last time, wait and try(%d) again.", i);
                Utils.sleep(maxTryPeriod);
            }
            ELog.debug("[UploadOnce] Upload to %s with cmd %d (pid=%d | tid=%d).", attachBean.uploadUrl,
                    reqCmd, Process.myPid(), Process.myTid());
            if (requester.requestAttachUpload(gzipFileData, this, attachBean)) {
                //upload succeeded
                return true;
            }
        } while (true);

        return false;
    }
//upload once end

//upload multip begin

    private String getUploadId() {
        // Returns the first non-empty id from up to maxTryTimes requests, or null when every
        // attempt fails.
        int max = (maxTryTimes);

        int i = 0;
        do {
            i++;
            if (i > max)
                break;
            if (i > 1) {
                ELog.warn("[Upload] Failed to upload last time, wait and try(%d) again.", i);
                Utils.sleep(maxTryPeriod);
            }
            ELog.debug("[UploadId] Upload to %s with cmd %d (pid=%d | tid=%d).", attachBean.uploadUrl,
                    reqCmd, Process.myPid(), Process.myTid());

            String uploadId = requester.requestAttachUploadId(this, attachBean);

            //upload succeeded
            if (!Utils.isEmpty(uploadId))
                return uploadId;
        } while (true);
        return null;
    }

    /**
     * Sends one part and returns its ETag, which the caller needs for the completion body. Returns
     * null when every attempt comes back empty.
     */
    private String uploadPart(String uploadId, String partNum, byte[] partData) {
        int max = (maxTryTimes);

        int i = 0;
        do {
            i++;
            if (i > max)
                break;
            if (i > 1) {
                ELog.warn("[Upload] Failed to upload last time, wait and try(%d) again.", i);
                Utils.sleep(maxTryPeriod);
            }
            ELog.debug("[UploadPart] Upload to %s with cmd %d (pid=%d | tid=%d).", attachBean.uploadUrl,
                    reqCmd, Process.myPid(), Process.myTid());

            String etag = requester.requestAttachMultipartUpload(this, attachBean, uploadId, partNum,
                    partData);

            //upload succeeded
            if (!Utils.isEmpty(etag))
                return etag;
        } while (true);
        return null;
    }

    /**
     * Retries the completion request with the same body bytes each time. Returns false only after
     * every attempt has failed.
     */
    private boolean completeUploadPart(String uploadId, byte[] completeMultipartBodyBytes) {
        int max = (maxTryTimes);

        int i = 0;
        do {
            i++;
            if (i > max)
                break;
            if (i > 1) {
                ELog.warn("[Upload][completeUploadPart] Failed to upload last time, wait and try(%d) again.", i);
                Utils.sleep(maxTryPeriod);
            }
            ELog.debug("[CompleteUpload] Upload to %s with cmd %d (pid=%d | tid=%d).", attachBean.uploadUrl,
                    reqCmd, Process.myPid(), Process.myTid());
            boolean ret = requester.requestCompleteMultipartUpload(this, attachBean, uploadId,
                    completeMultipartBodyBytes);

            //upload succeeded
            if (ret)
                return true;
        } while (true);
        return false;
    }
//upload multip end

}
