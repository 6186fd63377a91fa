// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.upload;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP requests of the crash SDK, over OkHttp. Crash records are POSTed as JSON. Attachments
 * go to their uploadUrl the way object storage takes files: one PUT of the zip, or in parts:
 * POST "?uploads" (reply XML with &lt;UploadId&gt;), PUT "?partNumber=N&amp;uploadId=ID" per part
 * (reply header ETag), POST "?uploadId=ID" with the &lt;CompleteMultipartUpload&gt; XML.
 */
public class RequestImp {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.get("application/octet-stream");
    private static final MediaType XML = MediaType.get("application/xml");

    private static RequestImp instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static synchronized RequestImp getInstance(Context context) {
        if (instance == null) {
            instance = new RequestImp();
        }
        return instance;
    }

    /** POSTs the JSON body; returns null when the server answered 2xx, else what went wrong. */
    public String requestPost(String url, byte[] body, long timeoutMillis) {
        OkHttpClient timed = client.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        try {
            Request request = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
            try (Response response = timed.newCall(request).execute()) {
                return response.isSuccessful() ? null : "HTTP " + response.code();
            }
        } catch (Exception e) {
            return e.toString();
        }
    }

    public boolean requestAttachUpload(byte[] data, UploadAttachTask task, CrashAttachBean bean) {
        HttpUrl url = HttpUrl.parse(bean.uploadUrl);
        return url != null && send(task, bean, new Request.Builder().url(url).put(RequestBody.create(data, OCTET)),
                data.length) != null;
    }

    /** Starts a multipart upload; returns its id, or null. */
    public String requestAttachUploadId(UploadAttachTask task, CrashAttachBean bean) {
        HttpUrl url = HttpUrl.parse(bean.uploadUrl);
        if (url == null) {
            return null;
        }
        url = url.newBuilder().addQueryParameter("uploads", null).build();
        Reply reply = send(task, bean, new Request.Builder().url(url).post(RequestBody.create(new byte[0], XML)), 0);
        return reply == null ? null : between(reply.body, "<UploadId>", "</UploadId>");
    }

    /** Sends one part; returns the ETag the server gave it, or null. */
    public String requestAttachMultipartUpload(UploadAttachTask task, CrashAttachBean bean, String uploadId,
                                               String partNum, byte[] data) {
        HttpUrl url = HttpUrl.parse(bean.uploadUrl);
        if (url == null) {
            return null;
        }
        url = url.newBuilder().addQueryParameter("partNumber", partNum).addQueryParameter("uploadId", uploadId).build();
        Reply reply = send(task, bean, new Request.Builder().url(url).put(RequestBody.create(data, OCTET)),
                data.length);
        return reply == null ? null : reply.eTag;
    }

    public boolean requestCompleteMultipartUpload(UploadAttachTask task, CrashAttachBean bean, String uploadId,
                                                  byte[] body) {
        HttpUrl url = HttpUrl.parse(bean.uploadUrl);
        if (url == null) {
            return false;
        }
        url = url.newBuilder().addQueryParameter("uploadId", uploadId).build();
        return send(task, bean, new Request.Builder().url(url).post(RequestBody.create(body, XML)), body.length) != null;
    }

    private static class Reply {
        String body;
        String eTag;
    }

    /** Runs the request and counts its traffic on task; null, with the reason in the bean, unless 2xx. */
    private Reply send(UploadAttachTask task, CrashAttachBean bean, Request.Builder builder, long sentBytes) {
        Request request = builder.build();
        task.onSend(request.url().toString(), sentBytes, request.method());
        try (Response response = client.newCall(request).execute()) {
            Reply reply = new Reply();
            reply.body = response.body() == null ? "" : response.body().string();
            reply.eTag = response.header("ETag");
            task.onReceived(reply.body.length());
            if (!response.isSuccessful()) {
                bean.upTime.retMsg = "[attach] HTTP " + response.code() + " from " + request.method();
                return null;
            }
            return reply;
        } catch (Exception e) {
            bean.upTime.retMsg = "[attach] " + e;
            return null;
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? null : text.substring(from + start.length(), to).trim();
    }
}
