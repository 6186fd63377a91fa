/*
 * Loads the product list and opens web payments, doing network work on a background thread and
 * handing results back on the UI thread. pay and queryProducts each overwrite the instance's
 * activity and the static callBack, so the latest caller receives every later result, including
 * the results of retries. queryProducts builds an encoded request, reshapes each returned product
 * into a fixed set of fields and stores the list in PayManager. On failure it either reports
 * through reportError or calls scheduleRetry, whose timer task runs queryProducts again with the
 * stored activity and callback.
 */
package app.sdk.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import app.shield.SignatureUtils;
import app.sdk.core.module.report.NeoUnpackTask;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.pay.PayManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPayManager {
    /**
     * Counts retries scheduled so far. Only scheduleRetry increments it and no shown code lowers
     * it, so the limit of 2 spans every queryProducts call on this instance.
     */
    public int retryCount = 0;
    /**
     * Replaced by a fresh list at the start of each queryProducts run and then shared with
     * PayManager and the success runnable; each entry is one product serialized as JSON text.
     */
    public List<String> skuList;
    public static MPayManager instance = null;
    /**
     * Static, so a later pay or queryProducts call replaces the callback that an earlier, still
     * running request will report to.
     */
    public static InitCallBack callBack;
    /**
     * Used to start the payment intent and to post every result to the UI thread, so it must still
     * be set when a background task finishes.
     */
    public Activity activity;

    /**
     * Created on the first call; every later caller shares the same instance and its fields.
     */
    public static MPayManager getInstance() {
        if (instance == null) {
            instance = new MPayManager();
        }
        return instance;
    }

    /**
     * Posts the server, order and role identifiers to the payment endpoint and opens the response
     * body as a URI; str is the order id.
     */
    public void pay(Activity activity, final GameData gameData, final String str, InitCallBack initCallBack) {
        this.activity = activity;
        callBack = initCallBack;
        NeoLog.i("PayMPay payment  pay " + str);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("op_id", NeoData.getInstance().getOpId());
                    paramsMap.put("game_id", NeoData.getInstance().getGameId());
                    paramsMap.put("server_id", gameData.getServerId());
                    paramsMap.put("order_id", str);
                    paramsMap.put("role_id", gameData.getRoleId());
                    NeoLog.i("params:" + paramsMap);
                    // A failed request throws into the catch below, so no intent is started
                    // without a response body.
                    String doPost = new HttpResult().doPost(NeoUrl.payMentWallUrl(), paramsMap);
                    NeoLog.i("payment to pay:" + doPost);
                    // The catch block closes the spinner as well, so it is closed whether the
                    // request succeeds or fails.
                    ProgressUtil.getInstance().closeProgressDialog();
                    // ACTION_VIEW lets the system choose an app for the URI, and
                    // FLAG_ACTIVITY_NEW_TASK starts that app in its own task.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(doPost));
                    MPayManager.this.activity.startActivity(intent);
                } catch (Exception e) {
                    ProgressUtil.getInstance().closeProgressDialog();
                    NeoLog.e("payment to pay Exception:" + e.getLocalizedMessage());
                    String str = "payment to pay Exception:" + e.getLocalizedMessage();
                    // The caller hears of the failure, with code 1903012, only when a callback is
                    // set; the log entry below is saved either way.
                    if (callBack != null) {
                        MPayManager.this.activity.runOnUiThread(new PayFailRunnable(MPayManager.this, 1903012, str));
                    }
                    Collections.getInstance().saveLog(MPayManager.this.activity, 7, "2", NeoUtils.getPostData("", ""), NeoUtils.getErrorMsg(1903012, str), "");
                }
            }
        });
    }

    /**
     * Each run replaces the stored activity and callback, and a later retry through
     * RetryProductListTask reuses them.
     */
    public void queryProducts(Activity activity, InitCallBack callback) {
        NeoLog.i("PayMentWall Pay  getProductList ");
        this.activity = activity;
        callBack = callback;
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MPayManager.this.skuList = new ArrayList();
                    HashMap<String,Object> paramsMap = new HashMap<>();
                    paramsMap.put("hashValue", SignatureUtils.getHashValue(MPayManager.this.activity));
                    paramsMap.put("md5Value", SignatureUtils.getMd5Value(MPayManager.this.activity));
                    paramsMap.put("opId", NeoData.getInstance().getOpId());
                    paramsMap.put("gameId", NeoData.getInstance().getGameId());
                    paramsMap.put("timestamp", "" + NeoUtils.getTimes(false));
                    String jsonString = NeoUtils.getJson(paramsMap);
                    // CR, LF and CRLF are stripped from the secret, the iv, the encoded payload
                    // and the key value, so each is sent as a single line.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonString, secret, iv).replaceAll("\r\n|\r|\n", "");
                    // getRSA receives iv followed by secret, the same two values given to getData
                    // above, so both calls must use the same pair.
                    String publicKeyRSA = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("opId", NeoData.getInstance().getOpId());
                    requestParams.put("gameId", NeoData.getInstance().getGameId());
                    requestParams.put("data", data);
                    String dataPost = new HttpResult().dataPost(NeoUrl.getProducts(), requestParams, data, publicKeyRSA);
                    NeoLog.i("result:" + dataPost);
                    JSONObject jSONObject = new JSONObject(dataPost);
                    // getInt throws when code is missing or not numeric, which sends the response
                    // into the generic catch and its retry path.
                    int optInt = jSONObject.getInt("code");
                    if (optInt != 0) {
                        // 147 reports that top-up is off. 104 refreshes the time with
                        // getTimes(true) and retries, then reports once retries are used. Any
                        // other non-zero code is reported with its code.
                        if (optInt == 147) {
                            MPayManager.reportError(MPayManager.this, optInt, "Top up is off!");
                        } else if (optInt == 104) {
                            NeoUtils.getTimes(true);
                            if (MPayManager.this.retryCount >= 2) {
                                MPayManager.reportError(MPayManager.this, optInt, "result:" + dataPost);
                            } else {
                                MPayManager.scheduleRetry(MPayManager.this);
                            }
                        } else {
                            MPayManager.reportError(MPayManager.this, optInt, "result:" + dataPost);
                        }
                    } else {
                        JSONArray productArray = jSONObject.getJSONArray("data");
                        for (int i = 0; i < productArray.length(); i++) {
                            NeoLog.i("getProductList i:" + i + " , list:" + productArray.getString(i));
                            // Each element is read as a string and parsed again, so the array may
                            // hold either JSON objects or JSON text.
                            JSONObject product = new JSONObject(productArray.getString(i));
                            // The fields are set in order. If product_id is missing, none are set;
                            // if price is missing, only productId and type are set. The product is
                            // added to the list in either case.
                            try {
                                product.put("productId", product.getString("product_id"));
                                product.put("type", "inapp");
                                // getDouble always yields a double, so a price of 5 becomes USD5.0
                                // and 4.99 becomes USD4.99.
                                product.put("price", "USD" + product.getDouble("price"));
                                product.put("price_amount_micros", "");
                                product.put("price_currency_code", "USD");
                                product.put("title", "");
                                product.put("description", "");
                            } catch (Exception e) {
                                NeoLog.e("JSONObject Exception:" + e.getLocalizedMessage());
                            }
                            MPayManager.this.skuList.add(product.toString());
                        }
                        // Records, in seconds since boot, when the list was fetched, then stores
                        // the list.
                        PayManager.getInstance().setmListTime(SystemClock.elapsedRealtime() / 1000);
                        PayManager.getInstance().setSkuList(MPayManager.this.skuList);
                        MPayManager.this.activity.runOnUiThread(new ProductSuccessRunnable(MPayManager.this, MPayManager.this.skuList));
                    }
                } catch (SocketTimeoutException e2) {
                    NeoLog.e("SocketTimeoutException:" + e2.getLocalizedMessage());
                    MPayManager.reportError(MPayManager.this, 1900001, e2.getMessage());
                } catch (Exception e3) {
                    NeoLog.e("Exception:" + e3.getLocalizedMessage());
                    // Other failures are retried until retryCount reaches 2 and are then reported
                    // as 1903005.
                    if (MPayManager.this.retryCount == 2) {
                        MPayManager.reportError(MPayManager.this, 1903005, "Exception:" + e3.getLocalizedMessage());
                    } else {
                        MPayManager.scheduleRetry(MPayManager.this);
                    }
                    e3.printStackTrace();
                }
            }
        });
    }

    // Retries the product list request at most twice, 5 seconds later each time
    public static void scheduleRetry(MPayManager manager) {
        if (manager.retryCount < 2) {
            manager.retryCount += 1;
            // Timer(true) runs on a daemon thread, and a new Timer is created for each retry.
            new Timer(true).schedule(new RetryProductListTask(manager), 5000L);
        }
    }

    /**
     * Posts the error through manager.activity, so the activity must still be set at this point.
     */
    public static void reportError(MPayManager manager, int code, String message) {
        manager.activity.runOnUiThread(new NeoUnpackTask(manager, code, message));
    }
}
