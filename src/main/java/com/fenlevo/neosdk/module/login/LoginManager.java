/*
 * Runs account sign-in for the SDK. login either restores a saved session or opens the login
 * screen. loginVerfiy and fasetLoginVerfiy send encrypted requests on a worker thread, and
 * loginSuccess or fastLoginSuccess save the user and report it to the game's InitCallBack on the
 * UI thread. Discord (type 10) and Microsoft (type 11) sessions are checked through callback
 * classes whose success tasks call fasetLoginVerfiy with a token. The act and callBack fields, set
 * by login or setAct, are read by every success and failure path, so one of those must run first.
 * reLogin and reFastLogin share the reCheck retry counter.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.mircosoft.MsManager;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.platform.NeoPlatformBase;
import com.dravovik.crashsight.crashreport.CrashReport;

import app.shield.SignatureUtils;
import app.shield.StringCache;
import app.prefs.PreferenceUtil;
import app.push.PushNotifier;
import app.account.AccountStore;
import app.account.VipChecker;
import app.auth.discord.DiscordLoginManager;
import app.auth.discord.DiscordSignInTask;
import app.auth.facebook.FacebookLoginManager;
import app.auth.google.GoogleLoginManager;
import app.login.new_.else_.LoginDialog;
import app.sdk.core.login.view.LoginView;
import app.login.new_.else_.SignUpPanel;
import sdk.review.new_.SdkInitializer;
import do_.do_.do_.platform.PlatformManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Used as one process-wide object: the constructor is private and getInstance hands out the shared
 * instance, so its fields carry login state between dialogs, callbacks and worker threads.
 */
