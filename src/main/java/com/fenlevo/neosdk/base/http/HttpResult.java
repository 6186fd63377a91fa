/*
 * Sends the SDK's HTTP requests over two stacks: the shared OkHttp client from HttpUtils (the
 * four-argument dataPost, doGet, and doPost through HttpUtils.postSync) and HttpURLConnection
 * opened by openConnection, which applies the proxy fields (msGet, post and the timeout-taking
 * dataPost). Apart from doPost, each method first checks connectivity with NeoUtils against
 * NeoManager's context and, when offline, shows a toast and sends nothing. doGet, post and the
 * timeout-taking dataPost attach a shared set of game and device headers read from NeoData,
 * NeoUtils and SdkInitializer, each guarded so one failing getter falls back to a default value.
 * The synchronous methods block until the body is read and return it as a string, so they belong
 * off the main thread. post instead does its work on a ThreadUtil worker and reports to an
 * LVCallback on the UI thread through call.
 */
package com.fenlevo.neosdk.base.http;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import app.shield.StringCache;
import app.network.const_.HttpUtils;
import app.shield.SignatureUtils;
import sdk.review.new_.SdkInitializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class HttpResult {
    /**
     * Sent as Accept-Charset by post and the timeout-taking dataPost; doGet uses HttpUtils.charset
     * instead, and the response readers do not use this value for decoding.
     */
    private String charset = "utf-8";  //默认字符集
    /**
     * Connect timeout in milliseconds for msGet and post; the dataPost overload with a timeout
     * argument uses that argument instead, and the OkHttp methods use whatever the shared client
     * is configured with.
     */
    private Integer connectTimeout = 5000; //默认请求超时时间
    /**
     * Read timeout in milliseconds, applied alongside connectTimeout by msGet and post.
     */
    private Integer socketTimeout = 8000;
    /**
     * openConnection routes through an HTTP proxy only when both proxyHost and proxyPort are
     * non-null; both start as null, so requests go direct unless they are set.
     */
    private String proxyHost = null;
    private Integer proxyPort = null;

    /**
     * Percent-encodes a key or value for application/x-www-form-urlencoded text, turning spaces
     * into '+', e.g. "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java platform must
     * support, so the catch only converts the checked exception into an unchecked one.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String buildGetUrl(String url, Map<String, Object> params) {
        if (params == null || params.size() == 0)
            return url;

        StringBuffer realUrl = new StringBuffer();
        realUrl.append(url);
        // i counts the pairs written so far, so only the first pair is prefixed with '?' and every
        // later one with '&'.
        int i = 0;
        for (String key : params.keySet()) {
            if (i == 0) {
                realUrl.append("?");
            } else {
                realUrl.append("&");
            }
            realUrl.append(encode(key));
            realUrl.append("=");
            realUrl.append(encode(String.valueOf(params.get(key))));
            i++;
        }
        return realUrl.toString();
    }

    /**
     * Delivers a result to callback on the UI thread of the Activity held by NeoManager, so
     * listeners may touch views; post uses code 1 for a body and 0 for a failure. It requires
     * getContext to return an Activity. Called from the UI thread, runOnUiThread runs the callback
     * at once; from any other thread it is queued.
     */
    private void call(final LVCallback callback, final int code, final String text) {
        // 主线程回调callback
        Activity currentActivity = NeoManager.getInstance().getContext();
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NeoLog.i("do callback str:" + text);
                callback.call(code, text);
            }
        });
    }

    /**
     * The caller casts the returned connection to HttpURLConnection, so the url must use http or
     * https.
     */
    private URLConnection openConnection(URL url) throws IOException {
        if (proxyHost != null && proxyPort != null) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
            return url.openConnection(proxy);
        }
        return url.openConnection();
    }

    /**
     * Posts params as a form body through the shared OkHttp client and returns the body text
     * synchronously. When offline it toasts and returns "" without sending. Any exception from the
     * call or the body read is printed and swallowed, leaving result as "", so an empty return can
     * mean either a failure or an empty body. Non-2xx responses are not filtered; their body is
     * returned like any other.
     */
    public String dataPost(String url, Map params, String publicData, String signature) throws Exception {
        String result = "";
        String uagent = HttpUtils.USER_AGENT;
        NeoLog.i("realUrl:" + url + " , params:" + params.toString());
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), StringCache.get("Neo_poor_network"));
        } else {
            //创建一个要传输的对象
            FormBody.Builder builder = new FormBody.Builder();
            // Each value is stringified, with null sent as an empty field rather than the text
            // "null".
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = (params.get(key) != null) ? ("" + params.get(key)) : "";
                builder.add(key, value);
            }

            // Headers come from HttpUtils.buildHeaders(signature); removeHeader before addHeader
            // leaves exactly one User-Agent, taken from HttpUtils.getUserAgent, replacing any
            // value in the built headers.
            Request request = new Request.Builder()
                    .url(url)
                    .headers(HttpUtils.buildHeaders(signature))
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", HttpUtils.getUserAgent())
                    .post(builder.build())
                    .build();
            try {
                // execute blocks the calling thread until the response arrives, so this method
                // must run off the main thread.
                Response response = HttpUtils.client.newCall(request).execute();

                // string() reads the whole body into memory and closes it, which releases the
                // connection.
                result = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends a GET through the shared OkHttp client with params appended by buildGetUrl and the
     * SDK's device and game headers, returning the body text. Offline it toasts and returns "". A
     * status outside 200 to 299 throws an Exception naming the code, and network failures from
     * execute propagate to the caller.
     */
    public String doGet(String url, Map<String, Object> param) throws Exception {
        String body = "";
        String uagent = HttpUtils.USER_AGENT;
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), StringCache.get("Neo_poor_network"));
        } else {
            // The url is rebuilt before logging, so the log line below shows the full query
            // string.
            url = buildGetUrl(url, param);
            NeoLog.i("realUrl:" + url + " , params:" + param.toString());

            Request.Builder requestBuilder = new Request.Builder().get();

            // Each header value is fetched in its own try block, so a getter that throws only
            // blanks its own header instead of aborting the request; LANG falls back to "en"
            // rather than an empty value.
            Headers.Builder headerBuilder = new Headers.Builder();
            headerBuilder.add("Accept-Charset", HttpUtils.charset);
            headerBuilder.add("Content-Type", "application/x-www-form-urlencoded");
            try {
                NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
                headerBuilder.add("gameId", NeoData.getInstance().getGameId());
            } catch (Exception e) {
                headerBuilder.add("gameId", "");
                NeoLog.e("setRequestProperty gameId Exception");
            }

            try {
                NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
                headerBuilder.add("opId", NeoData.getInstance().getOpId());
            } catch (Exception e) {
                headerBuilder.add("opId", "");
                NeoLog.e("setRequestProperty opId Exception");
            }

            try {
                NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                headerBuilder.add("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            } catch (Exception e) {
                headerBuilder.add("deviceId", "");
                NeoLog.e("setRequestProperty deviceId Exception");
            }
            try {
                headerBuilder.add("LANG", SignatureUtils.getLanguage(NeoManager.getInstance().getContext()));
            } catch (Exception e) {
                headerBuilder.add("LANG", "en");
                NeoLog.e("setRequestProperty getLanguage Exception");
            }
            try {
                NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
                headerBuilder.add("sdkVersion", NeoData.getInstance().getSdkVersion());
            } catch (Exception e) {
                headerBuilder.add("sdkVersion", "");
                NeoLog.e("setRequestProperty getSdkVersion Exception");
            }
            try {
                NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
                headerBuilder.add("machineModel", NeoUtils.getDeviceName());
            } catch (Exception e) {
                headerBuilder.add("machineModel", "");
                NeoLog.e("setRequestProperty getDeviceName Exception");
            }
            try {
                NeoLog.i("GAMEVERSION:" + SdkInitializer.getInstance().currentVersion);
                headerBuilder.add("GAMEVERSION", SdkInitializer.getInstance().currentVersion);
            } catch (Exception e) {
                headerBuilder.add("GAMEVERSION", "");
                NeoLog.e("setRequestProperty GAMEVERSION Exception");
            }
            try {
                NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
                headerBuilder.add("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            } catch (Exception e) {
                headerBuilder.add("sdkResourceVersion", "");
                NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
            }

            try {
                NeoLog.i("common:" + NeoUtils.getCommon());
                headerBuilder.add("common", NeoUtils.getCommon());
            } catch (Exception e) {
                headerBuilder.add("common", "");
                NeoLog.e("setRequestProperty common Exception ");
            }

            // removeHeader followed by addHeader guarantees a single User-Agent taken from
            // HttpUtils.getUserAgent.
            Request request = requestBuilder
                    .headers(headerBuilder.build())
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", HttpUtils.getUserAgent())
                    .url(url).build();

            Response response = HttpUtils.client.newCall(request).execute();

            // isSuccessful is true only for codes 200 to 299; the response is closed before
            // throwing so its connection is released.
            if (!response.isSuccessful()) {
                NeoLog.e("HTTP Request is not success, Response code is " + response.code());
                response.close();
                throw new Exception("HTTP Request is not success, Response code is " + response.code());
            }
            body = response.body().string();
        }
        return body;
    }

    /**
     * Delegates entirely to HttpUtils.postSync; unlike the other methods here, it performs no
     * connectivity check or header setup of its own.
     */
    public String doPost(String url, Map params) throws Exception {

        return HttpUtils.postSync(url, params);
    }

    /**
     * Performs a GET authorized with "Bearer " plus access_token through HttpURLConnection, with
     * none of the SDK headers, and returns the body. Offline it toasts and returns "". Timeouts
     * come from connectTimeout and socketTimeout.
     */
    public String msGet(String url, String access_token) throws Exception {
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), StringCache.get("Neo_poor_network"));
            return "";
        }
        InputStream inputstream = null;
        InputStreamReader inputstreamreader = null;
        BufferedReader reader = null;
        URL requestUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) openConnection(requestUrl);
        urlConnection.setRequestProperty("Authorization", "Bearer " + access_token);
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(socketTimeout);

        StringBuffer strbuff = new StringBuffer();

        // getResponseCode connects, sends the request and reads the status line; codes below 300
        // (1xx and 2xx) count as success, anything else disconnects and throws with the code.
        int responseCode = urlConnection.getResponseCode();
        if (responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {

            try {
                inputstream = urlConnection.getInputStream();
                inputstreamreader = new InputStreamReader(inputstream);
                reader = new BufferedReader(inputstreamreader);

                String line = null;
                // readLine strips line terminators, so a multi-line body comes back joined into
                // one line with no separators.
                while ((line = reader.readLine()) != null) {
                    strbuff.append(line);
                }
            } catch (Exception e) {
                // Read failures are rethrown as a plain Exception that keeps only the original
                // message; the finally block still closes the readers and disconnects.
                NeoLog.e("HTTP Request is not success, Exception is " + urlConnection.getResponseCode());
                throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
            } finally {
                // The null checks cover a failure before each reader or stream was created.
                if (reader != null) {
                    reader.close();
                }
                if (inputstreamreader != null) {
                    inputstreamreader.close();
                }
                if (inputstream != null) {
                    inputstream.close();
                }
                urlConnection.disconnect();
            }
        } else {
            NeoLog.e("HTTP Request is not success, Response code is " + urlConnection.getResponseCode());
            urlConnection.disconnect();
            throw new Exception("HTTP Request is not success, Response code is " + responseCode);
        }
        return strbuff.toString();
    }

    /**
     * Asynchronous form POST: builds and sends the request on a ThreadUtil worker and reports
     * through callback on the UI thread, with code 1 and the body on success or code 0 and an
     * error message on failure. When offline it toasts and calls back with code 0 and "poor
     * network connection" without starting a thread.
     */
    public void post(final String url, final Map params, final String publicData, final String signature, final LVCallback callback) {
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), StringCache.get("Neo_poor_network"));
            call(callback, 0, "poor network connection");


        } else {
            NeoLog.i("url:" + url + " , params:" + params.toString());
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The body is "k1=v1&k2=v2" in map order, with '&' added only while
                        // another key follows, e.g. {a=1, b=null} gives "a=1&b=". null params send
                        // an empty body.
                        StringBuffer paramsBuff = new StringBuffer();

                        if (params != null) {
                            Iterator<String> keys = params.keySet().iterator();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = (params.get(key) != null) ? ("" + params.get(key)) : "";
                                paramsBuff.append(encode(key)).append("=").append(encode(value));
                                if (keys.hasNext()) {
                                    paramsBuff.append("&");
                                }
                            }
                            NeoLog.i("url post:" + url + "?" + paramsBuff.toString());
                        }

                        // Every request property and both timeouts are set before getOutputStream,
                        // because HttpURLConnection connects there and throws
                        // IllegalStateException on header changes once connected.
                        URL requestUrl = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) openConnection(requestUrl);
                        // setDoOutput(true) is what lets getOutputStream write a body; together
                        // with setRequestMethod("POST") it makes this a POST.
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Accept-Charset", charset);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        NeoLog.i("setRequestProperty SIGN:" + signature);
                        // SIGN carries the caller's signature unchanged.
                        connection.setRequestProperty("SIGN", signature);
                        // Same guarded pattern as doGet, one try per header, so a failing getter
                        // only blanks its own value and LANG falls back to "en".
                        try {
                            NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
                            connection.setRequestProperty("gameId", NeoData.getInstance().getGameId());
                        } catch (Exception e) {
                            connection.setRequestProperty("gameId", "");
                            NeoLog.e("setRequestProperty gameId Exception");
                        }

                        try {
                            NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
                            connection.setRequestProperty("opId", NeoData.getInstance().getOpId());
                        } catch (Exception e) {
                            connection.setRequestProperty("opId", "");
                            NeoLog.e("setRequestProperty opId Exception");
                        }

                        try {
                            NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                            connection.setRequestProperty("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                        } catch (Exception e) {
                            connection.setRequestProperty("deviceId", "");
                            NeoLog.e("setRequestProperty deviceId Exception");
                        }
                        try {
                            connection.setRequestProperty("LANG", SignatureUtils.getLanguage(NeoManager.getInstance().getContext()));
                        } catch (Exception e) {
                            connection.setRequestProperty("LANG", "en");
                            NeoLog.e("setRequestProperty getLanguage Exception");
                        }
                        try {
                            NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
                            connection.setRequestProperty("sdkVersion", NeoData.getInstance().getSdkVersion());
                        } catch (Exception e) {
                            connection.setRequestProperty("sdkVersion", "");
                            NeoLog.e("setRequestProperty getSdkVersion Exception");
                        }
                        try {
                            NeoLog.i("GAMEVERSION:" + SdkInitializer.getInstance().currentVersion);
                            connection.setRequestProperty("GAMEVERSION", SdkInitializer.getInstance().currentVersion);
                        } catch (Exception e) {
                            connection.setRequestProperty("GAMEVERSION", "");
                            NeoLog.e("setRequestProperty GAMEVERSION Exception");
                        }
                        try {
                            NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
                            connection.setRequestProperty("machineModel", NeoUtils.getDeviceName());
                        } catch (Exception e) {
                            connection.setRequestProperty("machineModel", "");
                            NeoLog.e("setRequestProperty getDeviceName Exception");
                        }
                        try {
                            NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
                            connection.setRequestProperty("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        } catch (Exception e) {
                            connection.setRequestProperty("sdkResourceVersion", "");
                            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
                        }

                        try {
                            NeoLog.i("common:" + NeoUtils.getCommon());
                            connection.setRequestProperty("common", NeoUtils.getCommon());
                        } catch (Exception e) {
                            connection.setRequestProperty("common", "");
                            NeoLog.e("setRequestProperty common Exception ");
                        }


                        connection.setConnectTimeout(connectTimeout);
                        connection.setReadTimeout(socketTimeout);

                        OutputStream outputstream = null;
                        OutputStreamWriter outputstreamwriter = null;
                        InputStream inputstream = null;
                        InputStreamReader inputstreamreader = null;
                        BufferedReader reader = null;

                        StringBuffer strbuff = new StringBuffer();
                        try {
                            // The percent-encoded body is pure ASCII, so the writer's default
                            // charset does not change its bytes; flush pushes it out before
                            // getResponseCode completes the exchange.
                            outputstream = connection.getOutputStream();
                            outputstreamwriter = new OutputStreamWriter(outputstream);
                            outputstreamwriter.write(paramsBuff.toString());
                            outputstreamwriter.flush();
                            int responseCode = connection.getResponseCode();
                            // Codes below 300 count as success; the body lines are joined without
                            // separators and handed to call with code 1.
                            if (responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                                inputstream = connection.getInputStream();
                                inputstreamreader = new InputStreamReader(inputstream);
                                reader = new BufferedReader(inputstreamreader);

                                String line = null;
                                while ((line = reader.readLine()) != null) {
                                    strbuff.append(line);
                                }

                                outputstreamwriter.close();
                                outputstream.close();
                                reader.close();
                                inputstreamreader.close();
                                inputstream.close();
                                connection.disconnect();
                                call(callback, 1, strbuff.toString());
                            } else {
                                NeoLog.e("HTTP Request is not success, Response code is " + connection.getResponseCode());
                                // A non-success status throws here and is caught by the catch just
                                // below, which rewraps it; that rethrow in turn reaches the outer
                                // catch that reports code 0.
                                throw new Exception("HTTP Request is not success, Response code is " + connection.getResponseCode());
                            }
                        } catch (Exception e) {
                            NeoLog.e("HTTP Request is not success, Exception is " + connection.getResponseCode());
                            throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
                        } finally {
                            // The finally closes whatever streams were opened and disconnects, on
                            // success and failure alike.
                            if (outputstreamwriter != null) {
                                outputstreamwriter.close();
                            }
                            if (outputstream != null) {
                                outputstream.close();
                            }
                            if (reader != null) {
                                reader.close();
                            }
                            if (inputstreamreader != null) {
                                inputstreamreader.close();
                            }
                            if (inputstream != null) {
                                inputstream.close();
                            }
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        // Failures inside the worker, including URL parsing and the rewrapped
                        // status error, reach the callback here as code 0 with the localized
                        // message instead of escaping the thread, e.g. a 404 arrives as "HTTP
                        // Request is not success, Exception  is HTTP Request is not success,
                        // Response code is 404".
                        NeoLog.i("doPost Exception:" + e.getLocalizedMessage());
                        call(callback, 0, e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Synchronous counterpart of post that returns the body or throws instead of using a callback,
     * and applies timeout in milliseconds to both connect and read. It sends the same guarded
     * headers as post apart from common. Offline it toasts and returns "".
     */
    public String dataPost(String url, Map params, String publicData, String signature, int timeout) throws Exception {
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), StringCache.get("Neo_poor_network"));
            return "";
        }
        NeoLog.i("url:" + url + " , params:" + params.toString());
        StringBuffer paramsBuff = new StringBuffer();

        // Same encoding as post's body builder: null values become empty fields and '&' goes only
        // between pairs. params must be non-null here, since its keySet is read directly.
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = (params.get(key) != null) ? ("" + params.get(key)) : "";
            paramsBuff.append(encode(key)).append("=").append(encode(value));
            if (keys.hasNext()) {
                paramsBuff.append("&");
            }
        }
        NeoLog.i("url post:" + url + "?" + paramsBuff.toString());

        URL requestUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) openConnection(requestUrl);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Accept-Charset", charset);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        NeoLog.i("setRequestProperty SIGN:" + signature);
        connection.setRequestProperty("SIGN", signature);
        try {
            NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
            connection.setRequestProperty("gameId", NeoData.getInstance().getGameId());
        } catch (Exception e) {
            connection.setRequestProperty("gameId", "");
            NeoLog.e("setRequestProperty gameId Exception");
        }

        try {
            NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
            connection.setRequestProperty("opId", NeoData.getInstance().getOpId());
        } catch (Exception e) {
            connection.setRequestProperty("opId", "");
            NeoLog.e("setRequestProperty opId Exception");
        }

        try {
            NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            connection.setRequestProperty("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            connection.setRequestProperty("deviceId", "");
            NeoLog.e("setRequestProperty deviceId Exception");
        }
        try {
            connection.setRequestProperty("LANG", SignatureUtils.getLanguage(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            connection.setRequestProperty("LANG", "en");
            NeoLog.e("setRequestProperty getLanguage Exception");
        }
        try {
            NeoLog.i("GAMEVERSION:" + SdkInitializer.getInstance().currentVersion);
            connection.setRequestProperty("GAMEVERSION", SdkInitializer.getInstance().currentVersion);
        } catch (Exception e) {
            connection.setRequestProperty("GAMEVERSION", "");
            NeoLog.e("setRequestProperty GAMEVERSION Exception");
        }
        try {
            NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
            connection.setRequestProperty("sdkVersion", NeoData.getInstance().getSdkVersion());
        } catch (Exception e) {
            connection.setRequestProperty("sdkVersion", "");
            NeoLog.e("setRequestProperty getSdkVersion Exception");
        }
        try {
            NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
            connection.setRequestProperty("machineModel", NeoUtils.getDeviceName());
        } catch (Exception e) {
            connection.setRequestProperty("machineModel", "");
            NeoLog.e("setRequestProperty getDeviceName Exception");
        }
        try {
            NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
            connection.setRequestProperty("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        } catch (Exception e) {
            connection.setRequestProperty("sdkResourceVersion", "");
            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
        }

        // Both timeouts come from the argument rather than the connectTimeout and socketTimeout
        // fields, and like the headers they are set before getOutputStream connects.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);

        OutputStream outputstream = null;
        OutputStreamWriter outputstreamwriter = null;
        InputStream inputstream = null;
        InputStreamReader inputstreamreader = null;
        BufferedReader reader = null;

        StringBuffer strbuff = new StringBuffer();
        try {
            outputstream = connection.getOutputStream();
            outputstreamwriter = new OutputStreamWriter(outputstream);
            outputstreamwriter.write(paramsBuff.toString());
            outputstreamwriter.flush();

            // Codes below 300 succeed; any other status throws an Exception naming the code, which
            // the catch below passes on unchanged to the caller.
            int responseCode = connection.getResponseCode();
            if (responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                inputstream = connection.getInputStream();
                inputstreamreader = new InputStreamReader(inputstream);
                reader = new BufferedReader(inputstreamreader);

                String line = null;
                while ((line = reader.readLine()) != null) {
                    strbuff.append(line);
                }
                outputstreamwriter.close();
                outputstream.close();

                reader.close();
                inputstreamreader.close();
                inputstream.close();
                connection.disconnect();
            } else {
                NeoLog.e("HTTP Request is not success, Response code is " + connection.getResponseCode());
                throw new Exception("HTTP Request is not success, Response code is " + connection.getResponseCode());
            }

        } catch (Exception e) {
            // Rethrowing as-is keeps the original exception type, and the finally still releases
            // the streams and the connection first.
            throw e;
        } finally {
            if (outputstreamwriter != null) {
                outputstreamwriter.close();
            }
            if (outputstream != null) {
                outputstream.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (inputstreamreader != null) {
                inputstreamreader.close();
            }
            if (inputstream != null) {
                inputstream.close();
            }
            connection.disconnect();
        }
        // The returned body has its line breaks removed, since readLine drops terminators.
        return strbuff.toString();
    }

}
