package app.network.const_;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import app.shield.SignatureUtils;
import app.shield.StringCache;
import app.dns.DnsResolver;
import sdk.review.new_.InitCallback;
import sdk.review.new_.SdkInitializer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class HttpUtils {

    public static volatile OkHttpClient client;
    public static String charset;

    static {

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                NeoLog.d(message);
            }
        });

        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        if (NeoUrl.getIsTest()) {
            client = new OkHttpClient.Builder()
                    .dns(new DnsResolver())
                    .addInterceptor(logInterceptor)
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new RetryInterceptor(2))
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .dns(new DnsResolver())
                    .addInterceptor(logInterceptor)
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new RetryInterceptor(2))
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        }
        charset = "utf-8";

    }


    public static Headers buildHeaders(String sign) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept-Charset", charset);
        builder.add("Content-Type", "application/x-www-form-urlencoded");

        NeoLog.i("setRequestProperty SIGN:" + sign);
        builder.add("SIGN", sign);

        try {
            NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
            builder.add("gameId", NeoData.getInstance().getGameId());
        } catch (Exception e) {
            builder.add("gameId", "");
            NeoLog.e("setRequestProperty gameId Exception");
        }

        try {
            NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
            builder.add("opId", NeoData.getInstance().getOpId());
        } catch (Exception e) {
            builder.add("opId", "");
            NeoLog.e("setRequestProperty opId Exception");
        }

        try {
            NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            builder.add("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            builder.add("deviceId", "");
            NeoLog.e("setRequestProperty deviceId Exception");
        }

        try {
            builder.add("LANG", SignatureUtils.getLanguage(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            builder.add("LANG", "en");
            NeoLog.e("setRequestProperty getLanguage Exception");
        }

        try {
            NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
            builder.add("sdkVersion", NeoData.getInstance().getSdkVersion());
        } catch (Exception e) {
            builder.add("sdkVersion", "");
            NeoLog.e("setRequestProperty getSdkVersion Exception");
        }

        try {
            NeoLog.i("GAMEVERSION:" + SdkInitializer.getInstance().currentVersion);
            builder.add("GAMEVERSION", SdkInitializer.getInstance().currentVersion);
        } catch (Exception e) {
            builder.add("GAMEVERSION", "");
            NeoLog.e("setRequestProperty GAMEVERSION Exception");
        }

        try {
            NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
            builder.add("machineModel", NeoUtils.getDeviceName());
        } catch (Exception e) {
            builder.add("machineModel", "");
            NeoLog.e("setRequestProperty getDeviceName Exception");
        }

        try {
            NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
            builder.add("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        } catch (Exception e) {
            builder.add("sdkResourceVersion", "");
            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
        }

        try {
            NeoLog.i("common:" + NeoUtils.getCommon());
            builder.add("common", NeoUtils.getCommon());
        } catch (Exception e) {
            builder.add("common", "");
            NeoLog.e("setRequestProperty common Exception ");
        }

        try {
            // 由原生签名工具生成的二次签名
            if (ContextUtil.context != null) {
                String sign2 = FoolToolInstances.fooTool.fooMethod(sign, ContextUtil.context);
                String encode = new String(Base64.decode(sign2.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT), "UTF-8");
                builder.add("sign2", encode);
            }
        } catch (Exception e) {
            builder.add("sign2", "");
            NeoLog.e("setRequestProperty sign2 Exception ");
        }

        return builder.build();
    }

    public static void postAsync(String inUrl, Map<String, Object> params, String sign, HttpCallback callback) {
        NeoLog.i("realUrl:" + inUrl + " , params:" + params.toString());
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), StringCache.get("Neo_poor_network"));
            ((InitCallback) callback).owner.host.retryCheckUpdate(1901002,
                    "init Exception: network not connected", "", "");
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.keySet()) {
                builder.add(key, params.get(key) == null ? "" : params.get(key) + "");
            }

            Request.Builder reqBuilder = new Request.Builder()
                    .url(inUrl)
                    .headers(buildHeaders(sign))
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", HttpUtils.getUserAgent())
                    .post(builder.build());
            Request request = reqBuilder.build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    InitCallback initCallback = (InitCallback) callback;
                    if (e instanceof SocketTimeoutException) {
                        NeoLog.e("init SocketTimeoutException:" + e.getLocalizedMessage());
                        initCallback.owner.host.retryCheckUpdate(1900001,
                                "init SocketTimeoutException:" + e.getMessage(), "", "");
                    } else {
                        NeoLog.e("init Exception:" + e.getLocalizedMessage());
                        initCallback.owner.host.retryCheckUpdate(1901002,
                                "init Exception:" + e.getMessage(), "", "");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    InitCallback initCallback = (InitCallback) callback;
                    try {
                        NeoLog.i("init result:" + body);
                        JSONObject object = new JSONObject(body);
                        int code = object.getInt("code");
                        String msg = object.getString("msg");
                        if (code == 0) {
                            String info = NeoUtils.decryptFromBase64(object.getString("data"),
                                    initCallback.decryptKey, initCallback.decryptIv)
                                    .replaceAll("\r\n|\r|\n", "");
                            NeoLog.i("init result info:" + info);
                            SdkInitializer.handleHotUpdate(initCallback.owner.host, info);
                        } else {
                            initCallback.owner.host.retryCheckUpdate(code,
                                    "init error code:" + code + " , msg" + msg,
                                    initCallback.extraInfo, initCallback.extraData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        initCallback.owner.host.retryCheckUpdate(1901002,
                                "init Exception:" + ex.getMessage(), "", "");
                    }
                }
            });
        }
    }

    public static volatile String USER_AGENT = "";

    public static String getUserAgent() {
        if (TextUtils.isEmpty(USER_AGENT)) {
            String agent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    agent = WebSettings.getDefaultUserAgent(ContextUtil.context);
                } catch (Exception e) {
                    agent = System.getProperty("http.agent");
                }
            } else {
                agent = System.getProperty("http.agent");
            }
            // 将不可打印字符转义为 \\uXXXX
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = agent.length(); i < length; i++) {
                char c = agent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            USER_AGENT = sb.toString();
        }
        return USER_AGENT;
    }

    public static String postSync(String url, Map<String, ?> params) throws Exception {
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), StringCache.get("Neo_poor_network"));
            return "";
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    builder.add(key, params.get(key) == null ? "" : params.get(key) + "");
                }
            }
            Request.Builder reqBuilder = new Request.Builder()
                    .url(url);

            Headers.Builder headers = new Headers.Builder();

            try {
                NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
                headers.add("gameId", NeoData.getInstance().getGameId());
            } catch (Exception e) {
                headers.add("gameId", "");
                NeoLog.e("setRequestProperty gameId Exception");
            }

            try {
                NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
                headers.add("opId", NeoData.getInstance().getOpId());
            } catch (Exception e) {
                headers.add("opId", "");
                NeoLog.e("setRequestProperty opId Exception");
            }

            try {
                NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                headers.add("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            } catch (Exception e) {
                headers.add("deviceId", "");
                NeoLog.e("setRequestProperty deviceId Exception");
            }

            try {
                headers.add("LANG", SignatureUtils.getLanguage(NeoManager.getInstance().getContext()));
            } catch (Exception e) {
                headers.add("LANG", "en");
                NeoLog.e("setRequestProperty getLanguage Exception");
            }

            try {
                NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
                headers.add("sdkVersion", NeoData.getInstance().getSdkVersion());
            } catch (Exception e) {
                headers.add("sdkVersion", "");
                NeoLog.e("setRequestProperty getSdkVersion Exception");
            }

            try {
                NeoLog.i("GAMEVERSION:" + SdkInitializer.getInstance().currentVersion);
                headers.add("GAMEVERSION", SdkInitializer.getInstance().currentVersion);
            } catch (Exception e) {
                headers.add("GAMEVERSION", "");
                NeoLog.e("setRequestProperty GAMEVERSION Exception");
            }

            try {
                NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
                headers.add("machineModel", NeoUtils.getDeviceName());
            } catch (Exception e) {
                headers.add("machineModel", "");
                NeoLog.e("setRequestProperty getDeviceName Exception");
            }

            try {
                NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
                headers.add("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            } catch (Exception e) {
                headers.add("sdkResourceVersion", "");
                NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
            }

            try {
                NeoLog.i("common:" + NeoUtils.getCommon());
                headers.add("common", NeoUtils.getCommon());
            } catch (Exception e) {
                headers.add("common", "");
                NeoLog.e("setRequestProperty common Exception ");
            }

            Request request = reqBuilder.headers(headers.build())
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", HttpUtils.getUserAgent())
                    .post(builder.build())
                    .build();


            String body = "";

            try {
                Response response = client.newCall(request).execute();
                body = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return body;
        }

    }
}
