/*
 * Acts as the game-facing entry point: a lazily created singleton whose methods mostly pass their
 * arguments straight to the NeoManager singleton, while ad activation, ad events and the adid go
 * to the OpenAdSdk singleton instead. Several calls (initSDK, setRoleData, bindEmail, getBindInfo,
 * adInit, and getServersList with a non-empty game id) first stamp SystemClock.elapsedRealtime
 * into a matching field. applicitiononCreate is the application-level setup: it installs the crash
 * reporter when a metadata id is present, and it runs the optional CoreTool, ad and manager setup
 * only in the main process or a configured process. onPause and onResume notify the ad SDK before
 * NeoManager.
 */
package com.fenlevo.neosdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.neo.neosdk.R;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.InMaintainCallBack;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.SensitivecallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.openadsdk.OpenAdSdk;
import com.dravovik.crashsight.crashreport.CrashReport;

import app.shield.SignatureUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NeoSDK {

    //用于耗时日志记录
    private long sdkInitTime;
    /**
     * Copy of the flag given to initSDK, kept as received while the same value is also forwarded
     * to NeoManager.
     */
    private String isTest;
    private String gameVersion;//游戏版本
    /**
     * Each of these fields holds the elapsedRealtime mark, in milliseconds since boot including
     * deep sleep, taken when the matching call starts: adInit, getBindInfo, bindEmail,
     * getServersList and setRoleData.
     */
    private long adInitTime;
    private long getBindInfoTime;
    private long bindEmailTime;
    private long enterServerTime;
    private long setRoleDataTime;

    //耗时日志回调，当前不做任何处理
    private INeoLog log = new INeoLog() {
        @Override
        public void logOnCheck(String class_name, String function_name, long endTime, long totalTime, boolean ifUseTime) {
        }
    };

    /**
     * Finds the name of process pid by scanning ActivityManager's running app processes. It
     * returns an empty string when the list is null, no entry matches, or an exception is thrown,
     * so callers can treat an empty result as not found.
     */
    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
            // getRunningAppProcesses may return null, which is handled the same way as a list with
            // no matching pid.
            if (processInfoList == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static void test(){
        // Triggers the crash reporter's built-in test Java crash.
        CrashReport.testJavaCrash();
    }

    /**
     * Returns the no-op logger held by this instance; the same object is returned on every call.
     */
    public INeoLog getLog() {
        return this.log;
    }

    /**
     * Single instance, created by the first getInstance call and never reset afterwards.
     */
    private static NeoSDK neoSDK;

    /**
     * 单例模式
     */
    private NeoSDK() {

    }

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static NeoSDK getInstance() {
        if (neoSDK == null) {
            neoSDK = new NeoSDK();
        }
        return neoSDK;
    }

    /*------------------------常用----------------------------*/

    /**
     * 登陆接口，用户的登陆点击事件调用
     */
    public void login() {
        NeoManager.getInstance().login();
    }

    public void userRating() {
        NeoManager.getInstance().userRating();
    }

    /**
     * 查询支付道具是否提交给第三方成功
     *
     * @param payInfo
     */
    public void goodsNotify(Map<String, String> payInfo) {
        NeoManager.getInstance().goodsNotify(payInfo);
    }

    /**
     * 管理员查询入口
     */
    public void operateServerData(String key, String value, String name, OperateCallBack callBack) {
        NeoManager.getInstance().operateServerData(key, value, name, callBack);
    }

    /*------------------------------常用-end------------------------*/

    /**
     * 初始化
     *
     * @param activity
     * @param isTest
     * @param gameVersion
     * @param callBack    初始化回调
     */
    public void initSDK(Activity activity, final String isTest, final String gameVersion, InitCallBack callBack) {
        // The time is stamped before delegation, so it marks when the caller asked for init rather
        // than when NeoManager returned.
        sdkInitTime = SystemClock.elapsedRealtime();
        // isTest and gameVersion are kept on this instance and also passed on to NeoManager,
        // together with the caller's callback, unchanged.
        this.isTest = isTest;
        this.gameVersion = gameVersion;
        NeoManager.getInstance().initSDK(activity, isTest, gameVersion, callBack);
    }

    /**
     * 调用sdk的满意度调查
     */
    public void callQuestionnaire() {
        NeoManager.getInstance().callQuestionnaire();
    }

    /**
     * 上传点击事件（点击上传后，会在后台绑定到当前用户数据中）
     */
    public void logOnClick() {

        NeoManager.getInstance().logOnClick();
    }

    /**
     * 登出
     */
    public void logout() {
        NeoManager.getInstance().logout();
    }

    /**
     * 切换账号
     */
    public void switchAccout() {
        // The no-argument form behaves exactly like switchAccout(true), so the bind prompt is
        // requested by default.
        NeoManager.getInstance().switchAccout(true);
    }

    /**
     * 切换账号
     *
     * @param showBind(是否展示绑定弹框)
     */
    public void switchAccout(boolean showBind) {
        NeoManager.getInstance().switchAccout(showBind);
    }

    /**
     * 劵码校验
     */
    public void checkGiftCode(String code) {
        NeoManager.getInstance().checkGiftCode(code);
    }

    /***
     * SDK回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity's onActivityResult arguments reach NeoManager exactly as received;
        // nothing is filtered by request code here.
        NeoManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * -----------------------支付----------------------------
     **/

    /**
     * 获取商品列表接口
     *
     * @param callBack
     */
    public void getGoodsList(GoodsListCallBack callBack) {
        NeoManager.getInstance().getGoodsList(callBack);
    }

    /**
     * 拉起支付
     */
    public void pay(Map<String, String> info) {
        NeoManager.getInstance().pay(info);
    }


    /**
     * 保存用户选择语言
     *
     * @param language
     */
    public void setLanguage(String language) {
        NeoManager.getInstance().setLanguage(language);
    }

    /**
     * 获取最近登录语言
     *
     * @return
     */
    public String getLanguage() {
        return NeoManager.getInstance().getLanguage();
    }

    /*------------------------支付-end----------------------------*/


    /*-----------------------设置------------------------------*/

    /**
     * 设置角色信息
     *
     * @param roleId
     * @param roleName
     * @param roleBalance
     * @param gradeId
     * @param serviceId
     */
    public void setRoleData(String roleId, String roleName, String roleBalance, String gradeId, String serviceId) {
        // Stamped before delegation, in the same way as initSDK.
        setRoleDataTime = SystemClock.elapsedRealtime();
        NeoManager.getInstance().setRoleData(roleId, roleName, roleBalance, gradeId, serviceId);
    }

    /**
     * 调用游戏信息
     */
    public void refreshGameInfo() {
        NeoManager.getInstance().refreshGameInfo();
    }


    /**
     * 用户中心
     */
    public void userCenter() {
        NeoManager.getInstance().userCenter();
    }

    /**
     * 联系我们
     */
    public boolean contactUs() {
        // The boolean comes straight from NeoManager; this class adds no fallback value.
        return NeoManager.getInstance().contactUs();
    }

    /**
     * 开始用户绑定
     */
    public void bindEmail() {
        // The start of the bind flow is stamped before NeoManager begins it.
        bindEmailTime = SystemClock.elapsedRealtime();
        NeoManager.getInstance().bindEmail();
    }

    /**
     * 设置系统外本地缓存用户数据
     *
     * @param channelId
     * @param id
     */
    public void setServerData(String channelId, String id) {
        NeoManager.getInstance().setServerData(channelId, id);
    }

    /*-------------------------设置-end---------------------------------*/


    /*---------------------------查询-----------------------------------*/

    /**
     * 获取用户信息
     *
     * @return
     */
    public JSONObject getUserInfo() {
        return NeoManager.getInstance().getUserInfo();
    }

    /*---------------------------查询-end----------------------------------*/

    /*---------------------------网络-----------------------------------*/

    /**
     * 获取绑定状态接口
     *
     * @param deviceId
     * @param callBack
     */
    public void getBindInfo(String deviceId, BindCallBack callBack) {
        // The time is stamped before the request is handed to NeoManager together with the
        // callback.
        getBindInfoTime = SystemClock.elapsedRealtime();
        NeoManager.getInstance().getBindInfo(deviceId, callBack);
    }

    /**
     * 获取游戏推荐区服列表接口
     *
     * @param callBack
     */
    public void getRecommendServers(ServersCallBack callBack) {
        NeoManager.getInstance().getRecommendServers(callBack);
    }

    /**
     * 获取用户服列表接口
     *
     * @param gameId
     * @param callBack
     */
    public void getMyServerList(String gameId, ServersCallBack callBack) {
        NeoManager.getInstance().getMyServerList(gameId, callBack);
    }

    /**
     * 获取通用区服列表接口
     *
     * @param gameId
     * @param accountId
     * @param roleId
     * @param levelRank
     * @param rankType
     * @param minNum
     * @param callBack
     */
    public void getServersList(String gameId, String accountId, String roleId, String levelRank, String rankType, String minNum, ServersCallBack callBack) {
        // Only a non-empty gameId stamps enterServerTime. A null or "" id still calls
        // getServersList but leaves the previous stamp untouched; for example, gameId "" keeps the
        // old value, while "12" records the current elapsed time.
        if (!TextUtils.isEmpty(gameId)) {
            enterServerTime = SystemClock.elapsedRealtime();
        }
        NeoManager.getInstance().getServersList(gameId, accountId, roleId, levelRank, rankType, minNum, callBack);
    }

    /**
     * 升级区服接口
     *
     * @param fromRank
     * @param toRank
     * @param levelFlag
     * @param channelRoleId
     * @param callBack
     */
    public void levelUp(String fromRank, String toRank, String levelFlag, String channelRoleId, ServersCallBack callBack) {
        NeoManager.getInstance().levelUp(fromRank, toRank, levelFlag, channelRoleId, callBack);
    }

    /**
     * 服务器时间接口(时间戳)
     *
     * @param callBack
     */
    public void getTime(InfoCallBack callBack) {
        NeoManager.getInstance().getTime(callBack);
    }

    /**
     * 服务器返回客户端IP接口
     *
     * @param callBack
     */
    public void getClientIp(InfoCallBack callBack) {
        NeoManager.getInstance().getClientIp(callBack);
    }

    /**
     * 获取公告列表
     *
     * @param callBack
     */
    public void getNoticeData(NoticeCallBack callBack) {
        NeoManager.getInstance().getNoticeData(callBack);
    }

    /*------------------------网络-end--------------------------------*/

    /*--------------------------------业务枢纽----------------------------------*/
    public String getOpId() {
        return NeoManager.getInstance().getOpId();
    }

    public String getAdid() {
        // Unlike the other getters in this group, the ad id comes from OpenAdSdk rather than from
        // NeoManager.
        return OpenAdSdk.getInstance().getAdid();
    }

    public String getGameId() {
        return NeoManager.getInstance().getGameId();
    }

    public int getBatteryPct() {
        // The value is whatever NeoManager reports; no range check is applied in this class.
        return NeoManager.getInstance().getBatteryPct();
    }

    public String getDeviceId(Activity activity) {
        // This getter needs an Activity rather than a plain Context, unlike isDarkMode below.
        return NeoManager.getInstance().getDeviceId(activity);
    }

    /*---------------------------业务枢纽-end---------------------------------*/

    /*----------------------当前系统信息---------------------*/

    /**
     * 获取系统名称
     *
     * @return
     */
    public String getSystemName() {
        return NeoManager.getInstance().getSystemName();
    }

    /**
     * 获取设备名称
     *
     * @return
     */
    public String getDeviceName() {
        return NeoManager.getInstance().getDeviceName();
    }

    public boolean isDarkMode(Context context) {
        return NeoManager.getInstance().isDarkMode(context);
    }

    /*----------------------当前系统信息-end---------------------*/

    /*----------------------支付管理----------------------*/

    /**
     * 获取服务器支付设置
     */
    public void getProductList() {
        NeoManager.getInstance().getProductList();
    }

    /*----------------------支付管理-end----------------------*/

    /*----------------------渠道管理----------------------*/

    /**
     * 分享到第三方平台
     *
     * @param platformId
     * @param shareId
     * @param extendsFeatures
     * @param callBack
     */
    public void shareForThirdParty(int platformId, String shareId, String extendsFeatures, NeoShareCallBack callBack) {
        NeoManager.getInstance().shareForThirdParty(platformId, shareId, extendsFeatures, callBack);
    }

    /*----------------------渠道管理-end----------------------*/

    /**
     * SDK切换语言
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        // NeoManager receives both the Application and the new configuration unchanged.
        NeoManager.getInstance().onConfigurationChanged(application, newConfig);
    }


    /*----------------------游戏接入后不应该调用的事件---------------------*/

    /**
     * 弹出升级弹框接口
     */
    public void upgrade() {
        NeoManager.getInstance().upgrade();
    }

    /**
     * 调版本更新
     */
    public void openMarket() {
        NeoManager.getInstance().openMarket();
    }

    /**
     * 本地缓存保存
     *
     * @param event
     * @param key
     * @param value
     */
    public void baLogEvent(Activity activity, String event, String key, int value) {
        // This overload passes no scene tag map; the variant below additionally forwards
        // userSceneTag.
        NeoManager.getInstance().baLogEvent(activity, event, key, value);
    }

    /**
     * 本地缓存保存
     *
     * @param event
     * @param key
     * @param value
     * @param userSceneTag
     */
    public void baLogEvent(Activity activity, String event, String key, int value, Map<String, String> userSceneTag) {
        NeoManager.getInstance().baLogEvent(activity, event, key, value, userSceneTag);
    }

    /**
     * 本地缓存读取
     */
    public JSONObject getInitData() {
        return NeoManager.getInstance().getInitData();
    }

    /**
     * 登录上报
     */
    public void getCommonJson(CommonJsonCallBack callBack) {
        NeoManager.getInstance().getCommonJson(callBack);
    }

    /*----------------------本地通知-------------------------*/

    /**
     * 保存推送数据
     *
     * @param type
     * @param title
     * @param message
     * @param actionType
     * @param hour
     * @param min
     * @param actionParams
     */
    public void savePushData(int type, String title, String message, long actionType, int hour, int min, String actionParams) {
        // hour and min are passed through as given; this class does not check their ranges.
        NeoManager.getInstance().savePushData(type, title, message, actionType, hour, min, actionParams);
    }

    /**
     * 删除推送数据
     */
    public void deletPushData() {
        NeoManager.getInstance().deletPushData();
    }

    /*-----------------本地通知-end------------------------*/

    public void copyString(String str) {
        NeoManager.getInstance().copyString(str);
    }

    public void adInit(Activity activity) {
        // Stamps adInitTime and then activates the ad SDK for this activity; the application-level
        // ad activation happens separately in applicitiononCreate.
        adInitTime = SystemClock.elapsedRealtime();
        OpenAdSdk.getInstance().activateActivity(activity);
    }

    public void adEvent(Activity activity, Map<String, String> custom, String event, Map<String, String> map) {
        OpenAdSdk.getInstance().adEvent(activity, custom, event, map);
    }

    public void attachBaseContext(Context base) {
        // Forwards the base context received in the host's attachBaseContext to NeoManager.
        NeoManager.getInstance().attachBaseContext(base);
}

    public void otherFun(int funIndex, Map<String, Object> params) {
        // Generic pass-through: funIndex and params are handed to NeoManager without any
        // validation in this class.
        NeoManager.getInstance().otherFun(funIndex, params);
    }

    public void onPause() {
        // The ad SDK is stopped before NeoManager pauses; onResume mirrors this order by starting
        // the ad SDK before NeoManager resumes.
        OpenAdSdk.getInstance().onStop();
        NeoManager.getInstance().onPause();
    }

    public void onResume() {
        OpenAdSdk.getInstance().onStart();
        NeoManager.getInstance().onResume();
    }

    public void onDestroy() {
        // Only NeoManager is notified on destroy; the ad SDK receives no call from this method.
        NeoManager.getInstance().onDestroy();
    }

    public void setContext(Activity activity) {
        // Hands NeoManager the activity it should use; the caller decides when to refresh it.
        NeoManager.getInstance().setContext(activity);
    }

    public void openSupport() {
        NeoManager.getInstance().openSupport();
    }

    /**
     * This is the first of three forms of the sensitive-word check: a boolean result, a
     * synchronous string result, and a callback form. All three pass the word to NeoManager.
     */
    public boolean sensitiveCheck(String word) {
        return NeoManager.getInstance().sensitiveCheck(word);
    }

    public String sensitiveCheckSync(String word) {
        return NeoManager.getInstance().sensitiveCheckSync(word);
    }

    public void sensitiveCheckCallBack(String word, SensitivecallBack callBack) {
        NeoManager.getInstance().sensitiveCheckCallBack(word, callBack);
    }

    public void getTranslation(String word, String language, TranslationCallBack callBack) {
        NeoManager.getInstance().getTranslation(word, language, callBack);
    }

    public void getVIPLevel(VIPLevelCallBack callBack) {
        NeoManager.getInstance().getVIPLevel(callBack);
    }

    public void isInMaintain(InMaintainCallBack callBack) {
        // Maintenance status is delivered only through the callback; the method itself returns
        // nothing.
        NeoManager.getInstance().isInMaintain(callBack);
    }

    /*-------------------------邀请好友-----------------*/
    public void inviterAddData(String code,InviteCallBack callBack) {
        NeoManager.getInstance().inviterAddData(code,callBack);
    }

    public void inviterDownloadUrl(InviteDownloadCallBack callBack) {
        NeoManager.getInstance().inviterDownloadUrl(callBack);
    }

    public void inviterList(InvitePeopleCallBack callBack) {
        NeoManager.getInstance().inviterList(callBack);
    }

    public void inviterCharge(InviteChargeCallBack callBack) {
        NeoManager.getInstance().inviterCharge(callBack);
    }

    public void beInviterCharge(InviteChargeCallBack callBack) {
        NeoManager.getInstance().beInviterCharge(callBack);
    }

    /*-----------------------邀请好友-end----------------------*/

    /*------------------------------google游戏----------------------------------*/
    public void claimReward(String adId) {NeoManager.getInstance().claimReward(adId);}
    /*------------------------------google游戏-end-------------------------*/

    /**
     * 是否显示审核包
     *
     * @return
     */
    public boolean isReview() {
        return NeoManager.getInstance().isReview();
    }

    /**
     * 打开fb链接
     */
    public boolean openFBUrl(String url) {
        return NeoManager.getInstance().openFBUrl(url);
    }

    /**
     * 权限请求监听结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission results are forwarded unchanged, including both arrays.
        NeoManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void applicitiononCreate(Application application) {
        //添加多进程判断：主进程或配置的进程名才做完整初始化
        String curProcessName = getProcessName(application, android.os.Process.myPid());
        // Despite the variable name, this is a process-name fragment read from resources; when it
        // is set, a process whose name contains it also gets full initialisation.
        String packageName = application.getString(R.string.processName);

        // A process counts as main when its name has no ':' part. For example, "com.game" is main
        // and "com.game:push" is not, and an empty name from a failed getProcessName lookup also
        // counts as main.
        boolean isMainProcess = !curProcessName.contains(":");
        boolean shouldInit = isMainProcess;
        // With an empty resource string the check stays main-only. Otherwise, for example, a
        // resource value "push" also lets "com.game:push" initialise, because contains matches any
        // substring.
        if (!TextUtils.isEmpty(packageName)) {
            shouldInit = isMainProcess || curProcessName.contains(packageName);
        }
        // The application context is stored statically before the crash setup and regardless of
        // shouldInit, so every process has it.
        ContextUtil.context = application.getApplicationContext();

        // Crash reporting is set up in every process, before the shouldInit check, but only when
        // getMetaString returns a non-empty id.
        String WETEST_ID = SignatureUtils.getMetaString(application, "wetest_id", "string");
        if (!TextUtils.isEmpty(WETEST_ID)) {
            /**自定义url上报异常**/
            CrashReport.setServerUrl(System.getProperty("neo.crash_url", "https://android.crashsight.wetest.net/rqd/pb/async"));
            CrashReport.initCrashReport(application, WETEST_ID, false);
            // Tags the scene as init and attaches the device id as user data, so reports raised
            // during startup carry both.
            CrashReport.setUserSceneTagStr("init");
            CrashReport.putUserData(application.getApplicationContext(), "DeviceID", NeoUtils.getDEVICE_ID(application));
        }

        // Processes that are neither main nor configured skip this setup. The order is: the
        // optional helper first, then application-level ad activation, then NeoManager.
        if (shouldInit) {
            // fooTool is a static slot that may still be null here; initSo runs only when
            // something assigned it before this point.
            if (FoolToolInstances.fooTool != null) {
                FoolToolInstances.fooTool.initSo(application);
            }
            OpenAdSdk.getInstance().activateApplication(application);
            NeoManager.getInstance().applicitiononCreate(application);
        }
    }

}
