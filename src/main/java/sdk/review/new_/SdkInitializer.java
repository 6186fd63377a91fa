/*
 * Drives the SDK start-up on Android around one shared instance that holds the activity, the
 * callback and the settings returned by the server. initUrlsAndServices loads endpoint URLs from
 * NeoData, starts payment, third-party login, Firebase push and a network listener, then queues
 * VersionCheckTask on a worker thread. handleHotUpdate takes the server JSON and either starts a
 * resource download, shows a NoticeDialog, or calls handleInitSuccess to store the config and
 * notify initCallback. Failures go through retryCheckUpdate, which re-queues the check up to a
 * limit, and then showInitFailure, whose dialog retry restarts initUrlsAndServices. activity and
 * initCallback must be set first, since these paths dereference them.
 */
package sdk.review.new_;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.module.pay.PayManager;

import app.shield.NetworkStateListener;
import neo.sdk.internal.module.review.ShieldUpdateTask;
import app.shield.ShieldManager;
import app.shield.SignatureUtils;
import app.shield.StringCache;
import app.download.class_.UpdateDownloadManager;
import app.prefs.PreferenceUtil;
import app.push.PushNotifier;
import app.account.AccountStore;
import neo.servers.ServersManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkInitializer {
    /**
     * Created on the first getInstance call; handleInitSuccess also reaches loginConfig through
     * it.
     */
    public static SdkInitializer instance = null;
    /**
     * Must be set before initialization: initUrlsAndServices takes its own activity argument yet
     * reads this field for the connectivity service and for the error log.
     */
    public Activity activity;
    public InitCallBack initCallback;
    /**
     * The server init result, set by handleInitSuccess; getOtherLoginCount reads the provider
     * flags from it, and the google entry may be forced to "0".
     */
    public Map<String, Object> loginConfig;
    public boolean paymentwallEnabled = false;
    public String paymentwallBuff;
    public boolean defaultPay = true;
    /**
     * Shown in parentheses in the failure and update dialog titles; starts empty.
     */
    public String currentVersion = "";
    public int regOpen = 1;
    public String noticeUrl = "";
    public String noticeContent;
    /**
     * Counts retryCheckUpdate calls; a retry is queued only while it is between 0 and 3, and
     * showInitFailure resets it.
     */
    public int checkUpdateRetries = 0;
    /**
     * Replaced by ErrorDialogTask each time it builds a failure dialog.
     */
    public AlertDialog.Builder errorDialogBuilder;
    public AlertDialog.Builder updateDialogBuilder;
    public boolean tokenReady = false;
    /**
     * Set to true at the start of handleInitSuccess.
     */
    public boolean initialized = false;
    /**
     * Raised by addHotUpdateRetry; once it reaches 3, handleHotUpdate treats hot update as
     * switched off.
     */
    public int hotUpdateRetries = 0;

    /**
     * Returning true consumes the key event, so a Back event with repeat count 0 never reaches the
     * dialog; other keys and repeated Back events are passed on.
     */
    public DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK;
        }
    };
    /**
     * Counts retryNotice calls; another fetch is allowed only for values 0 to 3.
     */
    public int noticeRetries = 0;
    /**
     * Time in milliseconds when a notice fetch was last chosen; 0 means none yet, which forces a
     * fetch.
     */
    public long lastNoticeTime = 0;
    public boolean rechargeOpen = true;
    public String clientTag;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static final SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }
    /**
     * Sets the six release URLs from NeoData, then the six test URLs. If the release set fails, it
     * reloads the game data and tries the release set once more, giving up with showInitFailure
     * 1901007. Device-id lookup, then payment and third-party login (each only if
     * NeoUtils.isTransfer allows) and Firebase, then the network callback follow. The pay, login
     * and Firebase group and the network callback each sit in their own try block, so a failure
     * there is logged and the chain still reaches VersionCheckTask.
     */
    public void initUrlsAndServices(Activity appActivity) {
        try {
            JSONObject neoData = NeoData.getInstance().getNeoData();
            NeoLog.i("set relese url!");
            NeoUrl.setServerUrl(neoData.getString("serverUrl"));
            NeoUrl.setApiUrl(neoData.getString("apiBaseUrl"));
            NeoUrl.setMslUrl(neoData.getString("mslBaseUrl"));
            NeoUrl.setSupportUrl(neoData.getString("supportUrl"));
            NeoUrl.setCustomUrl(neoData.getString("customUrl"));
            NeoUrl.setCommonUrl(neoData.getString("commonUrl"));
            // Test URLs are optional: the first missing key stops the rest of the test set, while
            // setters already run keep their values and the release URLs stay in place.
            try {
                NeoLog.i("set test url!");
                NeoUrl.setServerTestUrl(neoData.getString("serverUrl_test"));
                NeoUrl.setApiTestUrl(neoData.getString("apiBaseUrl_test"));
                NeoUrl.setMslTestUrl(neoData.getString("mslBaseUrl_test"));
                NeoUrl.setSupportTestUrl(neoData.getString("supportUrl_test"));
                NeoUrl.setCustomTestUrl(neoData.getString("customUrl_test"));
                NeoUrl.setCommonTestUrl(neoData.getString("commonUrl_test"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            for (StackTraceElement stack : e.getStackTrace()) {
                NeoLog.e("init set url Exception::" + stack);
            }
            // Reloads the config before the second attempt; this path sets only the release URLs,
            // not the test ones.
            NeoManager.getInstance().gameData(appActivity, 2);
            JSONObject neoData = NeoData.getInstance().getNeoData();
            try {
                NeoLog.i("set relese url!,again");
                NeoUrl.setServerUrl(neoData.getString("serverUrl"));
                NeoUrl.setApiUrl(neoData.getString("apiBaseUrl"));
                NeoUrl.setMslUrl(neoData.getString("mslBaseUrl"));
                NeoUrl.setSupportUrl(neoData.getString("supportUrl"));
                NeoUrl.setCustomUrl(neoData.getString("customUrl"));
                NeoUrl.setCommonUrl(neoData.getString("commonUrl"));
            } catch (Exception e1) {
                // Returning here skips every later step, version check included; initialization
                // goes on only through the failure dialog's retry button.
                showInitFailure(1901007, "set url is get null data!", "", "");
                return;
            }
        }
        // Runs on a worker thread and nothing below waits for it.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                NeoUtils.getDEVICE_ID(appActivity);
            }
        });
        try {
            // One try block covers payment, login and Firebase: a throw in payInit, for example,
            // skips Firebase setup and is logged under 1901002 with a login-related message
            // whatever its source.
            if (NeoUtils.isTransfer("pay")) {
                PayManager.getInstance().payInit(appActivity);
            }
            if (NeoUtils.isTransfer("login")) {
                ThirdLoginManager.getInstance().init(appActivity);
            }
            SignatureUtils.context = appActivity.getApplication().getApplicationContext();
            FirebaseApp app = FirebaseApp.initializeApp(appActivity);
            // FirebaseApp.initializeApp returns null when no Firebase configuration is found in
            // the app's resources, and push setup is then skipped.
            if (app != null) {
                // The token arrives asynchronously after this method has moved on; an empty token
                // leaves the channel id untouched.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    NeoLog.e("Fetching FCM registration token failed" + task.getException());
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();

                                if (!TextUtils.isEmpty(token)) {
                                    PushNotifier.getInstance().setChannelId(token);
                                }
                                NeoLog.i(token);
                            }
                        });

                PushNotifier.getInstance().createNotificationChannel(appActivity);
            }

        } catch (Exception e) {
            for (StackTraceElement stack : e.getStackTrace()) {
                NeoLog.e("ThirdLoginManager init fail:" + stack);
            }
            Collections.getInstance().saveLog(activity, 1, "2", "", NeoUtils.getErrorMsg(1901002, "ThirdLoginManager initSDK fail:" + e.getLocalizedMessage()), "");
        }
        try {
            // NetworkRequest and registerNetworkCallback need API level 21, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkStateListener stateListener = new NetworkStateListener();
                NetworkRequest request = new NetworkRequest.Builder().build();
                ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    manager.registerNetworkCallback(request, stateListener);
                }
            }
        } catch (Exception e) {
            NeoLog.e("network check Exception：" + e.getLocalizedMessage());
        }
        // Being offline only shows a toast; initialization still goes on to the version check.
        if (!NeoUtils.isNetworkConnected(appActivity)) {
            ToastHelper.toast(appActivity, StringCache.get("Neo_poor_network"));
        }
        NeoLog.i("checkUpdata");
        ThreadUtil.runInSubThread(new VersionCheckTask(this));
    }


    /**
     * Re-enters the flow at the version check alone, with no URL or service setup: it posts to the
     * UI thread, waits 2000 ms through ThreadUtil.runPostDelayed, then queues VersionCheckTask on
     * a worker thread.
     */
    public void initSdk() {
        NeoLog.e(" androdi toInit initSDK########");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.runPostDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NeoLog.e("postDelayed  initSDK ########");
                        NeoLog.i("checkUpdata");
                        ThreadUtil.runInSubThread(new VersionCheckTask(SdkInitializer.this));

                    }
                }, 2000);
            }
        });
    }

    /**
     * Queues ShieldUpdateTask for the given initializer on a worker thread.
     */
    public static void checkStatus(SdkInitializer initializer) {
        NeoLog.i("checkStatus");
        ThreadUtil.runInSubThread(new ShieldUpdateTask(initializer));
    }

    /**
     * Update type 2 is treated as optional. It is passed over, with lvCallback.call(1) so init
     * goes on, on a mobile network or within 259200 getTimes units of the last skip. Otherwise a
     * hand-built dialog is shown. Only type 2 gets a skip button, and the update button never
     * dismisses the dialog, so for any other type the dialog stays up.
     */
    public void showUpdateDialog(final String updateUrl, final int updateType, final LVCallback lvCallback) {
        // The "init_update" preference holds the getTimes value saved when Skip was last pressed;
        // empty means the user never skipped.
        boolean noSkipTime = TextUtils.isEmpty(PreferenceUtil.readPreference(NeoManager.getInstance().getContext(), "init_update", "init_update"));
        boolean skippedRecently = false;
        // Example: a saved 1000000 and a current 1200000 differ by 200000, which is at most
        // 259200, so an optional update stays hidden.
        if (!noSkipTime) {
            NeoLog.i("onUpdataOver time has:");
            // an optional update that was skipped is not offered again for 259200 time units
            if (NeoUtils.getTimes(false) - Long.valueOf(PreferenceUtil.readPreference(NeoManager.getInstance().getContext(), "init_update", "init_update")) <= 259200L) {
                skippedRecently = true;
            }
        }
        // On a mobile connection an optional update is never offered, whatever the skip time.
        if (updateType == 2 && NeoData.getInstance().getNetworkData().equals("mobile")) {
            NeoLog.i("onUpdataOver is mobile, to init !");
            if (lvCallback != null) {
                lvCallback.call(1);
            }
            return;
        }
        if (updateType == 2 && skippedRecently) {
            NeoLog.i("onUpdataOver to init !");
            if (lvCallback != null) {
                lvCallback.call(1);
            }
            return;
        }
        // The views must be built on the UI thread, so the rest runs through
        // activity.runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a missing key into the text "null" rather than throwing.
                String message = "" + String.valueOf(StringCache.getInstance().values.get("Neo_update_text"));
                String updateText = "" + String.valueOf(StringCache.getInstance().values.get("Neo_updata_ok"));
                String cancelText = "" + String.valueOf(StringCache.getInstance().values.get("Neo_updata_cancel"));
                // Three game ids swap in their own message text; title and buttons stay shared.
                if (NeoData.getInstance().getGameId().equals("181")) {
                    message = "" + String.valueOf(StringCache.getInstance().values.get("Neo_goc_updata"));
                } else if (NeoData.getInstance().getGameId().equals("175")) {
                    message = "" + String.valueOf(StringCache.getInstance().values.get("Neo_lop_updata"));
                } else if (NeoData.getInstance().getGameId().equals("172")) {
                    message = "" + String.valueOf(StringCache.getInstance().values.get("Neo_lod2_updata"));
                }
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background leaves only the layout's own drawn background
                // visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                RelativeLayout layout = new RelativeLayout(activity);
                layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20.0F));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                // dp values are converted to pixels by screen density; for example 20 dp at
                // density 2.0 gives 40 px.
                titleParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, metrics));
                titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, metrics);
                TextView titleView = new TextView(activity);
                titleView.setText(String.valueOf(StringCache.getInstance().values.get("Neo_update")) + "(" + currentVersion + ")");
                titleView.setTextColor(Color.BLACK);
                layout.addView(titleView, titleParams);

                RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                messageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                messageParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, metrics));
                // Vertical placement comes only from top margins measured from the layout's top:
                // title at 0, message at 30 dp, buttons at 90 dp.
                messageParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, metrics);
                TextView messageView = new TextView(activity);
                messageView.setText(message);
                messageView.setTextColor(Color.BLACK);
                layout.addView(messageView, messageParams);

                // only an optional update can be skipped
                if (updateType == 2) {
                    RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    cancelParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, metrics));
                    cancelParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.0F, metrics);
                    cancelParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130.0F, metrics);
                    cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    cancelParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, metrics);
                    cancelParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, metrics);
                    Button cancelButton = new Button(activity);
                    cancelButton.setPadding(0, 0, 0, 0);
                    cancelButton.setText(cancelText);
                    cancelButton.setAllCaps(false);
                    cancelButton.setTextColor(Color.WHITE);
                    cancelButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources()
                            .getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 10.0F));
                    NeoUtils.setOnTouch(cancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The saved time is what the next showUpdateDialog call compares
                            // against to hide the optional update; call(1) then lets init
                            // continue.
                            long times = NeoUtils.getTimes(false);
                            PreferenceUtil.savePreference(NeoManager.getInstance().getContext(), "init_update", "init_update", "" + times);
                            if (lvCallback != null) {
                                lvCallback.call(1);
                            }
                            dialog.dismiss();
                        }
                    });
                    layout.addView(cancelButton, cancelParams);
                }

                RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                updateParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.0F, metrics);
                updateParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130.0F, metrics);
                updateParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, metrics));
                updateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                updateParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, metrics);
                updateParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, metrics);
                Button updateButton = new Button(activity);
                updateButton.setPadding(0, 0, 0, 0);
                updateButton.setText(updateText);
                updateButton.setAllCaps(false);
                updateButton.setTextColor(Color.WHITE);
                updateButton.setBackground(NeoUtils.createRectangleDrawable(activity.getResources()
                        .getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 10.0F));
                NeoUtils.setOnTouch(updateButton);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no update URL the app store page is opened instead.
                        if (!TextUtils.isEmpty(updateUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(updateUrl));
                            // The dialog stays open after this, so it is still shown when the user
                            // returns.
                            NeoManager.getInstance().getContext().startActivity(intent);
                        } else {
                            NeoUtils.openMarket(NeoManager.getInstance().getContext());
                        }
                    }
                });
                layout.addView(updateButton, updateParams);
                dialog.setContentView(layout, layoutParams);
                dialog.show();
            }
        });
    }

    /**
     * Called after a failed check. While checkUpdateRetries is 0 to 3 it queues another
     * VersionCheckTask after 1000 ms; otherwise it shows the failure with the given code and data.
     * Example: failures seen with counts 0, 1, 2 and 3 each retry, and the fifth failure, at count
     * 4, opens the dialog.
     */
    public final void retryCheckUpdate(int initCode, String initMessage, String postData, String errorData) {
        NeoLog.i("reCheckUpdata########");
        if (checkUpdateRetries <= 3) {
            NeoLog.i("Thread.sleep will reCheck soon########" + checkUpdateRetries);
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    //1000毫秒，1秒
                    NeoLog.e("postDelayed  initSDK ########");
                    NeoLog.i("checkUpdata");
                    ThreadUtil.runInSubThread(new VersionCheckTask(SdkInitializer.this));

                }
            }, 1000);
        } else {
            showInitFailure(initCode, initMessage, postData, errorData);
        }
        // The increment comes after the branch, so after showInitFailure resets the counter to 0
        // it ends at 1, and the next round allows three retries before the dialog.
        checkUpdateRetries++;
    }

    /**
     * Delivers the notice through noticeCallBack from the cached noticeContent if the last fetch
     * was chosen less than 5 seconds ago, otherwise by an HTTP GET to noticeUrl on a worker
     * thread. Callbacks run on the activity's UI thread, and any exception during the fetch goes
     * to retryNotice.
     */
    public void getNoticeData(NoticeCallBack noticeCallBack) {
        NeoLog.i("getNotice");
        long newTime = 0;
        long firsttime = 5;
        boolean flag = false;
        newTime = System.currentTimeMillis();
        NeoLog.e("checkList NoticeData firstTime:" + (newTime - lastNoticeTime));
        // Example: with content cached and lastNoticeTime 10000, a call at 13000 sees a gap of
        // 3000 below 5000 and uses the cache; at 16000 the gap of 6000 triggers a fetch and
        // lastNoticeTime becomes 16000.
        if (TextUtils.isEmpty(noticeContent)) {
            lastNoticeTime = newTime;
            NeoLog.i("NoticeData  not have！go http!");
            flag = false;
        } else {
            //有缓存
            if (lastNoticeTime == 0) {
                lastNoticeTime = newTime;
                NeoLog.i("NoticeData has，but firstTime =0！go http!");
                flag = false;
            } else {
                //有缓存
                if (lastNoticeTime != 0 && (newTime - lastNoticeTime) >= firsttime * 1000) {
                    //有缓存，超过5秒
                    lastNoticeTime = newTime;
                    NeoLog.i("NoticeData has，but time >" + firsttime + "! go http!");
                    flag = false;
                } else {
                    //有缓存，且小于5秒。则走缓存
                    flag = true;
                    NeoLog.i("NoticeData has，and " + firsttime + " <5 ！checkList in" + 5 + " seconds!:");
                }
            }
        }
        // With a fresh cache but no callback there is nothing to deliver, so the code falls
        // through and fetches anyway, refreshing noticeContent.
        if (flag) {
            if (noticeCallBack != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noticeCallBack.onSuccess(noticeContent);
                    }
                });
                return;
            } else {
                NeoLog.d("do nothing!go go go!");
            }
        }
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // noticeUrl comes from handleInitSuccess; while it is empty the callback gets
                    // error 1900003.
                    if (!TextUtils.isEmpty(noticeUrl)) {
                        String noticeResult = new HttpResult().doGet(noticeUrl, map);
                        NeoLog.i("get noticeResult:" + noticeResult);
                        // The raw response is cached as it arrives, before the callback sees it.
                        noticeContent = noticeResult;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (noticeCallBack != null) {
                                    noticeCallBack.onSuccess(noticeResult);
                                }
                            }
                        });
                    } else {
                        NeoLog.w("get notice error,notice is null!");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (noticeCallBack != null) {
                                    noticeCallBack.onError(1900003, "notice is null!");
                                }
                            }
                        });
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
                    retryNotice(noticeCallBack);
                } catch (Exception e) {
                    NeoLog.e("checkStatus Exception:" + e.getLocalizedMessage());
                    retryNotice(noticeCallBack);
                }
            }
        });
    }

    /**
     * Runs on the worker thread that failed: it sleeps 1000 ms there, then calls getNoticeData
     * again, which starts a new worker. Because lastNoticeTime was just set, a retry within 5
     * seconds returns cached content if any exists. Once noticeRetries passes 3 it only logs, and
     * the callback gets neither onSuccess nor onError.
     */
    public final void retryNotice(NoticeCallBack noticeCallBack) {
        NeoLog.i("reCheckUpdata########");
        if (noticeRetries <= 3) {
            try {
                NeoLog.i("Thread.sleep will reNotice soon########" + noticeRetries);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            getNoticeData(noticeCallBack);
        } else {
            NeoLog.i("Thread.sleep will reNotice soon########" + noticeRetries);
        }
        noticeRetries++;
    }

    /**
     * Sums the six provider flags in loginConfig. Any missing key, non-integer value or a null
     * loginConfig before init succeeds lands in the catch and gives 0, not a partial sum. Example:
     * facebook 1, google 1 and the rest 0 give 2.
     */
    public int getOtherLoginCount() {
        Map<String, Object> data = loginConfig;
        int otherNum = 0;
        try {
            int facebook = Integer.parseInt(data.get("facebook").toString());
            int google = Integer.parseInt(data.get("google").toString());
            int discord = Integer.parseInt(data.get("discord").toString());
            int microsoft = Integer.parseInt(data.get("microsoft").toString());
            int yahoo = Integer.parseInt(data.get("yahoo").toString());
            int reddit = Integer.parseInt(data.get("reddit").toString());
            otherNum = facebook + google + discord + microsoft + yahoo + reddit;
            NeoLog.i("otherLoginType otherNum：" + otherNum);
        } catch (Exception e) {
            NeoLog.e("otherLoginType Exception：" + e.getLocalizedMessage());
        }
        return otherNum;
    }

    /**
     * Hot update is treated as off when open_hotupdate is 0 or when three or more retries have
     * been counted. If it is off, the server version is 0, or the server version is not ahead of
     * the local one, the result is a NoticeDialog when shouldShowNotice agrees, else
     * handleInitSuccess. A server version ahead of the local one starts a download instead. Any
     * parse error goes to retryCheckUpdate with 1901003.
     */
    public static void handleHotUpdate(SdkInitializer initializer, String data) {
        try {
            JSONObject dataJSON = new JSONObject(data);
            int isHotUpdate = dataJSON.getInt("open_hotupdate");
            // The retry cap overrides the server flag, so sdkHotUpdateCdn and the version are not
            // read at all.
            if (initializer.hotUpdateRetries >= 3) {
                isHotUpdate = 0;
                NeoLog.e("Too many hot update retries no longer hot update：" + isHotUpdate);
            }
            if (isHotUpdate != 0) {
                String hotUpdateCdn = dataJSON.getString("sdkHotUpdateCdn");
                int currentVersion = dataJSON.getInt("sdkHotUpdateResourceVersion");
                int localVersion;
                if (currentVersion == 0) {
                    //通过后台获取通知弹窗信息
                    if (initializer.shouldShowNotice(data)) {
                        initializer.activity.runOnUiThread(new NoticeDialog(initializer, data));
                    } else {
                        Map initMap = NeoUtils.StringToMap(data);
                        initializer.handleInitSuccess(initMap);
                    }
                } else {
                    // A non-numeric local version throws here and is handled as a hot-update
                    // failure.
                    localVersion = Integer.valueOf(NeoData.getInstance().getSdkResourceVersion());
                    // Example: local 5 and server 6 give 1, a per-file md5 download; server 8
                    // gives 3, a full package; server 5 or 4 continues init.
                    int diff = currentVersion - localVersion;
                    if (diff == 1) {
                        NeoLog.i("hotForFile");
                        UpdateDownloadManager.getInstance().downloadMd5(hotUpdateCdn, currentVersion);
                    } else if (diff > 1) {
                        NeoLog.i("hotForZip");
                        UpdateDownloadManager.getInstance().downloadPackage(hotUpdateCdn, currentVersion);
                    } else {
                        //通过后台获取通知弹窗信息
                        if (initializer.shouldShowNotice(data)) {
                            initializer.activity.runOnUiThread(new NoticeDialog(initializer, data));
                        } else {
                            Map initMap = NeoUtils.StringToMap(data);
                            initializer.handleInitSuccess(initMap);
                        }
                    }
                }
            } else {
                //通过后台获取通知弹窗信息
                if (initializer.shouldShowNotice(data)) {
                    initializer.activity.runOnUiThread(new NoticeDialog(initializer, data));
                } else {
                    Map initMap = NeoUtils.StringToMap(data);
                    initializer.handleInitSuccess(initMap);
                }
            }
        } catch (Exception e) {
            NeoLog.e("hotUpdata Exception:" + e.getLocalizedMessage());
            initializer.retryCheckUpdate(1901003, "hotUpdata Exception:" + e.getMessage(), "", "");
        }
    }

    /**
     * Stores the flag on the given initializer and returns the same value.
     */
    public static boolean setTokenReady(SdkInitializer initializer, boolean tokenReady) {
        initializer.tokenReady = tokenReady;
        return tokenReady;
    }

    /**
     * Follows ext, then neo_notice, each a JSON string nested in the previous object. Returns true
     * only when neo_notice has content, the getTimes value lies strictly between begin_time and
     * end_time, and current seconds minus intervalTime exceed the stored showNoticeTime. A missing
     * time field or malformed JSON lands in the catch and gives false.
     */
    public final boolean shouldShowNotice(String data) {
        NeoLog.i("isShowNotice in");
        try {
            JSONObject dataObject = new JSONObject(data);
            if (dataObject.has("ext")) {
                String ext = dataObject.getString("ext");
                JSONObject extObject = new JSONObject(ext);
                NeoLog.i("isShowNotice ext:" + extObject);
                if (extObject.has("neo_notice")) {
                    String neoNotice = extObject.getString("neo_notice");
                    JSONObject neoNoticeObject = new JSONObject(neoNotice);
                    NeoLog.i("isShowNotice neoNotice:" + neoNoticeObject);
                    if (neoNoticeObject.has("content")) {
                        long beginTime = neoNoticeObject.getLong("begin_time");
                        long endTime = neoNoticeObject.getLong("end_time");
                        long intervalTime = neoNoticeObject.getLong("intervalTime");
                        long now = NeoUtils.getTimes(false);
                        Context context = ContextUtil.context;
                        long showNoticeTime = 0;
                        try {
                            // If the preference read fails, showNoticeTime stays 0, so only the
                            // time window and the interval sign decide.
                            showNoticeTime = context.getSharedPreferences("neo_time_content", Context.MODE_PRIVATE).getLong("showNoticeTime", 0);
                        } catch (Exception e) {
                            NeoLog.e("readLongFromPreferences Exception:" + e.getLocalizedMessage());
                        }
                        if (beginTime < now && endTime > now) {
                            // This uses wall-clock seconds while the window check uses getTimes.
                            // Example: 1000000 s now with intervalTime 3600 gives 996400, which is
                            // not above a showNoticeTime of 998000, so no notice; 996000 would
                            // allow it.
                            long canShow = System.currentTimeMillis() / 1000 - intervalTime;
                            if (canShow > showNoticeTime) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            NeoLog.e("isShowNotice Exception:" + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Resets the check retry counter, logs the code, then posts two UI-thread tasks in order: the
     * error dialog, then initCallback.onInitError with the code as a string. onInitError fires
     * even when the dialog task finds one already showing.
     */
    public void showInitFailure(int code, String message, String postData, String errorMsg) {
        checkUpdateRetries = 0;
        NeoUtils.logOnClick("dc_neo_sdk_init", code);
        ThreadUtil.runInUiThread(new ErrorDialogTask(this, postData, errorMsg, code, message));
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                initCallback.onInitError(String.valueOf(code), message);
            }
        });
    }

    /**
     * Marks init done, keeps the map as loginConfig and posts initCallback.onInitSuccess with it
     * as JSON. notice_url, is_recharge_open, client_log and add_my_server_rule are read without a
     * guard, so a missing one throws out of the method before the payment fields and the
     * background user loading are reached.
     */
    public void handleInitSuccess(Map data) {
        initialized = true;
        NeoLog.i("initSucces!");
        loginConfig = data;

        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initCallback.onInitSuccess(NeoUtils.mapToJSON(data).toString());
            }
        });
        String newNoticeUrl = data.get("notice_url").toString();
        // An empty notice_url keeps the previous noticeUrl.
        if (newNoticeUrl != null && newNoticeUrl.length() > 0) {
            this.noticeUrl = newNoticeUrl;
        }
        NeoUtils.logOnClick("dc_neo_sdk_init", 0);
        // The raw value is compared with the String "1", so an Integer 1 gives false.
        rechargeOpen = data.get("is_recharge_open").equals("1");
        String clientStr = data.get("client_log").toString();
        // Example: "1,0,1" turns debug logging on, shows the whitelist dialog, and sets core log
        // off and general log on; a single "1" leaves both Collections logs off, as does an empty
        // string, which splits into one empty element.
        String[] clientList = clientStr.split(",");
        NeoLog.setDebugLog(clientList[0].equals("1"));
        if (clientList[0].equals("1")) {
            ThreadUtil.runInUiThread(new TestModeDialog(this, "You are using whitelist mode!"));
        }
        if (clientList.length >= 3) {
            NeoLog.setDebugLog(clientList[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(clientList[1].equals("1"));
            Collections.getInstance().setOpenLog(clientList[2].equals("1"));
        } else if (clientList.length == 2) {
            NeoLog.setDebugLog(clientList[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(clientList[1].equals("1"));
            Collections.getInstance().setOpenLog(false);
        } else {
            NeoLog.setDebugLog(clientList[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(false);
            Collections.getInstance().setOpenLog(false);
        }

        String[] list = null;
        // An empty rule leaves addMyServerLevels null, not an empty array.
        if (!TextUtils.isEmpty(data.get("add_my_server_rule").toString())) {
            // Example: "10,20" gives the array {"10", "20"}.
            list = data.get("add_my_server_rule").toString().split(",");
        }
        ServersManager.getInstance().addMyServerLevels = list;
        // For op id 2111 the google login entry is set to "0" when the Google check fails.
        // getInstance() is this object when the singleton is used, so the passed map changes too.
        if (NeoData.getInstance().getOpId().equals("2111")) {
            if (!NeoUtils.checkGoogle(activity)) {
                getInstance().loginConfig.put("google", "0");
            }
        }
        // A missing key in this block stops it at that read; for example, a missing
        // paymentwall_buff leaves all three payment fields unchanged and skips startService.
        try {
            String payments = data.get("paymentwall").toString();
            String defaultPayValue = data.get("default_pay").toString();
            String paymentsBuff = data.get("paymentwall_buff").toString();
            this.paymentwallEnabled = payments.equals("1");
            this.paymentwallBuff = paymentsBuff;
            this.defaultPay = defaultPayValue.equals("1");
            NeoLog.i("payments:" + paymentwallBuff);
            regOpen = Integer.valueOf(data.get("is_reg_open").toString());
            NeoUtils.getIP();
            NeoManager.getInstance().startService();
        } catch (Exception e) {
            NeoLog.e("startService Exception：" + e.getLocalizedMessage());
        }

        NeoLog.i("init getUserInfo：");
        // Two independent worker tasks whose results are only logged; the second runs
        // ShieldManager.init before reading the login info.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map userinfo = AccountStore.getInstance().loadUserInfo(activity);
                    NeoLog.i("acount:" + userinfo.get("account") + " ， type:" + userinfo.get("type"));
                } catch (Exception e) {
                    NeoLog.w("init getUserInfo Exception：" + e.getLocalizedMessage());
                }
            }
        });
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShieldManager.getInstance().init(activity, true);
                    UserInfo info = LoginManager.getInstance().getUserLoginInfo(activity);
                    NeoLog.i("getUserLoginInfo acount:" + info.getAccount());
                } catch (Exception e) {
                    NeoLog.w("init getUserLoginInfo  Exception：" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Adds count to the total that handleHotUpdate compares against 3.
     */
    public void addHotUpdateRetry(int count) {
        hotUpdateRetries += count;
    }
}
