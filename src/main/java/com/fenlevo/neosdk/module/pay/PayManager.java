package com.fenlevo.neosdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.platform.NeoPlatformBase;

import app.shield.SignatureUtils;
import app.shield.StringCache;
import app.prefs.PreferenceUtil;
import sdk.review.new_.SdkInitializer;
import app.sdk.report.MPayManager;
import app.sdk.report.PayViewDialog;
import app.account.AccountStore;
import do_.do_.do_.platform.PlatformManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Single instance, created lazily by getInstance; all payment state below lives on it and is
     * touched from the UI thread, ThreadUtil sub threads and billing callbacks.
     */
    private static PayManager payManager;
    /**
     * Built once by payInit and reused; the billing entry points call payInit again when it is
     * still null.
     */
    private BillingClient billingClient = null;
    private int toConnection = 0;
    private boolean isPay = false;
    /**
     * Server order id from the latest successful createHttp, set in onPay; cancleOrder cancels it,
     * and toNotify falls back to it when a purchase JSON has no profile id.
     */
    private String mOrderId = "";
    /**
     * Callback of the most recent getProductList, getOrderId or goodsNotify call; every later
     * result, from whichever flow, is reported to it.
     */
    private InitCallBack payallBack;
    /**
     * Set true when billing setup finishes, and false on disconnect or onDestory; the billing
     * entry points check it before they use billingClient.
     */
    private boolean isConnection = false;
    /**
     * Blocks a second getOrderId while one is running; cleared by the 10 s timer in getOrderId and
     * by every onPurchasesUpdated result.
     */
    public boolean isInpay = false;
    /**
     * Activity used for UI posts, dialogs, preferences and login lookups; overwritten by payInit,
     * getProductList and getOrderId.
     */
    private Activity act;
    /**
     * Seconds of elapsedRealtime at which skuList was last filled; compared against productTiem.
     */
    private long mListTime = 0;
    /**
     * Lifetime of the cached skuList, in seconds.
     */
    public int productTiem = 300;
    /**
     * JSON strings of product details from the last successful getSkuDetail, served again while
     * younger than productTiem.
     */
    private List<String> skuList;
    /**
     * Product ids of owned purchases that carry no profile id; cleared by onResume, refilled by
     * processPurchases and read by GoodsListTask.
     */
    public List<String> goodsList = new ArrayList<>();

    /**
     * The same held purchases keyed by first product id, so toGoodsNotify can find the Purchase to
     * report; a later purchase with the same id replaces the earlier entry.
     */
    public Map<String, Purchase> goodsMap = new HashMap<>();
    /**
     * First owned product whose id contains .pre., stored only while the account has no saved
     * pre-registration.
     */
    public String preRegistration = "";
    /**
     * Parameters of the current pay or goods call; productId, customData and quantity are read by
     * createHttp, googlePay and getOrderIdToPay.
     */
    private Map<String, String> mParams;
    /**
     * Kept from goodsNotify and read by toGoodsNotify to find the product to redeem.
     */
    public Map<String, String> goodsParams;
    /**
     * True during goodsNotify so that onPay redeems a held purchase instead of opening a payment;
     * getOrderId sets it back to false.
     */
    private boolean isGoodsNotify = false;

    /**
     * Retry counters for productHttp, createHttp, notifyHttp and cancelOrder. Each is checked
     * against 3 before it is incremented, so the values 0 to 3 allow four retries, and the
     * matching fail method resets it.
     */
    private int reCheck = 0;
    private int reCheckOrder = 0;
    private int reNotify = 0;
    /**
     * Backoff step used by retry(); it starts at 1 and is only ever incremented.
     */
    private int retryTime = 1;
    private int reCancelOrder = 0;

    private PayManager() {
    }

    /**
     * get PayManager instance;
     *
     * @return
     */
    public static synchronized PayManager getInstance() {
        // Synchronized, so concurrent first calls still create just one instance.
        if (payManager == null) {
            payManager = new PayManager();
        }
        return payManager;
    }


    /**
     * init Google Pay lib
     *
     * @param act
     */
    public void payInit(final Activity act) {
        // Stored before any billing work so that later listener callbacks can post to this
        // activity.
        this.act = act;
        try {
            // The client and its listener are built once; later calls only try to connect.
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(act)
                        .enablePendingPurchases()
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                                NeoLog.i("onPurchasesUpdated code:" + billingResult.getResponseCode());
                                // Cleared for every result code, so a new getOrderId is accepted
                                // once the billing flow has returned.
                                isInpay = false;
                                try {
                                    NeoLog.i("list :" + list);
                                } catch (Exception e) {
                                    NeoLog.e("list Parse failed, unable to parse");
                                }

                                // On success the purchases in list are not read here; onResume
                                // re-queries owned purchases and processPurchases sends each paid
                                // one to the server.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                        && list != null) {
                                    PayViewDialog.getInstance().dismiss();
                                    onResume();
                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                    // Handle an error caused by a user cancelling the purchase flow.
                                    ProgressUtil.getInstance().closeProgressDialog();
                                    // The cancel callback is posted to the UI thread, and the
                                    // server order created by createHttp is then cancelled through
                                    // cancleOrder.
                                    PayManager.this.act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            payallBack.onPayFail("1903001", "Google Pay canceled");
                                        }
                                    });
                                    cancleOrder();
                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    PayViewDialog.getInstance().dismiss();
                                    onResume();
                                } else {
                                    // Any other code is only logged, and the caller gets no
                                    // callback from this listener.
                                    NeoLog.e("Handle any other error codes.  code:" + billingResult.getResponseCode());
                                }
                            }
                        })
                        .build();

            }
            // Called on every payInit; delayConnection does nothing while a connection is
            // recorded.
            delayConnection();
        } catch (Exception e) {
            NeoLog.e("payInit Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * 延迟连接google
     */
    private void delayConnection() {
        // Skips when there is no client or a connection is already recorded. The result arrives
        // asynchronously, so callers that need the connection either return or wait before they
        // use the client.
        if (billingClient != null && !isConnection) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    NeoLog.i("Google service connected successfully！" + "onBillingSetupFinished");
                    // Marks the client as usable; onPay waits 1000 ms after starting a connection
                    // so that this can run first.
                    isConnection = true;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    NeoLog.e("Google service disconnected！" + "onBillingServiceDisconnected");
                    isConnection = false;
                }
            });
        }
    }


    /**
     * 获取商品详情
     */
    public void getProductList(final InitCallBack callback) {
        NeoLog.i("google pay  getProductList!");
        act = NeoManager.getInstance().getContext();
        // isPay false makes productList send the server ids to getSkuDetail or the platform
        // instead of to payment.
        this.isPay = false;
        this.payallBack = callback;

        // The cache is served while it is at most productTiem seconds old. For example, with
        // mListTime 1000 and now 1200 the age is 200 ≤ 300, so the cache is used; at 1301 the list
        // is fetched again.
        boolean isGet = (SystemClock.elapsedRealtime() / 1000 - mListTime) <= productTiem;
        NeoLog.i("isGet skuList!=null:" + (skuList != null) + " , isGet:" + (SystemClock.elapsedRealtime() / 1000 - mListTime));
        if (skuList != null && isGet) {
            NeoLog.i("isGet skulist:" + skuList.toString());
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onProductSuccess(skuList);
                }
            });
        } else {
            // Refresh path: productHttp fetches the server ids, then productList calls
            // getSkuDetail, which fills the cache and reports the details.
            productHttp();
        }
    }


    /**
     * 获取商品详情
     */
    public void getSkuDetail(List<String> productIdList) {
        try {
            // get a billingClient service connection.
            if (!isConnection) {
                delayConnection();
                return;
            }
            // With no client, payInit builds and connects one and this request also ends without a
            // callback.
            if (billingClient == null) {
                payInit(act);
                return;
            }
            //add productIds.
            NeoLog.i("productIdList:" + productIdList.toString());
            List<String> skuJsonList = new ArrayList<>();//商品具体信息
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // Every server id is queried as a one-time INAPP product.
            for (String productId : productIdList) {
                QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
                product.setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP);
                products.add(product.build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(products).build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {

                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    NeoLog.i("onSkuDetailsResponse:" + billingResult.getResponseCode());
                    // A non-OK query reports failure through payallBack on the UI thread and
                    // leaves the cache untouched.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        NeoLog.e("onSkuDetailsResponse code = " + billingResult.getResponseCode());
                        if (null != payallBack) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payallBack.onProductFail("1903005", "Google payment environment detection error:" + billingResult.getResponseCode() + " ," + billingResult.getDebugMessage());
                                }
                            });
                        }
                        return;
                    }
                    if (null != skuDetailsList && !skuDetailsList.isEmpty()) {
                        NeoLog.i("skuDetailsList:" + skuDetailsList.toString());
                        for (ProductDetails details : skuDetailsList) {
                            JSONObject jsonData = new JSONObject();
                            try {

                                // To get offer details pricing from the product using oneTimePurchaseOfferDetails object
                                ProductDetails.OneTimePurchaseOfferDetails offerDetails =
                                        details.getOneTimePurchaseOfferDetails();

                                jsonData.put("productId", details.getProductId());
                                jsonData.put("type", details.getProductType());
                                // offerDetails is null for a product without one-time offer
                                // details; the exception is caught and the JSON keeps only
                                // productId and type.
                                jsonData.put("price", offerDetails.getFormattedPrice());
                                jsonData.put("price_amount_micros", offerDetails.getPriceAmountMicros());
                                jsonData.put("price_currency_code", offerDetails.getPriceCurrencyCode());
                                jsonData.put("title", details.getTitle());
                                jsonData.put("description", details.getDescription());
                            } catch (Exception e) {
                                NeoLog.e("getSkuDetail Exception:" + e.getLocalizedMessage());
                            }
                            // Added even when building the JSON stopped partway, so the list holds
                            // one entry per returned product.
                            skuJsonList.add(jsonData.toString());
                        }
                        if (null != payallBack) {
                            // The cache time and list are stored only when a callback exists, so
                            // nothing is cached while payallBack is null.
                            mListTime = SystemClock.elapsedRealtime() / 1000;
                            setSkuList(skuJsonList);
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payallBack.onProductSuccess(skuJsonList);
                                }
                            });
                        }
                    } else {
                        NeoLog.e("onSkuDetailsResponse skuDetailsList.isEmpty()");
                        if (null != payallBack) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payallBack.onProductFail("1903005", "Google Pay product list getting error:" + billingResult.getResponseCode() + " ," + billingResult.getDebugMessage());
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the query, for example from a null productIdList,
            // are reported as an unreachable service.
            NeoLog.e("getSkus Exception:" + e.getLocalizedMessage());

            if (payallBack != null) {

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payallBack.onProductFail("1903005", "Google payment service is unreachable! Exception:" + e.getLocalizedMessage());
                    }
                });
            }
        }
    }

    /**
     * 设置SKUlist
     *
     * @param skus
     */
    public void setSkuList(List<String> skus) {
        // Replaces the cache without touching mListTime, so the age check in getProductList still
        // uses the previous fill time.
        skuList = skus;
    }

    /**
     * init pay
     *
     * @param params
     * @param gameData
     * @param payallBack
     * @param act
     */
    public void getOrderId(Activity act, Map<String, String> params, GameData gameData, InitCallBack payallBack) {
        this.payallBack = payallBack;
        this.act = act;
        // Leaves goods mode so onPay starts a normal payment; isPay true makes productList
        // continue to getOrderIdToPay.
        isGoodsNotify = false;
        isPay = true;
        NeoLog.i("isInpay:" + isInpay);
        NeoLog.i("payParams:" + params.toString());
        NeoLog.i("isRecharge:" + SdkInitializer.getInstance().rechargeOpen);

        // && short-circuits, so checkGoogle runs only when recharge and the payment wall are off
        // and isTransfer("pay") is true. checkGoogle shows its own dialog and reports its own
        // failure; defaultPay is tested after it.
        if (!SdkInitializer.getInstance().rechargeOpen && !SdkInitializer.getInstance().paymentwallEnabled && NeoUtils.isTransfer("pay")
                && !checkGoogle(act) && SdkInitializer.getInstance().defaultPay) {
            NeoLog.e("The phone does not have a Google environment and cannot be initialized！");
            createOrderFail(1900005, "" + StringCache.getInstance().values.get("Neo_no_gadid"), "", "");
            return;
        }
        // Before a new Play payment, owned purchases that were never processed are re-queried and
        // notified.
        if (SdkInitializer.getInstance().defaultPay && NeoUtils.isTransfer("pay")) {
            onResume();
        }
        // Rejects a second call while isInpay is set; it stays set until the billing flow returns
        // or the 10 s timer below fires.
        if (isInpay) {
            NeoLog.e("The payment is in progress, please do not repeat the operation!");
            createOrderFail(1903009, "The payment is in progress, please do not repeat the operation!", "", "");
            return;
        }
        ProgressUtil.getInstance().openProgressDialog(act);
        this.mParams = params;
        // Set after the check and before the asynchronous chain starts, so a repeated tap during
        // the chain is rejected.
        isInpay = true;
        // Safety timer: after 10000 ms the progress dialog closes and isInpay clears, even if no
        // result has come back.
        ThreadUtil.runPostDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.getInstance().closeProgressDialog();
                isInpay = false;
            }
        }, 10000);
        // The server product list comes first; productList then checks the requested productId
        // against it.
        productHttp();

    }


    /**
     * online pay
     */
    public void getOrderIdToPay(ArrayList<String> productIds) {
        // Only ids listed by the server may be ordered; mParams must already have been set by
        // getOrderId or goodsNotify.
        if (checkProductId(productIds, mParams.get("productId"))) {
            createHttp();
        } else {
            NeoLog.e("checkProductId is null!");
            createOrderFail(1903007, "checkProductId is null!", "", "");
        }
    }


    /**
     * 验证productId有效
     *
     * @param skuList
     * @param productId
     * @return
     */
    private boolean checkProductId(ArrayList<String> skuList, String productId) {
        // A null skuList throws inside the try and counts as not found.
        try {
            if (skuList.contains(productId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建订单
     */
    private void createHttp() {
        NeoLog.i("android createHttp########");
        // Network work runs on a ThreadUtil sub thread; only onPay is posted back to the UI
        // thread.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    // getTimes(false) here; the 104 branch calls getTimes(true) before it retries.
                    long timestamp = NeoUtils.getTimes(false);
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("opId", NeoData.getInstance().getOpId());
                    result.put("gameId", NeoData.getInstance().getGameId());
                    result.put("hashValue", SignatureUtils.getHashValue(act));
                    result.put("md5Value", SignatureUtils.getMd5Value(act));
                    result.put("account", userInfo.getAccount());
                    result.put("token", userInfo.getAccessToken());
                    result.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                    result.put("customData", mParams.get("customData"));
                    result.put("quantity", mParams.get("quantity"));
                    result.put("productId", mParams.get("productId"));
                    result.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
                    result.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    result.put("timestamp", timestamp);
                    // The inner JSON carries the account, token and order fields and is encrypted
                    // with the configured secret and iv. iv plus secret is then RSA-encrypted with
                    // the public key and passed to dataPost as the second value. Line breaks are
                    // removed from every derived string.
                    String jsonInfo = NeoUtils.getJson(result);
                    String secrets = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonInfo, secrets, iv).replaceAll("\r\n|\r|\n", "");
                    String result_rsa = NeoUtils.getRSA(iv + secrets, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    // The outer post map repeats opId, gameId, account and serverId beside the
                    // encrypted data.
                    HashMap<String, Object> post = new HashMap<String, Object>();
                    post.put("opId", NeoData.getInstance().getOpId());
                    post.put("gameId", NeoData.getInstance().getGameId());
                    post.put("account", userInfo.getAccount());
                    post.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                    post.put("data", data);

                    String resultPost = new HttpResult().dataPost(NeoUrl.createOrder(), post, data, result_rsa);
                    NeoLog.i("createHttp result:" + resultPost);
                    JSONObject resultObj = new JSONObject(resultPost);
                    int code = resultObj.getInt("code");
                    String msg = resultObj.getString("msg");
                    // Code 0: the data field is decrypted with the same secret and iv and must
                    // contain an orderId.
                    if (code == 0) {
                        String info = resultObj.getString("data");
                        info = NeoUtils.decryptFromBase64(info, secrets, iv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("createHttp info:" + info);
                        final String orderId = new JSONObject(info).getString("orderId");
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPay(orderId);
                            }
                        });

                    } else if (code == 118) {
                        ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        reCreateOrderHttp(code, "createHttp error code:" + code + " , msg" + msg, data, result_rsa);
                    } else if (code == 101) {
                        reCreateOrderHttp(code, "createHttp error code:" + code + " , msg" + msg, data, result_rsa);
                    } else {
                        productListFail(code, msg, data, result_rsa);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("createHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reCreateOrderHttp(1900001, "createHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("createHttp Exception:" + e.getLocalizedMessage());
                    reCreateOrderHttp(1903004, "createHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * 创建订单重试
     *
     * @param code
     * @param msg
     */
    private void reCreateOrderHttp(int code, String msg, String data, String sign) {
        NeoLog.i("reCreateOrderHttp########");
        // Retries while the counter is 0 to 3. Each retry sleeps 1 s on the current sub thread and
        // starts createHttp on a new one, so the stack does not grow. The fifth failure in a row
        // calls createOrderFail.
        if (reCheckOrder <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + reCheckOrder);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            createHttp();
        } else {
            createOrderFail(code, msg, data, sign);
        }
        reCheckOrder++;
    }

    /**
     * 创建订单失败
     *
     * @param code
     * @param msg
     */
    public void createOrderFail(final int code, final String msg, String data, String sign) {
        // Resets the order retry counter.
        reCheckOrder = 0;
        // The callback and toast run on the UI thread, while the log is saved on the calling
        // thread with the encrypted request, or with empty strings when none was built.
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != payallBack) {
                    payallBack.onPayFail(code + "", msg);
                }
                ToastHelper.toast(act, msg);
            }
        });
        Collections.getInstance().saveLog(act, 7, "2", NeoUtils.getPostData(data, sign), "payFail code:" + code + " , msg:" + msg, "");
    }

    /**
     * 在线支付
     *
     * @param orderId
     */
    public void onPay(String orderId) {
        // Stored first so that cancleOrder and toNotify can find this order later.
        this.mOrderId = orderId;

        // Platform mode closes the dialog and passes the order to MPayManager or to the platform's
        // pay, chosen by defaultPay, paymentwallEnabled and isTransfer("pay"); if no case matches,
        // it only logs.
        if (NeoManager.getInstance().getIsOpenPlatform()) {
            ProgressUtil.getInstance().closeProgressDialog();
            if (SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwallEnabled && !NeoUtils.isTransfer("pay")) {
                MPayManager.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
            } else if (SdkInitializer.getInstance().defaultPay && !NeoUtils.isTransfer("pay")) {
                NeoPlatformBase platform = PlatformManager.getInstance().platform;
                if (platform != null) {
                    platform.pay(mParams, NeoManager.getInstance().getGameData(), orderId);
                }
            } else if (SdkInitializer.getInstance().paymentwallEnabled) {
                MPayManager.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
            } else {
                NeoLog.i(" onCheck: default_pay and PayMent is close ! 配置错误 !!!");
            }
        } else {
            //连接google，再拉起支付
            int dealy = 0;
            // Not connected: start connecting and delay the pay step by 1000 ms so that the
            // connection can finish first.
            if (!isConnection) {
                delayConnection();
                dealy = 1000;
            }
            // With no client, payInit builds and connects one, but this order is not paid in this
            // call.
            if (billingClient == null) {
                payInit(act);
                return;
            }


            // The Handler binds to the calling thread's looper; createHttp reaches onPay through
            // runOnUiThread, so the delayed step runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NeoLog.i(" onCheck: Delayed execution Google Pay");
                    // Goods mode redeems a held purchase. Otherwise, with both options enabled,
                    // selectedOption 1 picks MPayManager and any other value picks Play billing.
                    // With only the payment wall enabled MPayManager is used, and every remaining
                    // case uses Play billing.
                    if (isGoodsNotify) {
                        toGoodsNotify(orderId);
                    } else if (SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwallEnabled) {
                        if (PayViewDialog.getInstance().selectedOption == 1) {
                            MPayManager.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
                        } else if (PayViewDialog.getInstance().selectedOption == 2) {
                            googlePay(orderId);
                        } else {
                            googlePay(orderId);
                        }
                    } else if (!SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwallEnabled) {
                        MPayManager.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
                    } else {
                        googlePay(orderId);
                    }
                }
            }, dealy);
        }
    }

    /**
     * google支付
     *
     * @param orderId
     */
    public void googlePay(String orderId) {
        NeoLog.i("Google Pay starts：" + orderId);
        try {

            // Queries details for the single requested productId so that pay receives a current
            // ProductDetails object.
            ImmutableList<QueryProductDetailsParams.Product> productList =
                    ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(mParams.get("productId"))
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                            // A non-OK result, an empty list and a missing match each end in
                            // createOrderFail; only a match goes on to pay.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                NeoLog.e("Google payment environment detection error! code = " + billingResult.getResponseCode());
                                createOrderFail(1903001, "Google payment environment detection error! code:" + billingResult.getResponseCode(), "", "");
                                return;
                            }
                            if (null != skuDetailsList && !skuDetailsList.isEmpty()) {
                                ProductDetails skuDetails = null;
                                // Process the result.
                                for (ProductDetails details : skuDetailsList) {
                                    NeoLog.e("onSkuDetailsResponse skuDetails = " + details.toString());
                                    NeoLog.e("onSkuDetailsResponse details.getProductId() = " + details.getProductId());
                                    // If several entries match, the last one is used.
                                    if (mParams.get("productId").equals(details.getProductId())) {
                                        skuDetails = details;
                                    }
                                }
                                if (skuDetails != null) {
                                    pay(orderId, skuDetails);
                                } else {
                                    NeoLog.e("Google payment product detection error ! skuDetails is null.");
                                    createOrderFail(1903005, "Google payment product detection error! skuDetails is null. code:" + billingResult.getResponseCode(), "", "");
                                }
                            } else {
                                NeoLog.e("Google Pay product list detection error! SkuDetails List.isEmpty !");
                                createOrderFail(1903005, "Google Pay product list detection error! SkuDetails List.isEmpty !  code:" + billingResult.getResponseCode(), "", "");
                            }
                        }
                    });
            // Closes the dialog as soon as the query is sent, before its result arrives.
            ProgressUtil.getInstance().closeProgressDialog();
        } catch (Exception e) {
            NeoLog.e("Google Pay failed to open! Exception :" + e.getLocalizedMessage());
            createOrderFail(1903001, "Google Pay failed to open! Exception :" + e.getLocalizedMessage(), "", "");
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }

    /**
     * google pay
     */
    private void pay(String orderId, ProductDetails productDetails) {
        NeoLog.e("ProductDetails. to pay !");
        // A missing connection only starts reconnecting; the flow below still goes ahead.
        if (!isConnection) {
            delayConnection();
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        ProgressUtil.getInstance().closeProgressDialog();
        // launchBillingFlow is called on the UI thread with the stored activity.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Raw map from AccountStore; "" + null yields the string "null" as account id when
                // no account is stored.
                Map userInfo = AccountStore.getInstance().loadUserInfo(act);

                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(productDetails)
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(true)
                        .setObfuscatedAccountId("" + userInfo.get("account"))
                        .setObfuscatedProfileId(orderId)
                        .build();
                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(act, billingFlowParams);
                // Only a failed launch is handled here; the outcome of a launched flow arrives in
                // onPurchasesUpdated.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    createOrderFail(1903012, "Google payment page failed to open !code:" + billingResult.getResponseCode(), "", "");
                }
            }
        });
    }

    /**
     * google pay 查询未消耗订单并且购买
     */
    public void onResume() {
        NeoLog.i("queryPurchases onResume! retryTime:" + retryTime);
        // Without a connection it only starts one and returns, so the purchases are queried on a
        // later call.
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        // goodsList is emptied before the asynchronous query, so readers see an empty list until
        // processPurchases refills it; goodsMap is not cleared and keeps older entries.
        goodsList.clear();
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    NeoLog.i("queryPurchases onResume billingClient != null!");
                    // Only INAPP purchases are queried, and a null or empty result is only logged.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    NeoLog.i("queryPurchases Purchase.PurchasesResult result:" + billingResult.getResponseCode());
                                    if (null == purchases) {
                                        NeoLog.i("queryPurchases: null purchase result");
                                    } else if (purchases.size() == 0) {
                                        NeoLog.i("queryPurchases:  purchase list is zreo");
                                    } else {
                                        processPurchases(purchases);
                                    }
                                }
                            });
                }
            }
        });
    }


    /**
     * 查询订单
     *
     * @param purchases
     */
    private void processPurchases(List<Purchase> purchases) {
        NeoLog.i("queryPurchases processPurchases:" + purchases.size());
        for (Purchase purchase : purchases) {
            // Purchases in any state other than PURCHASED are skipped.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                NeoLog.i("+purchase.getOriginalJson():" + purchase.getOriginalJson());

                try {
                    JSONObject content = new JSONObject(purchase.getOriginalJson());
                    List<String> purchaseProducts = purchase.getProducts();
                    NeoLog.e("###Purchase productIds size:" + purchaseProducts.size());
                    NeoLog.e("###Purchase productIds:" + purchaseProducts.toString());
                    String payload = "";
                    try {
                        payload = content.getString("obfuscatedProfileId");
                    } catch (Exception e) {
                        payload = "";
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(payload)) {
                        NeoLog.i("###payload is null" + purchaseProducts.get(0));
                        // Only the first product id is used. An id containing .pre. in any case
                        // becomes preRegistration unless the account already has one saved; every
                        // other id goes to goodsList.
                        if (purchaseProducts.get(0).toLowerCase().contains(".pre.")) {
                            if (!isHasPreId()) {
                                NeoLog.i("### set preRegistration!");
                                preRegistration = purchaseProducts.get(0);
                            } else {
                                NeoLog.i("###payload is isHasPreId!not to set preRegistration!");
                            }
                        }else{ goodsList.add(purchaseProducts.get(0));}

                        // Every held purchase, pre-registration included, is stored in goodsMap
                        // under its first product id.
                        goodsMap.put(purchaseProducts.get(0), purchase);


                    } else {

                        //检查订单时间
                        try {
                            long purchaseTime = purchase.getPurchaseTime();
                            long currentTime = System.currentTimeMillis();

                            // 172800000 ms is 48 hours; an older purchase is logged and is still
                            // notified below.
                            if ((currentTime - purchaseTime) > 172800000L) {
                                Collections.getInstance().saveLog(act, 7, "2", "", "purchaseTime is big purchaseTime:" + purchaseTime + " , currentTime:" + currentTime, "");
                            }
                        } catch (Exception e) {
                            NeoLog.i("###payload purchaseTime Exception:" + e.getLocalizedMessage());
                        }
                        NeoLog.i("###payload is:" + payload);
                        //通知支付
                        toNotify(purchase);
                    }
                } catch (JSONException e) {
                    NeoLog.e("+purchase JSONException():" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * google支付通知
     *
     * @param purchase v
     */
    public void toNotify(final Purchase purchase) {
        NeoLog.i("purchase toNotify!");
        // Parsing runs on the UI thread; notifyHttp then moves the request to a sub thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject content = new JSONObject(purchase.getOriginalJson());
                    String orderId = "";
                    String purchaseProduct = "";
                    // productId is read first, so if it is missing orderId is not read either: it
                    // falls back to mOrderId and purchaseProduct stays empty. notifyHttp reads
                    // productId from the JSON again.
                    try {
                        purchaseProduct = content.getString("productId");
                        orderId = content.getString("obfuscatedProfileId");
                    } catch (Exception e) {
                        orderId = mOrderId;
                        NeoLog.e("orderId is Exception:" + e.getLocalizedMessage());
                    }
                    NeoLog.i("purchase is getSignature:" + purchase.getSignature());
                    // Base64.DEFAULT wraps long output and ends with a newline; this encoded form
                    // of the signature string is what notifyHttp sends.
                    NeoLog.i("purchase is getSignature Base64:" + Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT));
                    //订单信息：purchase.getOriginalJson()
                    //签名:purchase.getSignature()
                    //productId
                    //orderid
                    notifyHttp(orderId, purchase.getOriginalJson(), Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT), purchaseProduct);
                } catch (Exception e) {
                    NeoLog.e("toNotify Exception:" + e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * 通知订单结果
     *
     * @param orderId
     * @param info
     * @param signature
     * @param productId
     */
    private void notifyHttp(final String orderId, final String info, final String signature, final String productId) {
        NeoLog.i("android notifyHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    // Without an account nothing is sent; payNotfiyFail logs the failure and
                    // schedules a delayed re-query.
                    if (TextUtils.isEmpty(userInfo.getAccount())) {
                        NeoLog.i("android notifyHttp userInfo is null ########");
                        payNotfiyFail(1902003, "notifyHttp uesr error!", "", "");
                        return;
                    }
                    long timestamp = NeoUtils.getTimes(false);
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("opId", NeoData.getInstance().getOpId());
                    result.put("gameId", NeoData.getInstance().getGameId());
                    result.put("hashValue", SignatureUtils.getHashValue(act));
                    result.put("md5Value", SignatureUtils.getMd5Value(act));
                    result.put("account", userInfo.getAccount());
                    result.put("token", userInfo.getAccessToken());
                    // The request's type is fixed at 1; the reply's own type field decides whether
                    // codes 118 and 715 show a toast.
                    result.put("type", 1);
                    result.put("orderId", orderId);
                    result.put("purchaseData", info);

                    JSONObject content = new JSONObject(info);

                    // productId comes from the purchase JSON, not from the argument, for the
                    // request and for every outcome below.
                    String purchaseProduct = content.getString("productId");
                    result.put("productId", purchaseProduct);
                    result.put("dataSignnture", signature);
                    result.put("timestamp", timestamp);
                    String jsonInfo = NeoUtils.getJson(result);
                    String secrets = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonInfo, secrets, iv).replaceAll("\r\n|\r|\n", "");
                    String result_rsa = NeoUtils.getRSA(iv + secrets, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> post = new HashMap<String, Object>();
                    post.put("opId", NeoData.getInstance().getOpId());
                    post.put("gameId", NeoData.getInstance().getGameId());
                    post.put("account", userInfo.getAccount());
                    post.put("orderId", orderId);
                    post.put("data", data);

                    String resultPost = new HttpResult().dataPost(NeoUrl.payNotifyUrl(), post, data, result_rsa);

                    NeoLog.i("notifyHttp result:" + resultPost);
                    JSONObject resultObj = new JSONObject(resultPost);
                    int code = resultObj.getInt("code");
                    String msg = resultObj.getString("msg");
                    // getInt throws when the reply has no type, which sends even a code 0 reply
                    // down the exception retry path.
                    int type = resultObj.getInt("type");
                    // Code 0: the server accepted the purchase, so it is consumed and removed from
                    // the held goods.
                    if (code == 0) {
                        JSONObject jo = new JSONObject(info);
                        payNotfiySuccess(jo.getString("purchaseToken"), purchaseProduct);
                    } else if (code == 118) {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        }
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 101) {
                        reNotifyHttp(purchaseProduct, orderId, info, signature, code, "notifyHttp error code:" + code + " , msg" + msg, data, result_rsa);

                    } else if (code == 128) {
                        JSONObject jo = new JSONObject(info);
                        consumePurchase(jo.getString("purchaseToken"), purchaseProduct);
                        payNotfiyFail(code, msg, data, result_rsa);
                    } else if (code == 715) {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        }
                        JSONObject jo = new JSONObject(info);
                        consumePurchase(jo.getString("purchaseToken"), purchaseProduct);
                    } else {
                        payNotfiyFail(code, msg, data, result_rsa);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("notifyHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reNotifyHttp(productId, orderId, info, signature, 1900001, "notifyHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    for (StackTraceElement el : e.getStackTrace()) {
                        NeoLog.i("init  JSONException:" + el);
                    }
                    NeoLog.e("notifyHttp Exception:" + e.getLocalizedMessage());
                    reNotifyHttp(productId, orderId, info, signature, 1903008, "notifyHttp Exception:" + e.getMessage(), "", "");
                }

            }

        });
    }

    /**
     * 订单通知重试
     *
     * @param purchaseProduct
     * @param orderId
     * @param info
     * @param signature
     */
    private void reNotifyHttp(final String purchaseProduct, final String orderId, final String info, final String signature, int ii, String msg, String data, String sign) {
        NeoLog.i("reNotifyHttp########");
        // Retries at once, without sleeping, while the counter is 0 to 3; the fifth failure in a
        // row goes to payNotfiyFail and its delayed re-query.
        if (reNotify <= 3) {
            notifyHttp(orderId, info, signature, purchaseProduct);
        } else {
            payNotfiyFail(ii, msg, data, sign);
        }
        reNotify++;
    }

    /**
     * google支付订单消耗
     *
     * @param purchaseToken
     */
    public void consumePurchase(final String purchaseToken, final String productId) {

        // Without a connection it only reconnects and returns, so the purchase stays unconsumed
        // and is returned again by the next onResume query.
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        // Consume the purchase async
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The result code is not checked here: checkPreId and the onPaySuccess callback
                // run for every consume response.
                NeoLog.i("onConsumeResponse" + billingResult.toString() + " , purchaseToken:" + purchaseToken);
                checkPreId(productId);
                if (null != payallBack) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payallBack.onPaySuccess();
                            NeoUtils.logOnClick("dc_neo_sdk_pay_success", 0);
                        }
                    });
                }
                // Handle the success of the consume operation.
            }
        });
    }


    /**
     * 清除已处理的商品
     *
     * @param productId
     */
    private void clearProduct(String productId) {
        // Drops the product from both goods collections once the server has accepted it.
        NeoLog.i("############## clearProduct:" + productId);
        goodsList.remove(productId);
        goodsMap.remove(productId);
        NeoLog.i("############## clearProduct:" + productId + " , " + goodsList + " , " + goodsMap.toString());
    }

    /**
     * google支付成功
     *
     * @param purchaseToken  token
     * @param purchaseProduct
     */
    public void payNotfiySuccess(String purchaseToken, String purchaseProduct) {
        // consumeAsync returns at once, so clearProduct runs before the consume result arrives.
        consumePurchase(purchaseToken, purchaseProduct);
        clearProduct(purchaseProduct);
    }

    /**
     * google支付失败
     */
    public void payNotfiyFail(final int code, final String msg, String data, String sign) {
        // Resets the notify retry counter and logs the encrypted request; retry() then sleeps and
        // re-queries so that the purchase is notified again.
        reNotify = 0;
        Collections.getInstance().saveLog(act, 7, "2", NeoUtils.getPostData(data, sign), "payNotfiyFail code:" + code + " , msg:" + msg, "");
        retry();
    }

    /**
     * 验证google service
     */
    private boolean checkGoogle(Activity act) {
        try {
            // Any status other than SUCCESS shows the services error dialog with request code
            // 2001, not cancelable, and reports the failure through createOrderFail.
            int isMap = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act);
            if (isMap != ConnectionResult.SUCCESS) {
                Dialog isDialog = GoogleApiAvailability.getInstance().getErrorDialog(act,
                        isMap, 2001);
                isDialog.setCancelable(false);
                isDialog.show();
                final int finalIsMap = isMap;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        createOrderFail(1900005, "Google payment environment is not available! code:" + finalIsMap + " ,msg: " + GoogleApiAvailability.getInstance().getErrorString(finalIsMap), "", "");
                    }
                });
                return false;
            }
        } catch (final Throwable e) {
            // Any Throwable is reported the same way, with an added toast.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    createOrderFail(1900005, "Google payment environment is not available! Exception:" + e.getLocalizedMessage(), "", "");
                }
            });
            ToastHelper.toast(act, StringCache.get("Neo_gp_payemnt_error") + " Exception:" + e.getLocalizedMessage());
            return false;
        }
        // The success path returns true.
        NeoLog.i("Google payment environment is not available!");
        return true;
    }

    /**
     * 取消订单
     */
    public void cancleOrder() {
        // Runs on the UI thread and only when an order id exists; cancelOrder then makes the
        // network call on a sub thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(mOrderId)) {
                        NeoLog.i("Google Pay canceled：" + mOrderId);
                        cancelOrder(mOrderId);
                    }
                } catch (Exception e) {
                    NeoLog.e("cancleOrder Exception:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 重试取消订单
     *
     * @param msg
     */
    private void reCancelOrderHttp(String orderId, String msg) {
        NeoLog.i("re reCancelOrderHttp ########");
        // Retries at once while the counter is 0 to 3; after that it only logs and resets the
        // counter.
        if (reCancelOrder <= 3) {
            cancelOrder(orderId);
        } else {
            reCancelOrder = 0;
            NeoLog.i("cancelOrder error msg:" + msg);
        }
        reCancelOrder++;
    }

    /**
     * 本地取消订单通知
     *
     * @param orderId
     */
    private void cancelOrder(final String orderId) {
        NeoLog.i("android cancelOrder########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    // Uses getTimes(true), the same call the 104 branches make before retrying; a
                    // result of 0 counts as a failure and goes to the retry path.
                    long timestamp = NeoUtils.getTimes(true);
                    if (timestamp == 0) {
                        reCancelOrderHttp(orderId, "cancelOrder timeStamp error:getTimestamp is null");
                        return;
                    }
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("opId", NeoData.getInstance().getOpId());
                    result.put("gameId", NeoData.getInstance().getGameId());
                    result.put("hashValue", SignatureUtils.getHashValue(act));
                    result.put("md5Value", SignatureUtils.getMd5Value(act));
                    result.put("account", userInfo.getAccount());
                    result.put("token", userInfo.getAccessToken());
                    result.put("orderId", orderId);
                    result.put("timestamp", timestamp);
                    String jsonInfo = NeoUtils.getJson(result);
                    String secrets = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonInfo, secrets, iv).replaceAll("\r\n|\r|\n", "");
                    String result_rsa = NeoUtils.getRSA(iv + secrets, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> post = new HashMap<String, Object>();
                    post.put("opId", NeoData.getInstance().getOpId());
                    post.put("gameId", NeoData.getInstance().getGameId());
                    post.put("account", userInfo.getAccount());
                    post.put("data", data);

                    String resultPost = new HttpResult().dataPost(NeoUrl.calcelOrder(), post, data, result_rsa);
                    NeoLog.i("cancelOrder result:" + resultPost);
                    JSONObject resultObj = new JSONObject(resultPost);
                    int code = resultObj.getInt("code");
                    String msg = resultObj.getString("msg");
                    // Code 0 only logs, 118 shows a toast and checks logout, 101 and 104 retry,
                    // and any other code only logs.
                    if (code == 0) {
                        NeoLog.i("cancel order ok !");
                    } else if (code == 118) {
                        ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 101) {
                        reCancelOrderHttp(orderId, "cancelOrder error code:" + code + " , msg" + msg);
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        reCancelOrderHttp(orderId, "cancelOrder error code:" + code + " , msg" + msg);
                    } else {
                        NeoLog.i("cancelOrder error msg:" + msg);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("cancelOrder SocketTimeoutException:" + e.getLocalizedMessage());
                    reCancelOrderHttp(orderId, "cancelOrder SocketTimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    NeoLog.e("cancelOrder Exception:" + e.getLocalizedMessage());
                    reCancelOrderHttp(orderId, "cancelOrder Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Ends the billing connection; the next entry point connects again.
     */
    public void onDestory() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        isConnection = false;
    }

    public String getmOrderid() {
        return mOrderId;
    }

    public void setmOrderid(String mOrderid) {
        this.mOrderId = mOrderid;
    }

    /**
     * 获取未消耗商品列表
     */
    public void getGoodsList(GoodsListCallBack back) {
        NeoLog.i("############## getGoodsList:" + (goodsList != null));
        // GoodsListTask reads the list on a sub thread and reports on the UI thread; an empty list
        // still counts as success there.
        ThreadUtil.runInSubThread(new GoodsListTask(this, back));
    }

    /**
     * 商品查询
     */
    public void goodsNotify(Activity activity, Map<String, String> params, GameData gameData, InitCallBack payallBack) {
        this.payallBack = payallBack;
        // Goods mode: the normal order chain runs, but onPay passes the new order id to
        // toGoodsNotify instead of opening a payment.
        isGoodsNotify = true;
        mParams = params;
        goodsParams = params;
        isPay = true;
        NeoLog.i("payParams:" + params.toString());
        // checkGoogle receives the stored act, not the activity argument, so an earlier call must
        // already have set act.
        if (!checkGoogle(act)) {
            NeoLog.e("The phone does not have a Google environment and cannot be initialized！");
            createOrderFail(1900005, "" + StringCache.getInstance().values.get("Neo_no_gadid"), "", "");
            return;
        }
        // Re-queries purchases so that goodsMap holds the product to redeem; the query is
        // asynchronous and runs alongside the chain below.
        onResume();
        // Unlike getOrderId, goods redemption requires rechargeOpen to be true.
        if (!SdkInitializer.getInstance().rechargeOpen) {
            NeoLog.e("The recharge has been closed and cannot be recharged！");
            createOrderFail(1903009, "Recharge is closed！", "", "");
            return;
        }
        productHttp();
    }

    /**
     * google支付通知
     * @param orderId v
     */
    public void toGoodsNotify(final String orderId) {

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // goodsParams must have been set by goodsNotify; a null map throws and is
                    // reported as 1903010.
                    String productId = goodsParams.get("productId");
                    NeoLog.i("GoodsNotify:" + (!TextUtils.isEmpty(orderId)) + "" + (goodsMap.get(productId) != null));
                    // The purchase for this product id must be in the map.
                    if (!TextUtils.isEmpty(orderId) && goodsMap.get(productId) != null) {
                        toNotify(goodsMap.get(productId));
                    } else {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payallBack.onPayFail("1903010", "GoodsNotify productId or orderId error");
                            }
                        });
                        // The server order created for this redemption is cancelled when no
                        // matching purchase is held.
                        cancleOrder();
                    }
                } catch (Exception e) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            payallBack.onPayFail("1903010", e.getLocalizedMessage());
                        }
                    });
                    Collections.getInstance().saveLog(act, 5, "2", NeoUtils.getPostData("", ""), NeoUtils.getErrorMsg(1903010, "GoodsNotify Error:" + e.getLocalizedMessage()), "");
                    NeoLog.e("Exception:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 产品列表
     */

    private void productHttp() {
        NeoLog.i("android productHttp########");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getTimes(true) here, unlike createHttp; the 104 branch calls it again before
                    // retrying.
                    long timestamp = NeoUtils.getTimes(true);
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("opId", NeoData.getInstance().getOpId());
                    result.put("gameId", NeoData.getInstance().getGameId());
                    result.put("hashValue", SignatureUtils.getHashValue(act));
                    result.put("md5Value", SignatureUtils.getMd5Value(act));
                    result.put("timestamp", timestamp);
                    String jsonInfo = NeoUtils.getJson(result);
                    String secrets = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonInfo, secrets, iv).replaceAll("\r\n|\r|\n", "");
                    String result_rsa = NeoUtils.getRSA(iv + secrets, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String, Object> post = new HashMap<String, Object>();
                    post.put("opId", NeoData.getInstance().getOpId());
                    post.put("gameId", NeoData.getInstance().getGameId());
                    post.put("data", data);

                    String resultPost = new HttpResult().dataPost(NeoUrl.getProduct(), post, data, result_rsa);
                    NeoLog.i("productHttp result:" + resultPost);
                    JSONObject resultObj = new JSONObject(resultPost);
                    int code = resultObj.getInt("code");
                    String msg = resultObj.getString("msg");
                    // Code 0: the decrypted data must be a JSON array of product id strings for
                    // productList.
                    if (code == 0) {
                        String info = resultObj.getString("data");
                        info = NeoUtils.decryptFromBase64(info, secrets, iv).replaceAll("\r\n|\r|\n", "");
                        productList(info);
                    } else if (code == 101) {
                        reproductHttp(code, "productHttp error code:" + code + " , msg" + msg, data, result_rsa);
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        reproductHttp(code, "productHttp error code:" + code + " , msg" + msg, data, result_rsa);
                    } else {
                        // Any other code reports onProductFail, and the toast appears only during
                        // a payment.
                        productListFail(code, msg, data, result_rsa);
                        if (isPay) {
                            ToastHelper.toast(act, msg);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("productHttp SocketTimeoutException:" + e.getLocalizedMessage());
                    reproductHttp(1900001, "productHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("productHttp Exception:" + e.getLocalizedMessage());
                    reproductHttp(1903011, "productHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * 获取产品列表成功
     *
     * @param info
     */

    public void productList(String info) {
        try {
            ArrayList<String> products = new ArrayList<String>();
            JSONArray array = new JSONArray(info);
            NeoLog.i("productsSuccess:" + array.toString());
            // Each array entry is read as a string; a JSONException drops the whole list and is
            // only logged.
            for (int i = 0; i < array.length(); i++) {
                String itemId = array.getString(i);
                products.add(itemId);
            }
            // isPay picks the route: a payment continues with getOrderIdToPay, and a listing goes
            // to the platform or to getSkuDetail.
            if (isPay) {
                NeoLog.i("to pay!");
                getOrderIdToPay(products);
            } else {
                NeoLog.i("get productsSuccess!");
                if (NeoManager.getInstance().getIsOpenPlatform()) {
                    NeoPlatformBase platform = PlatformManager.getInstance().platform;
                    if (platform != null) {
                        platform.getProductList(products);
                    }
                } else {
                    getSkuDetail(products);
                }
            }
        } catch (JSONException e) {
            NeoLog.e("products JSONException:" + e.getLocalizedMessage());
        }
    }

    public void setmListTime(long listTime) {
        // Lets callers reset the cache age; for example, 0 makes the age equal to the uptime in
        // seconds, so getProductList fetches again once the device has been up more than 300 s.
        this.mListTime = listTime;
    }

    /**
     * 获取产品列表失败
     *
     * @param code
     * @param msg
     */
    public void productListFail(final int code, final String msg, String data, String sign) {
        reCheck = 0;
        NeoLog.i("productListFail:" + msg);
        if (null != payallBack) {
            // Called directly on the calling thread, which from productHttp and createHttp is a
            // sub thread, not posted to the UI thread.
            payallBack.onProductFail(code + "", msg);
        }
        Collections.getInstance().saveLog(act, 15, "2", NeoUtils.getPostData(data, sign), "productListFail code:" + code + " , msg:" + msg, "");
    }

    /**
     * 获取产品列表重试
     *
     * @param code
     * @param msg
     */
    private void reproductHttp(int code, String msg, String data, String sign) {
        NeoLog.i("reproductHttp########");
        // Same pattern as reCreateOrderHttp: a 1 s sleep and up to four retries, then
        // productListFail.
        if (reCheck <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            productHttp();
        } else {
            productListFail(code, msg, data, sign);

        }
        reCheck++;
    }

    /**
     * 失败订单重试通知
     */
    private void retry() {
        NeoLog.i("pay notify Will try again soon");
        try {
            // Post-increment: the first failure uses step 1 and sleeps 5 s, steps 2 to 9 sleep 5 s
            // times the step (step 3 sleeps 15 s, step 9 sleeps 45 s), and step 10 onward sleeps
            // 60 s. The sleep blocks the calling thread, which is a notifyHttp sub thread when
            // called from there.
            int currentTry = retryTime++;
            if (currentTry == 1) {
                Thread.sleep(1000 * 5);//休眠5s
                // onResume re-queries owned purchases, and each one still PURCHASED with a profile
                // id is notified again.
                onResume();
                NeoLog.i("NEO_GPA_NOTIFY_RETRY " + retryTime);
            } else if (currentTry < 10) {
                Thread.sleep(1000 * (5 * currentTry));//休眠(5*x)s
                onResume();
                NeoLog.i("NEO_GPA_NOTIFY_RETRY " + retryTime);
            } else {
                Thread.sleep(1000 * 60);//休眠60s
                onResume();
                NeoLog.i("NEO_GPA_NOTIFY_RETRY " + retryTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // To acknowledge a purchase:
    public void acknowledgePurchase(final Purchase purchase) {
        // Acknowledge the purchase if it hasn't already been acknowledged.
        NeoLog.i("onConsumeResponse notifyPlatform acknowledgePurchase");
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        // Only purchased and not yet acknowledged purchases are acknowledged; in every other case
        // nothing is called back.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    NeoLog.i("订阅确认" + "acknowledgePurchase onConsumeResponse" + billingResult.toString());
                    NeoLog.i("acknowledgePurchase onConsumeResponse code :" + billingResult.getResponseCode());
                    NeoLog.i("acknowledgePurchase onConsumeResponse msg:" + billingResult.getDebugMessage());
                    // onPaySuccess runs for any acknowledge result; the code is only logged.
                    if (null != payallBack) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payallBack.onPaySuccess();
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * check preId
     * @param productId product id
     */
    private void checkPreId(String productId) {
        NeoLog.i("### savePreferences  productId：" + productId);
        // Matched case-sensitively here, while processPurchases lowercases the id first. The saved
        // key is the account, so isHasPreId then blocks any further preRegistration for that
        // account.
        if (productId.contains(".pre.")) {
            //保存
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
            NeoLog.i("### savePreferences  set  userInfo.getAccount()：" + userInfo.getAccount());
            PreferenceUtil.savePreference(act, "neo_pre_product", userInfo.getAccount(), productId);
        }
    }

    /**
     * check is has preId
     * @return b
     */
    private boolean isHasPreId() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
            // The neo_pre_product preferences map account to product id; any exception during the
            // lookup makes the method return false.
            Map allContent = PreferenceUtil.getAllPreferences(act, "neo_pre_product");
            NeoLog.i("allContent.size：" + allContent.size());
            if (!allContent.isEmpty()) {
                if (allContent.containsKey(userInfo.getAccount())) {
                    return true;
                }
            }
        } catch (Exception e) {
            NeoLog.i("### isHasPreId  Exception：" + e.getMessage());
        }

        return false;
    }
}