public class LoginManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoginManager loginManager = null;
    /**
     * Activity used for toasts, file access, Firebase and UI-thread posts in the login paths;
     * assigned only by login and setAct.
     */
    private Activity act;
    /**
     * Name of the private file that holds one serialized UserInfo; getUserInfo reads it, while
     * saveUserInfo and delateUserInfo overwrite it.
     */
    public static final String LOGIN_INFO_SAVE_NAME = "NeoUserInfo";
    /**
     * Receives onLoginSuccess with the user map as JSON; if it is null, the success runnable
     * posted to the UI thread throws.
     */
    private InitCallBack callBack;
    /**
     * Only stored by setEmail and returned by getEmail; nothing else here reads it.
     */
    private String email;
    private long firstTime = 0;
    /**
     * Set true by loginSuccess and fastLoginSuccess; set false by loginFail, by setIsLogin and by
     * the UI-thread part of logout.
     */
    private boolean isLogin = false;
    /**
     * Retry counter shared by reLogin and reFastLogin: values 0 to 3 allow another attempt and 4
     * gives up. loginSuccess, fastLoginSuccess, LoginFail and fastLoginFail reset it to 0.
     */
    private int reCheck = 0;
    public int reCall = 0;
    /**
     * In-memory copy of the logged-in user, written by setLoginInfo and cleared by clearLoginInfo;
     * while it is null, getUserLoginInfo reads the file instead.
     */
    private UserInfo mUserLoginInfo;

    private LoginManager() {
    }

    /**
     * Creates the single instance on the first call and returns the same object on every later
     * call.
     */
    public static final LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Logout that needs no arguments: it takes the activity and InitCallBack from NeoManager.
     */
    public void checkLogout() {
        logout(NeoManager.getInstance().getContext(), NeoManager.getInstance().getCallBack());
    }

    /**
     * Drops the cached user and overwrites the file with an empty string. After that,
     * getUserLoginInfo returns null, because getUserInfo accepts only UserInfo objects.
     */
    public void clearLoginInfo(Context context) {
        mUserLoginInfo = null;
        delateUserInfo(context);
    }

    public String getEmail() {
        return this.email;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    /**
     * Entry point for automatic login. It stores act and callBack for the later success paths,
     * then checks the saved session. With no usable UserInfo it opens the login screen. Otherwise
     * the numeric type in the AccountStore map selects Discord, Microsoft or the server fast
     * login; for types 1 and 2, a failed check shows a toast and the login screen.
     */
    public void login(Activity act, InitCallBack callBack) {
        this.callBack = callBack;
        this.act = act;
        try {
            Map user = AccountStore.getInstance().loadUserInfo(act);
            UserInfo accout = getUserLoginInfo(act);
            // A session needs both an account and an access token; if either is missing, the user
            // must sign in again.
            if (accout == null || accout.getAccount() == null || accout.getAccessToken() == null) {
                openLoginView(act);
                return;
            }
            // Defaults to true, so every type other than 1, 2, 10 and 11 goes straight to the
            // fast-login request.
            boolean ischeck = true;
            // Throws when the map has no type or a non-numeric one, and the catch below then opens
            // the login screen. For example, a stored type of "10" selects the Discord branch.
            int thirtype = Integer.valueOf(user.get("type").toString()).intValue();
            if (thirtype == 10) {
                // Passes the saved Discord refresh token. The result comes back asynchronously
                // through DiscordLoginCallback, which ends either in fasetLoginVerfiy or in the
                // login screen.
                ThirdLoginManager.getInstance().checkDiscord((String) user.get("refreshToken"), new DiscordLoginCallback(this, act));
            } else if (thirtype == 11) {
                // The Microsoft check takes no token argument; its callback follows the same
                // success and failure route as Discord.
                ThirdLoginManager.getInstance().checkMircoSoft(new MicrosoftLoginCallback(this, act));
            } else {
                if (thirtype == 1 || thirtype == 2) {
                    ischeck = ThirdLoginManager.getInstance().checkLogin(thirtype);
                }
                NeoLog.i("ThirdLoginManager ischeck:" + ischeck);
                if (ischeck) {
                    NeoUtils.logOnClick("dc_neo_sdk_fastlogin_call", 0);
                    // An empty refresh token tells fastLoginSuccess not to rewrite the saved user
                    // map.
                    fasetLoginVerfiy("");
                } else {
                    ToastHelper.toast(act, StringCache.get("Neo_Third_party"));
                    openLoginView(act);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the saved session, including a null user map, falls back
            // to the manual login screen.
            NeoLog.i("user is null");
            openLoginView(act);
        }
    }

    /**
     * Clears local login state in this order: VIP check state, the cached and serialized UserInfo,
     * the user_info preferences, the AccountStore map, third-party sessions and game data. Only
     * after these calls return are isLogin flipped and onLogoutSuccess called, both on the UI
     * thread.
     */
    public void logout(Activity activity, final InitCallBack logoutCallBack) {
        VipChecker.getInstance().reset();
        clearLoginInfo(activity);
        AccountStore accountStore = AccountStore.getInstance();
        PreferenceUtil.clearPreferences(activity, "user_info");
        accountStore.userInfo.clear();
        ThirdLoginManager.getInstance().logout();
        NeoManager.getInstance().deletGameData();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LoginManager.this.isLogin = false;
                logoutCallBack.onLogoutSuccess();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleLoginManager googleLoginManager;
        // Each provider object is created here on demand, under a lock on its class, so a result
        // can be forwarded even when that provider has not been used yet.
        synchronized (GoogleLoginManager.class) {
            if (GoogleLoginManager.instance == null) {
                GoogleLoginManager.instance = new GoogleLoginManager();
            }
            googleLoginManager = GoogleLoginManager.instance;
        }
        // Google and Facebook receive every result without filtering here; Google is not given the
        // resultCode.
        googleLoginManager.onActivityResult(requestCode, data);
        FacebookLoginManager facebookLoginManager;
        synchronized (FacebookLoginManager.class) {
            if (FacebookLoginManager.instance == null) {
                FacebookLoginManager.instance = new FacebookLoginManager();
            }
            facebookLoginManager = FacebookLoginManager.instance;
        }
        facebookLoginManager.onActivityResult(requestCode, resultCode, data);
        DiscordLoginManager discordLoginManager;
        synchronized (DiscordLoginManager.class) {
            if (DiscordLoginManager.instance == null) {
                DiscordLoginManager.instance = new DiscordLoginManager();
            }
            discordLoginManager = DiscordLoginManager.instance;
        }
        // 10001 is the request code of the Discord login web view
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // The Discord sign-in task runs on a worker thread, away from the UI thread that
            // delivers activity results.
            ThreadUtil.runInSubThread(new DiscordSignInTask(discordLoginManager, data));
        }
        // Microsoft also receives every result, after the Discord handling.
        MsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts NeoLoginActivity only when no LoginDialog is showing, so repeated calls from failure
     * paths do not stack a second login screen.
     */
    public void openLoginView(Activity activity) {
        if (LoginDialog.getInstance().dialog == null || !LoginDialog.getInstance().dialog.isShowing()) {
            NeoLog.e("openLoginView NeoLoginDialog！");
            activity.startActivity(new Intent(activity, NeoLoginActivity.class));
            return;
        }
        NeoLog.e("NeoLoginDialog Not closed, no operation！");
    }

    /**
     * Posts to the UI thread so worker-thread callers such as openSupport can use it. The URL goes
     * in the webUrl extra and the close-button flag in showCloseView.
     */
    public void loadWebView(final Activity activity, final String url, final boolean showCloseView) {
        NeoLog.i("loadWebView: " + url);
        ThreadUtil.runInUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, SupportActivity.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("showCloseView", showCloseView);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Same intent as loadWebView, but started for a result with request code 10001;
     * onActivityResult uses that code to pick the Discord branch.
     */
    public void loadDiscordLoginWebView(final Activity activity, final String url, final boolean showCloseView) {
        NeoLog.i("loadDiscord: " + url);
        ThreadUtil.runInUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, SupportActivity.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("showCloseView", showCloseView);
                activity.startActivityForResult(intent, 10001);
            }
        });
    }

    /**
     * Reads the single object stored in NeoUserInfo and returns it only if it is a UserInfo. A
     * missing file, a read error or the empty string written by delateUserInfo all give null.
     * try-with-resources closes both streams.
     */
    private UserInfo getUserInfo(Context context) {
        try (FileInputStream fileIn = context.openFileInput(LOGIN_INFO_SAVE_NAME);
             ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
            Object user = objectIn.readObject();
            if (user instanceof UserInfo) {
                return (UserInfo) user;
            }
            return null;
        } catch (Exception e) {
            NeoLog.i("UserInfo Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Prefers the cache. A result read from the file is returned but not cached, so each call
     * reads the file again until setLoginInfo fills mUserLoginInfo.
     */
    public UserInfo getUserLoginInfo(Context context) {
        if (this.mUserLoginInfo == null) {
            return getUserInfo(context);
        }
        return this.mUserLoginInfo;
    }

    /**
     * Handles a successful login or sign-up response; loginVerfiy calls it on its worker thread
     * with the decrypted user map. It closes the SDK dialog or notifies the platform, marks the
     * session, saves the user in both stores and posts the game callback to the UI thread. For
     * type 0 it then remembers the typed credentials, and in all cases it records the user id and
     * login type.
     */
    public void loginSuccess(final Map user, final boolean isLoginRequest) {
        VipChecker.getInstance().reset();
        // When the login module is transferred to the SDK, the SDK dialog and its activity are
        // closed; otherwise the platform object, if one exists, is told.
        if (NeoUtils.isTransfer("login")) {
            LoginDialog.getInstance().dismiss();
            try {
                LoginDialog.getInstance().activity.finish();
            } catch (Exception e) {
                NeoLog.e("NeoLoginDialog getAct Exception:" + e.getLocalizedMessage());
            }
        } else {
            NeoPlatformBase platform = PlatformManager.getInstance().platform;
            if (platform != null) {
                platform.loginSuccess();
            }
        }
        // Reset before the callbacks run, so a later failure starts counting retries from 0.
        this.isLogin = true;
        this.reCheck = 0;
        // Saves the UserInfo file first, then stores the same map in AccountStore, which login and
        // fastLoginSuccess read back.
        setLoginInfo(this.act, user);
        AccountStore accountStore = AccountStore.getInstance();
        accountStore.userInfo = user;
        accountStore.saveUserInfo(this.act, user);
        this.act.runOnUiThread(new Runnable() {
            public void run() {
                // Reads the account back from AccountStore, which was saved just above.
                CrashReport.setUserId((String) AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext()).get("account"));
                ToastHelper.toast(NeoManager.getInstance().getContext(), "" + StringCache.getInstance().values.get("Neo_login_success"));
                // callBack must have been set by login or setAct; the game receives the whole user
                // map as JSON.
                LoginManager.this.callBack.onLoginSuccess(NeoUtils.mapToJSON(user).toString());
                if (NeoUtils.isTransfer("pay")) {
                    PayManager.getInstance().onResume();
                }
            }
        });
        // Event value 1 marks this path; fastLoginSuccess uses 2, and the failure paths pass their
        // error code.
        NeoUtils.logOnClick("dc_neo_sdk_login", 1);
        // Only type 0 saves credentials. The type is parsed the same way as in login, so a missing
        // type throws into loginVerfiy's catch.
        if (Integer.valueOf(user.get("type").toString()).intValue() == 0) {
            if (isLoginRequest) {
                LoginView loginPanel = LoginView.getInstance();
                NeoLog.i("saveAccountInfo userId:" + loginPanel.email);
                // Email and password must both be non-empty. Without autoLogin the password is
                // saved as an empty string, so only the email is kept.
                if (!TextUtils.isEmpty(loginPanel.email) && !TextUtils.isEmpty(loginPanel.password)) {
                    NeoLog.i("saveAccountInfo userId:" + loginPanel.email);
                    if (loginPanel.autoLogin) {
                        AccountStore.getInstance().saveAccount(loginPanel.activity, loginPanel.email, loginPanel.password, System.currentTimeMillis());
                    } else {
                        AccountStore.getInstance().saveAccount(loginPanel.activity, loginPanel.email, "", System.currentTimeMillis());
                    }
                }
            } else {
                // Sign-up requests take the credentials from SignUpPanel, then clear its fields
                // whether or not they were saved.
                SignUpPanel signUpPanel = SignUpPanel.getInstance();
                NeoLog.i("toSaveUser userId:" + signUpPanel.account);
                if (!TextUtils.isEmpty(signUpPanel.account) && !TextUtils.isEmpty(signUpPanel.password)) {
                    AccountStore.getInstance().saveAccount(signUpPanel.activity, signUpPanel.account, signUpPanel.password, System.currentTimeMillis());
                }
                signUpPanel.account = "";
                signUpPanel.password = "";
            }
        }
        // The Firebase and preference writes are each wrapped in their own try, so a failure in
        // either cannot undo the login that has already been reported.
        try {
            FirebaseAnalytics.getInstance(this.act).setUserId("" + user.get("account"));
        } catch (Exception e) {
            NeoLog.e("setUserId Exception:" + e.getLocalizedMessage());
        }
        try {
            NeoLog.i("login_type set type:" + user.get("type").toString());
            String type = user.get("type").toString();
            PreferenceUtil.savePreference(this.act, "login_type", "login_type_key", type);
        } catch (Exception e) {
            NeoLog.e("setUserId Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Overwrites NeoUserInfo in private mode with one UserInfo. Write errors are only printed,
     * which leaves the in-memory cache as the only copy.
     */
    private void saveUserInfo(Context context, UserInfo info) {
        try {
            ObjectOutputStream objectOut = new ObjectOutputStream(context.openFileOutput(LOGIN_INFO_SAVE_NAME, Context.MODE_PRIVATE));
            objectOut.writeObject(info);
            objectOut.close();
            objectOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the activity and callback without starting a login, so the success and failure paths
     * can work when login was not the entry point.
     */
    public void setAct(Activity act, InitCallBack callBack) {
        this.act = act;
        this.callBack = callBack;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Copies six fields from the server map into a new UserInfo and saves it. JSONObject.getString
     * turns numbers into text, so a numeric type 0 becomes "0". Any missing key throws before the
     * cache is replaced, which leaves the previous UserInfo in place.
     */
    public void setLoginInfo(Context context, Map map) {
        try {
            JSONObject mydata = new JSONObject(map);
            NeoLog.i(map.keySet().toString());
            String accessToken = mydata.getString("accessToken");
            String account = mydata.getString("account");
            String type = mydata.getString("type");
            String nickName = mydata.getString("nickName");
            String userName = mydata.getString("username");
            String isUpgrade = mydata.getString("isUpgrade");
            this.mUserLoginInfo = new UserInfo();
            this.mUserLoginInfo.setAccessToken(accessToken);
            this.mUserLoginInfo.setAccount(account);
            this.mUserLoginInfo.setType(type);
            this.mUserLoginInfo.setNickName(nickName);
            this.mUserLoginInfo.setUserName(userName);
            this.mUserLoginInfo.setIsUpgrade(isUpgrade);
            saveUserInfo(context, this.mUserLoginInfo);
        } catch (Exception e) {
            NeoLog.i("setLoginInfo:" + e.getMessage());
        }
    }

    /**
     * Marks the stored user as type "6" with isUpgrade "1". If the user is cached, the cached
     * object is changed in place; otherwise only the file copy changes. If no user is stored,
     * userInfo is null and the resulting exception is logged.
     */
    public void setUpgradeData() {
        try {
            UserInfo userInfo = getUserLoginInfo(NeoManager.getInstance().getContext().getApplicationContext());
            userInfo.setType("6");
            userInfo.setIsUpgrade("1");
            saveUserInfo(NeoManager.getInstance().getContext(), userInfo);
        } catch (Exception e) {
            NeoLog.i(e.getMessage());
        }
    }

    /**
     * Opens the URL with ACTION_VIEW from act; FLAG_ACTIVITY_NEW_TASK lets the target start in its
     * own task.
     */
    public void showIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        this.act.startActivity(intent);
    }

    /**
     * The dialog must be built on the UI thread, so SwitchDialogTask is posted to the activity.
     */
    public void showSwitch(Activity activity) {
        NeoLog.w(" to showSwitch !");
        activity.runOnUiThread(new SwitchDialogTask(this, activity));
    }

    /**
     * Light failure report: unlike LoginFail, it leaves reCheck and the analytics log untouched.
     */
    public void loginFail(String error) {
        this.isLogin = false;
        ProgressUtil.getInstance().closeProgressDialog();
        ToastHelper.toast(this.act, "error msg:" + error);
    }

    /**
     * Joins entries as key=value separated by &, with no trailing separator and no encoding, so
     * callers must encode values first. Null values become empty, and a null map gives an empty
     * string. For example, {a=1, b=null} yields "a=1&b=" or "b=&a=1", because HashMap order is not
     * fixed.
     */
    public static String buildGetParams(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = map.get(key) != null ? map.get(key) : "";
                sb.append(key);
                sb.append("=");
                sb.append(value);
                if (it.hasNext()) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }

    // Retries the login request up to four times, one second apart, before reporting the failure
    private void reLogin(final boolean isLoginRequest, final String userName, final String pwd, final int type, final String email, final String code, final int failCode, final String msg, final String data, final String sign) {
        // Blocks the calling loginVerfiy worker for one second, then starts a new loginVerfiy on
        // another worker. A retry is made while reCheck is 0, 1, 2 or 3, so five requests are sent
        // in all before the fifth failure reaches LoginFail.
        NeoLog.i("reLogin########");
        if (this.reCheck <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + this.reCheck);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            loginVerfiy(isLoginRequest, userName, pwd, type, email, code);
        } else {
            ToastHelper.toast(this.act, msg);
            LoginFail(failCode, msg, data, sign);
        }
        this.reCheck++;
    }

    /**
     * Sends a login request (isLoginRequest true) or a sign-up request on a worker thread. The
     * full parameter set, including the password and device data, is turned into JSON and
     * encrypted with the configured secret and IV. sign is the RSA encryption of IV plus secret
     * with the public key. Response code 0 logs the user in, codes 101 and 104 retry through
     * reLogin, and other codes record a failure and may show a captcha image.
     */
    public void loginVerfiy(final boolean isLoginRequest, final String userName, final String pwd, final int userType, final String email, final String verifyCode) {
        NeoLog.i("android loginVerfiy########");
        ThreadUtil.runInSubThread(new Runnable() {
            public void run() {
                try {
                    // body holds the target URL, chosen by the kind of request.
                    String body = isLoginRequest ? NeoUrl.loginVerfiy() : NeoUrl.signUp();
                    // Uses getTimes(false), while a 104 response calls getTimes(true) before its
                    // retry.
                    long timestamp = NeoUtils.getTimes(false);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("hashValue", SignatureUtils.getHashValue(LoginManager.this.act));
                    params.put("md5Value", SignatureUtils.getMd5Value(LoginManager.this.act));
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params.put("username", userName);
                    params.put("password", pwd);
                    params.put("userType", Integer.valueOf(userType));
                    params.put("email", email);
                    // The code key is always sent; it is an empty string when no verification code
                    // was entered.
                    if (!TextUtils.isEmpty(verifyCode)) {
                        params.put("code", verifyCode);
                    } else {
                        params.put("code", "");
                    }
                    params.put("firebaseId", PushNotifier.getInstance().getChannelId());
                    params.put("deviceId", NeoUtils.getDEVICE_ID(LoginManager.this.act));
                    params.put("timestamp", timestamp);
                    String requestData = NeoUtils.getJson(params);
                    // Line breaks are removed from the key material and from every encoded value,
                    // so each posted field is a single line.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String ivStr = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(requestData, secret, ivStr).replaceAll("\r\n|\r|\n", "");
                    // The signature covers only the IV and the secret, not the payload.
                    String sign = NeoUtils.getRSA(ivStr + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    // Only these fields travel in clear next to the encrypted data; the password,
                    // hashes, device id and timestamp exist only inside data.
                    HashMap<String, Object> postParams = new HashMap<>();
                    postParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    postParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    postParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    postParams.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    postParams.put("username", userName);
                    postParams.put("email", email);
                    postParams.put("userType", Integer.valueOf(userType));
                    postParams.put("data", data);
                    String result = new HttpResult().dataPost(body, postParams, data, sign);
                    NeoLog.i("loginVerfiy result:" + result);
                    JSONObject mDate = new JSONObject(result);
                    // getInt and getString throw on a missing key, and the generic catch turns
                    // that into a retry with code 1902001.
                    int resultCode = mDate.getInt("code");
                    int resultType = mDate.getInt("type");
                    String msg = mDate.getString("msg");
                    final String resultData = mDate.getString("data");
                    if (resultCode == 0) {
                        // The user map comes from decrypting data with the same secret and IV used
                        // for the request.
                        Map user = NeoUtils.StringToMap(NeoUtils.decryptFromBase64(resultData, secret, ivStr).replaceAll("\r\n|\r|\n", ""));
                        // For Discord logins the password argument is kept as refreshToken, so
                        // login can later pass it to checkDiscord.
                        if (userType == 10) {
                            user.put("refreshToken", pwd);
                        }
                        LoginManager.this.loginSuccess(user, isLoginRequest);
                    } else if (resultCode == 101) {
                        LoginManager.this.reLogin(isLoginRequest, userName, pwd, userType, email, verifyCode, resultCode, "loginVerfiy error code:" + resultCode + " , msg" + msg, data, sign);
                    } else if (resultCode == 104) {
                        // Only code 104 calls getTimes(true) before its retry.
                        NeoUtils.getTimes(true);
                        LoginManager.this.reLogin(isLoginRequest, userName, pwd, userType, email, verifyCode, resultCode, "loginVerfiy error code:" + resultCode + " , msg" + msg, data, sign);
                    } else {
                        // A toast is shown only when the response type is 1.
                        if (resultType == 1) {
                            ToastHelper.toast(LoginManager.this.act, msg);
                        }
                        LoginManager.this.LoginFail(resultCode, msg, data, sign);
                        // Data of three characters or fewer, such as "" or "{}", is treated as
                        // having no captcha. Longer data is parsed for codeUrl on the UI thread,
                        // and the image goes to the login or sign-up panel, matching the kind of
                        // request.
                        if (resultData.length() > 3) {
                            ThreadUtil.runInUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        String codeUrl = new JSONObject(resultData).getString("codeUrl");
                                        if (isLoginRequest) {
                                            LoginView.getInstance().showVerifyCode(NeoUtils.getImage(codeUrl));
                                        } else {
                                            SignUpPanel.getInstance().showVerifyCode(NeoUtils.getImage(codeUrl));
                                        }
                                    } catch (Exception e) {
                                        NeoLog.e("showCodeView:" + e.getLocalizedMessage());
                                    }
                                }
                            });
                        } else {
                            NeoLog.i("to showCodeView getCodeVisib! Actively refresh the verification code!");
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // Timeouts retry with code 1900001 and any other exception with 1902001, both
                    // with empty data and sign for the failure log. Exceptions thrown inside
                    // loginSuccess also land here, because it runs on this thread.
                    NeoLog.e("loginVerfiy SocketTimeoutException:" + e.getLocalizedMessage());
                    LoginManager.this.reLogin(isLoginRequest, userName, pwd, userType, email, verifyCode, 1900001, "loginVerfiy SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("loginVerfiy Exception:" + e.getLocalizedMessage());
                    LoginManager.this.reLogin(isLoginRequest, userName, pwd, userType, email, verifyCode, 1902001, "loginVerfiy Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * Re-checks the stored session. It sends the saved account, access token and type, encrypted
     * and signed as in loginVerfiy, to the fast-login URL. refreshToken is not sent; it is only
     * passed on to fastLoginSuccess. Codes 101 and 104 retry through reFastLogin, and other
     * non-zero codes go to fastLoginFail.
     */
    public void fasetLoginVerfiy(final String refreshToken) {
        NeoLog.i("android fasetLoginVerfiy########");
        ThreadUtil.runInSubThread(new Runnable() {
            public void run() {
                int code;
                String data;
                String sign;
                try {
                    // With no stored user this is null. The resulting exception goes to the
                    // generic catch and its retries, and fastLoginFail finally opens the login
                    // screen.
                    UserInfo userInfo = LoginManager.this.getUserLoginInfo(LoginManager.this.act);
                    // Unlike loginVerfiy, this request calls getTimes(true) on every attempt.
                    long timestamp = NeoUtils.getTimes(true);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("hashValue", SignatureUtils.getHashValue(LoginManager.this.act));
                    params.put("md5Value", SignatureUtils.getMd5Value(LoginManager.this.act));
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params.put("account", userInfo.getAccount());
                    params.put("token", userInfo.getAccessToken());
                    params.put("userType", userInfo.getType());
                    params.put("firebaseId", PushNotifier.getInstance().getChannelId());
                    params.put("deviceId", NeoUtils.getDEVICE_ID(LoginManager.this.act));
                    params.put("timestamp", timestamp);
                    String requestData = NeoUtils.getJson(params);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String ivStr = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    data = NeoUtils.getData(requestData, secret, ivStr).replaceAll("\r\n|\r|\n", "");
                    sign = NeoUtils.getRSA(ivStr + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap<String, Object> postParams = new HashMap<>();
                    postParams.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    postParams.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    postParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    postParams.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    postParams.put("account", userInfo.getAccount());
                    postParams.put("token", userInfo.getAccessToken());
                    postParams.put("userType", userInfo.getType());
                    postParams.put("data", data);
                    String result = new HttpResult().dataPost(NeoUrl.fastLogin(), postParams, data, sign);
                    NeoLog.i("fasetLoginVerfiy result:" + result);
                    JSONObject mDate = new JSONObject(result);
                    code = mDate.getInt("code");
                    String msg = mDate.getString("msg");
                    if (code == 0) {
                        LoginManager.this.fastLoginSuccess(refreshToken);
                    } else if (code == 101) {
                        LoginManager.this.reFastLogin(code, "fasetLoginVerfiy error code:" + code + " , msg" + msg, data, sign, refreshToken);
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        LoginManager.this.reFastLogin(code, "fasetLoginVerfiy error code:" + code + " , msg" + msg, data, sign, refreshToken);
                    } else {
                        LoginManager.this.fastLoginFail(code, msg, data, sign);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("fasetLoginVerfiy SocketTimeoutException:" + e.getLocalizedMessage());
                    LoginManager.this.reFastLogin(1900001, "fasetLoginVerfiy SocketTimeoutException:" + e.getMessage(), "", "", refreshToken);
                } catch (Exception e) {
                    NeoLog.e("fasetLoginVerfiy Exception:" + e.getLocalizedMessage());
                    LoginManager.this.reFastLogin(1902012, "fasetLoginVerfiy Exception:" + e.getMessage(), "", "", refreshToken);
                }
            }
        });
    }

    /**
     * Uses the same limits and the same reCheck counter as reLogin, but schedules the retry with
     * ThreadUtil.runPostDelayed instead of sleeping the current thread. After the limit it calls
     * fastLoginFail, which reopens the login screen; no toast is shown here.
     */
    private void reFastLogin(final int code, final String msg, final String data, final String sign, final String refreshToken) {
        NeoLog.i("reFastLogin########");
        if (this.reCheck <= 3) {
            NeoLog.i("Thread.sleep will reCheck soon########" + this.reCheck);
            ThreadUtil.runPostDelayed(new Runnable() {
                public void run() {
                    LoginManager.this.fasetLoginVerfiy(refreshToken);
                }
            }, 1000);
        } else {
            fastLoginFail(code, msg, data, sign);
        }
        this.reCheck++;
    }

    /**
     * Runs on the fast-login worker thread. It loads the saved user map. A non-empty refreshToken,
     * as the Discord and Microsoft tasks supply, is added and the map is saved again to both
     * stores; an empty one leaves storage unchanged. The game callback is posted through
     * NeoManager's context, not through act.
     */
    public void fastLoginSuccess(final String refreshToken) {
        NeoLog.i("fastLoginSuccess########");
        this.isLogin = true;
        this.reCheck = 0;
        final Map user = AccountStore.getInstance().loadUserInfo(this.act);
        if (!TextUtils.isEmpty(refreshToken)) {
            user.put("refreshToken", refreshToken);
            setLoginInfo(this.act, user);
            AccountStore accountStore = AccountStore.getInstance();
            accountStore.userInfo = user;
            accountStore.saveUserInfo(this.act, user);
        }
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                NeoUtils.showLoginToast(LoginManager.this.act);
                CrashReport.setUserId((String) user.get("account"));
                LoginManager.this.callBack.onLoginSuccess(NeoUtils.mapToJSON(user).toString());
                if (NeoUtils.isTransfer("pay")) {
                    PayManager.getInstance().onResume();
                }
            }
        });
        NeoUtils.logOnClick("dc_neo_sdk_login", 2);
        try {
            FirebaseAnalytics.getInstance(this.act).setUserId("" + user.get("account"));
        } catch (Exception e) {
            NeoLog.e("setUserId Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Final failure record for loginVerfiy. It resets reCheck, closes any progress dialog, logs
     * the code as the event value and saves a log entry holding the encrypted request. It neither
     * shows a toast nor reopens a screen; reLogin and the non-retry branch show their toasts
     * before calling it.
     */
    public void LoginFail(int code, String msg, String data, String sign) {
        NeoLog.i("LoginFail:" + code + " , msg:" + msg);
        this.reCheck = 0;
        ProgressUtil.getInstance().closeProgressDialog();
        NeoUtils.logOnClick("dc_neo_sdk_login", code);
        Collections.getInstance().saveLog(this.act, 2, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(code, "LoginFail code:" + code + " , msg:" + msg), "");
    }

    /**
     * Same record as LoginFail for the fast-login path; it also opens the login screen so the user
     * can sign in by hand.
     */
    public void fastLoginFail(int code, String msg, String data, String sign) {
        this.reCheck = 0;
        NeoLog.i("fastLoginFail to ShowLoginView");
        ProgressUtil.getInstance().closeProgressDialog();
        NeoUtils.logOnClick("dc_neo_sdk_login", code);
        openLoginView(this.act);
        Collections.getInstance().saveLog(this.act, 2, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(code, "fastLoginFail code:" + code + " , msg:" + msg), "");
    }

    /**
     * Overwrites the file with an empty String instead of deleting it; getUserInfo then finds an
     * object that is not a UserInfo and returns null.
     */
    private void delateUserInfo(Context context) {
        try {
            ObjectOutputStream objectOut = new ObjectOutputStream(context.openFileOutput(LOGIN_INFO_SAVE_NAME, Context.MODE_PRIVATE));
            objectOut.writeObject("");
            objectOut.close();
            objectOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the support web page. A gameData without a server id is logged and stops here, while a
     * null gameData is allowed and sends empty account and role fields. A worker thread builds an
     * encrypted payload as the login requests do, adds the URL-encoded sign, data, username and
     * lang to the query, and opens the page through loadWebView.
     */
    public void openSupport(final Activity activity, final GameData gameData) {
        NeoLog.i("openSupport！");
        if (gameData != null && TextUtils.isEmpty(gameData.getServerId())) {
            NeoLog.i(" openSupport no ServerId!");
            Collections.getInstance().saveLog(activity, 14, "2", "", NeoUtils.getErrorMsg(-1, "openSupport no ServerId!"), NeoUrl.supportUrl());
            return;
        }
        ThreadUtil.runInSubThread(new Runnable() {
            public void run() {
                try {
                    long timestamp = NeoUtils.getTimes(false);
                    // Loads the AccountStore map once for each of three keys; if no user is saved,
                    // the first call throws and the outer catch only logs it.
                    String account = (String) AccountStore.getInstance().loadUserInfo(activity).get("account");
                    String userName = (String) AccountStore.getInstance().loadUserInfo(activity).get("username");
                    String token = (String) AccountStore.getInstance().loadUserInfo(activity).get("accessToken");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
                    params.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                    params.put("lang", SignatureUtils.getLanguage(activity));
                    params.put("hashValue", SignatureUtils.getHashValue(activity));
                    params.put("md5Value", SignatureUtils.getMd5Value(activity));
                    if (gameData != null) {
                        params.put("account", account);
                        params.put("username", userName);
                        params.put("token", token);
                        // A non-numeric server id makes Long.valueOf throw, and the outer catch
                        // then ends the call without opening the page.
                        params.put("serverId", Long.valueOf(gameData.getServerId()));
                        params.put("roleId", gameData.getRoleId());
                        params.put("roleName", gameData.getRoleName());
                    } else {
                        params.put("account", "");
                        params.put("username", "");
                        params.put("token", "");
                        params.put("serverId", "");
                        params.put("roleId", "");
                        params.put("roleName", "");
                    }
                    params.put("deviceName", NeoUtils.getDeviceName());
                    params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    // Written again after the branch, so the stored token is sent even when
                    // gameData is null.
                    params.put("token", token);
                    params.put("deviceOs", NeoUtils.getOS());
                    params.put("timestamp", timestamp);
                    params.put("gameVersion", SdkInitializer.getInstance().currentVersion);
                    params.put("ip", NeoUtils.getIP());
                    String requestData = NeoUtils.getJson(params);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String ivStr = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(requestData, secret, ivStr).replaceAll("\r\n|\r|\n", "");
                    String sign = NeoUtils.getRSA(ivStr + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap<String, Object> urlParams = new HashMap<>();
                    urlParams.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
                    urlParams.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    urlParams.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                    urlParams.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                    if (gameData != null) {
                        urlParams.put("account", account);
                        // Only username is encoded here; account is added unchanged.
                        urlParams.put("username", Uri.encode(userName));
                    } else {
                        urlParams.put("account", "");
                        urlParams.put("username", "");
                    }
                    urlParams.put("lang", Uri.encode(SignatureUtils.getLanguage(activity)));
                    urlParams.put("sign", Uri.encode(sign));
                    urlParams.put("data", Uri.encode(data));
                    // buildGetParams only joins the entries; the values above were already encoded
                    // where needed.
                    String getParams = LoginManager.buildGetParams(urlParams);
                    String supportUrl = NeoUrl.supportUrl() + "?" + getParams;
                    try {
                        JSONObject mDate = new JSONObject(getParams);
                        int code = mDate.getInt("code");
                        String msg = mDate.getString("msg");
                        if (code == 101) {
                            if (LoginManager.this.reCall <= 3) {
                                LoginManager.this.reCall++;
                                LoginManager.this.openSupport(activity, gameData);
                                return;
                            }
                            ToastHelper.toast(activity, "code:" + code + " , msg:" + msg);
                            Collections.getInstance().saveLog(activity, 14, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(code, msg), NeoUrl.supportUrl());
                        } else if (code == 118) {
                            ToastHelper.toast(LoginManager.this.act, "code:" + code + " ,msg:" + msg);
                            LoginManager.getInstance().checkLogout();
                        } else {
                            LoginManager.this.loadWebView(activity, supportUrl, false);
                        }
                    } catch (Exception e) {
                        NeoLog.e("JSONObject  error：" + e.getLocalizedMessage());
                        LoginManager.this.loadWebView(activity, supportUrl, false);
                    }
                } catch (Exception e) {
                    // Failures before the page opens are only logged; the user sees nothing.
                    NeoLog.e("Exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
