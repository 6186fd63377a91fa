/*
 * Fetches the SDK's payment settings from the common endpoint on a worker thread, then either
 * opens a payment screen or retries. callCommon builds a JSON map of game, device, signature and
 * user fields, encrypts it with the configured secret and IV, RSA-wraps that IV and secret under
 * the public key, and posts both. A code-0 reply is decrypted and its four settings stored on the
 * SdkInitializer singleton; with a callback, the UI thread then shows PayViewDialog or asks
 * PayManager for an order id. Failures go to callback.onFail, or, when the callback is null, to
 * retryCommon, which re-enters callCommon and shares retryCount through the CommonRequest object.
 */
package app.sdk.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.module.pay.PayManager;

import sdk.review.new_.SdkInitializer;
import app.sdk.report.BackKeyListener;
import app.sdk.report.PayViewDialog;
import app.shield.SignatureUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonRequest {

    /**
     * Callers pass a ResultCallback carrying the manager and the game's pay map, or null.
     */
    public abstract static class ResultCallback {
        /**
         * manager supplies the activity (act) and the game data (mGameData) used when the pay flow
         * opens; payParams is handed as is to either the pay dialog or PayManager.getOrderId.
         */
        public final NeoManager manager;
        public final Map<String, String> payParams;

        public ResultCallback(NeoManager manager, Map<String, String> payParams) {
            this.manager = manager;
            this.payParams = payParams;
        }

        /**
         * Receives the server's nonzero code and msg, 1900001 on a socket timeout, or 1902019 on
         * any other exception; it is called on the worker thread, not the UI thread.
         */
        public abstract void onFail(int code, String msg);
    }

    public static CommonRequest instance;
    /**
     * Shared by every retry of one CommonRequest; retryCommon re-sends while it is at most 6, so
     * starting from 0 the counts 0 through 6 give seven re-sends, after which failures only
     * increment it.
     */
    public int retryCount = 0;

    /**
     * 公共请求
     */
    public void callCommon(final Activity activity, final GameData mGameData, final ResultCallback callback) {
        NeoLog.i("android callCommon########");
        // The whole request runs here, so callCommon itself returns at once and the result arrives
        // later through the callback or the retry path.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null user info or game data throws a NullPointerException further down,
                    // which the generic catch reports as code 1902019.
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
                    long timestamp = NeoUtils.getTimes(true);
                    HashMap<String, Object> dataParams = new HashMap<>();
                    dataParams.put("opId", NeoData.getInstance().getOpId());
                    dataParams.put("gameId", NeoData.getInstance().getGameId());
                    dataParams.put("hashValue", SignatureUtils.getHashValue(activity));
                    dataParams.put("md5Value", SignatureUtils.getMd5Value(activity));
                    dataParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    dataParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    dataParams.put("gameVersion", SdkInitializer.getInstance().currentVersion);
                    dataParams.put("isTest", SdkInitializer.getInstance().clientTag);

                    dataParams.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    dataParams.put("timestamp", timestamp);
                    dataParams.put("account", userInfo.getAccount());
                    dataParams.put("token", userInfo.getAccessToken());
                    dataParams.put("serverId", mGameData.getServerId());
                    dataParams.put("roleId", mGameData.getRoleId());

                    // The serialized map is the plaintext; line breaks are stripped from the key,
                    // IV and ciphertext so each travels as a single-line string, which matters
                    // because data is also sent as an HTTP header value.
                    String jsonStrData = NeoUtils.getJson(dataParams);
                    String mEncKey = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonStrData, mEncKey, mIv).replaceAll("\r\n|\r|\n", "");
                    // The IV and secret are joined in that order and RSA-encrypted with the
                    // configured public key, so the receiver can recover the symmetric values that
                    // decrypt data.
                    String rasStr = (mIv + mEncKey);
                    String rsa = NeoUtils.getRSA(rasStr, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    // Headers repeat only the identification fields in the clear; device, user and
                    // role fields travel solely inside the encrypted data.
                    HashMap<String, Object> headers = new HashMap<String, Object>();
                    headers.put("opId", NeoData.getInstance().getOpId());
                    headers.put("gameId", NeoData.getInstance().getGameId());
                    headers.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    headers.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    headers.put("gameVersion", SdkInitializer.getInstance().currentVersion);
                    headers.put("isTest", SdkInitializer.getInstance().clientTag);
                    dataParams.put("account", userInfo.getAccount());
                    headers.put("data", data);
                    HttpResult httpResult = new HttpResult();
                    // A timeout in dataPost surfaces as SocketTimeoutException and is handled by
                    // the first catch below.
                    String result = httpResult.dataPost(NeoUrl.commonUrl(), headers, data, rsa);
                    NeoLog.i("callCommon result:" + result);

                    // The reply must be JSON with an integer code and a string msg; a missing or
                    // mistyped field throws JSONException into the generic catch.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        // The reply's data field is decrypted with the same secret and IV that
                        // encrypted the request.
                        String info = NeoUtils.decryptFromBase64(jsonObject.getString("data"), mEncKey, mIv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("callCommon result info:" + info);

                        // Failures while reading info are only logged; neither the callback nor a
                        // retry is triggered, and the settings keep their earlier values.
                        try {
                            JSONObject infoObject = new JSONObject(info);
                            String paymentwall = infoObject.getString("paymentwall");
                            String default_pay = infoObject.getString("default_pay");
                            String paymentwall_buff = infoObject.getString("paymentwall_buff");
                            // The string flags count as on only when exactly "1": paymentwall "1"
                            // enables it, while "0" or "true" leave it off; is_recharge_open is
                            // read as an integer instead.
                            boolean is_recharge_open = infoObject.getInt("is_recharge_open") == 1;

                            SdkInitializer.getInstance().paymentwallEnabled = paymentwall.equals("1");
                            SdkInitializer.getInstance().paymentwallBuff = paymentwall_buff;
                            SdkInitializer.getInstance().defaultPay = default_pay.equals("1");
                            SdkInitializer.getInstance().rechargeOpen = is_recharge_open;

                            // The pay flow runs only when a callback is given; retries pass null,
                            // so they only refresh the stored settings.
                            if (callback != null) {
                                // The dialog work is posted to the UI thread because Android views
                                // may only be built and shown there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ResultCallback payCallback = callback;
                                        NeoUtils.logOnClick("dc_neo_sdk_pay_click", 0);
                                        // The dialog path needs defaultPay, paymentwallEnabled and
                                        // isTransfer("pay") all true; for example defaultPay true
                                        // with paymentwall "0" falls through to
                                        // PayManager.getOrderId.
                                        if (SdkInitializer.getInstance().defaultPay
                                                && SdkInitializer.getInstance().paymentwallEnabled
                                                && NeoUtils.isTransfer("pay")) {
                                            PayViewDialog payView = PayViewDialog.getInstance();
                                            Activity payActivity = payCallback.manager.act;
                                            Map payParams = payCallback.payParams;
                                            InitCallBack back = NeoManager.callBack;
                                            payView.activity = payActivity;
                                            NeoLog.e("NeoPayView pay:");
                                            try {
                                                Dialog dialog = payView.dialog;
                                                // A dialog that is already showing is left
                                                // untouched, so a repeated request does not stack a
                                                // second one.
                                                if (dialog != null && dialog.isShowing()) {
                                                    NeoLog.e("NeoPayView Not closed, no operation\uff01");
                                                } else {
                                                    // A fresh untitled, transparent, non-cancelable
                                                    // dialog is built on the manager's activity each
                                                    // time; the back key is routed to BackKeyListener
                                                    // instead of dismissing it.
                                                    payView.dialog = new Dialog(payView.activity);
                                                    payView.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    payView.dialog.getWindow()
                                                            .setBackgroundDrawableResource(android.R.color.transparent);
                                                    payView.dialog.setCancelable(false);
                                                    payView.dialog.setOnKeyListener(new BackKeyListener(payView));
                                                    payView.setupContent(payView.dialog, payParams, back);
                                                    // Any open progress dialog is closed just before the
                                                    // pay dialog appears.
                                                    ProgressUtil.getInstance().closeProgressDialog();
                                                    payView.dialog.show();
                                                }
                                            } catch (Exception e) {
                                                // Errors while building or showing the dialog are
                                                // only logged; the caller is not notified through
                                                // onFail.
                                                NeoLog.e("NeoPayView pay Exception:" + e.getLocalizedMessage());
                                            }
                                        } else {
                                            PayManager.getInstance().getOrderId(payCallback.manager.act,
                                                    payCallback.payParams, payCallback.manager.mGameData,
                                                    NeoManager.callBack);
                                        }
                                    }
                                });

                            }
                            NeoLog.i("payments:" + paymentwall + " , paymentsbuff:" + paymentwall_buff + " , googles:" + default_pay);
                        } catch (Exception e) {
                            NeoLog.e("startService Exception\uff1a" + e.getLocalizedMessage());
                        }
                    } else {
                        // With no callback a failure code leads to another attempt; with a
                        // callback the caller decides what to do.
                        if (callback == null)
                            retryCommon(CommonRequest.this, activity, mGameData, code, "callCommon error code:" + code + " , msg" + msg, data, rsa);
                        else {
                            callback.onFail(code, msg);
                        }
                    }

                } catch (SocketTimeoutException e) {
                    // A timeout is reported as code 1900001, whether it goes to the retry path or
                    // the callback.
                    NeoLog.e("callCommon SocketTimeoutException:" + e.getLocalizedMessage());
                    if (callback == null)
                        retryCommon(CommonRequest.this, activity, mGameData, 1900001, "callCommon SocketTimeoutException:" + e.getMessage(), "", "");
                    else {
                        callback.onFail(1900001, "callCommon SocketTimeoutException:" + e.getMessage());
                    }
                } catch (Exception e) {
                    // Any other failure, including JSON parsing and null data, is reported as code
                    // 1902019.
                    NeoLog.e("callCommon Exception:" + e.getLocalizedMessage());
                    if (callback == null)
                        retryCommon(CommonRequest.this, activity, mGameData, 1902019, "callCommon Exception:" + e.getMessage(), "", "");
                    else {
                        callback.onFail(1902019, "callCommon Exception:" + e.getMessage());
                    }
                }
            }
        });
        // Logged as soon as the worker is scheduled, before the request has completed.
        NeoLog.i("callCommon end!");
    }

    // Re-sends the request after one second while the retry count is at most 6
    public static void retryCommon(CommonRequest com, final Activity activity, final GameData mData, final int code, final String msg, final String str, final String key) {
        NeoLog.i("reCheckUpdata########");
        // When called from callCommon's worker, the one-second sleep blocks that worker thread
        // rather than the UI thread.
        if (com.retryCount <= 6) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + com.retryCount);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            // callCommon returns immediately, so the increment below happens before the new
            // attempt finishes; once the count passes 6 no attempt is made but it still
            // increments.
            com.callCommon(activity, mData, null);
        }
        com.retryCount++;

    }

}
