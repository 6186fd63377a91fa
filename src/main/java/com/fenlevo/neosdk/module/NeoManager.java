/*
 * Serves as the singleton entry point a game calls into. At application start it loads the
 * packaged config into NeoData. It then screens each public call with NeoUtils.onCheck, an init or
 * login check and a filled GameData, before handing the work to the login, pay, server, bind,
 * share, invite and word-filter helpers. When gameData finds a platform config in assets,
 * isOpenPlatform sends lifecycle events and several calls to PlatformManager's platform. The
 * expected order is applicitiononCreate, then initSDK with an Activity, then login, then
 * setRoleData (and setServerData), because many calls refuse to run until mGameData holds both a
 * role id and a server id. State shared across calls is the current Activity act, the static
 * InitCallBack and mGameData.
 */
package com.fenlevo.neosdk.module;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fenlevo.neosdk.CoreTool;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.push.PollingService;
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
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.platform.NeoPlatformBase;

import do_.do_.do_.platform.PlatformManager;
import app.shield.StringCache;
import app.shield.ShieldManager;
import app.download.class_.ZipExtractor;
import app.download.class_.UpdateDownloadManager;
import app.shield.GiftCodeHandler;
import app.shield.GiftCodeTask;
import app.shield.SignatureUtils;
import app.shield.CommonJsonLoader;
import app.push.PushNotifier;
import app.push.DailyPushTask;
import app.push.WeeklyPushTask;
import app.push.OncePushTask;
import app.file.FileStorage;
import app.state.SessionState;
import app.account.VipChecker;
import app.account.AccountStore;
import app.account.QuestionnaireTask;
import app.account.UpgradeHandler;
import app.account.bind.BindManager;
import app.account.bind.BindDialog;
import app.account.bind.BindPage;
import app.account.bind.BackKeyListener;
import app.login.new_.else_.DialogHost;
import app.sdk.common.CommonRequest;
import app.sdk.report.MPayManager;
import app.share.ShareManager;
import app.share.FacebookShareHelper;
import app.share.ShareErrorRunnable;
import app.share.ShareCompleteRunnable;
import app.share.ShareDoneRunnable;
import sdk.review.new_.GameInfoLoader;
import sdk.review.new_.SdkInitializer;
import neo.servers.ServersManager;
import neo.servers.MyServerTask;
import neo.servers.LevelUpTask;
import invite.task.InviteManager;
import invite.task.InviterDownloadTask;
import invite.task.InviteListTask;
import app.ui.PayContext;
import app.ui.UserCenterDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NeoManager {

	/**
	 * Directory under the app-specific external files dir ".neosdk", always ending in "/", set by
	 * init; it is the target of the asset unzip in applicitiononCreate and stays null if init has
	 * not run or threw.
	 */
	public static String SD_CARD_PATH;
	private static NeoManager neoManager;
	/**
	 * Current player's role and server; setRoleData and setServerData fill it, deletGameData
	 * clears it, and checkGameData requires non-empty server and role ids before pay, gift code,
	 * invites and similar calls proceed.
	 */
	public GameData mGameData;
	/**
	 * Records where the config came from: the loadData attempt number that succeeded, or one past
	 * the last attempt when the asset fallback was used (see the trace in gameData).
	 */
	private static int gameDataFrom = 0;
	/**
	 * Makes applicitiononCreate run at most once per process; volatile so a second thread sees the
	 * flag.
	 */
	private volatile boolean hasLoadData = false;
	/**
	 * Time of the most recent onCheck call, accepted or not; 0 means onCheck has never run.
	 */
	private static long firstTime = 0;
	/**
	 * Decided by gameData from the NeoPlatform asset; when true, lifecycle calls and several
	 * features are forwarded to PlatformManager's platform.
	 */
	private boolean isOpenPlatform = false;
	/**
	 * Parsed NeoPlatform asset; openSupport reads its "support" key.
	 */
	private JSONObject platJson = null;
	/**
	 * Application stored by applicitiononCreate; getPackageNameImpl returns "" while it is null.
	 */
	private static Application app = null;

	/**
	 * Game callback set by initSDK and handed to login, pay, gift code, upgrade, product and
	 * game-info helpers; it is null until initSDK runs.
	 */
	public static InitCallBack callBack;
	/**
	 * Current Activity, set by initSDK, setContext and baLogEvent; almost every call uses it as
	 * its context, so the last setter wins.
	 */
	public Activity act;
	/**
	 * Holds the attempt number most recently passed to gameData.
	 */
	private static int num=0;

	/**
	 * Only getInstance creates the object.
	 */
	private NeoManager() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized NeoManager getInstance() {
		if (neoManager == null) {
			neoManager = new NeoManager();
		}
		return neoManager;
	}

	/**
	 * Meant to run from Application.onCreate. gameData must run before the isOpenPlatform check,
	 * because that call sets the flag. init must run before the unzip, because it sets
	 * SD_CARD_PATH, the unzip target.
	 */
	public void applicitiononCreate(Application context) {
		if(hasLoadData){
			return;
		}
		// The flag is set before any work, so a load that fails is not retried by a later call.
		hasLoadData = true;
		NeoLog.i("#####Neo applicitiononCreate");
		app = context;
		NeoLog.d("load game data1");
		gameData(context);
		if(isOpenPlatform){
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null){
				tempPlat.applicitiononCreate(context);
			}
		}
		try{
			init(context);
			// The device id is only logged, and it is fetched on a worker thread.
			ThreadUtil.runInSubThread(new Runnable() {
				@Override
				public void run() {
					NeoLog.i("dev:" + NeoUtils.getDEVICE_ID(context));
				}
			});
		} catch (Exception e){
			NeoLog.e("applicitiononCreate Exception" + e.getLocalizedMessage());
		}
		try{
			// The unzip of "fenlevo.neo" is skipped when NeoUtils.checkFile reports true for this
			// name. An extraction failure is only logged.
			if(NeoUtils.checkFile("331_20221013")){
				NeoLog.i("#####Neo not to  UnZipAssetsFolder is over");
			} else {
				NeoLog.i("#####Neo UnZipAssetsFolder in");
				ZipExtractor.unzipAssets(context,"fenlevo.neo",SD_CARD_PATH);
				NeoLog.i("#####Neo UnZipAssetsFolder end");
			}
		}catch (Exception e){
			NeoLog.e("#####Neo UnZipAssetsFolder Exception:" + e.getLocalizedMessage());
		}
		NeoLog.i("#####Neo applicition onCreate end");
	}

	/**
	 * Forwards only to the platform, and only once gameData has turned isOpenPlatform on;
	 * otherwise it does nothing.
	 */
	public void attachBaseContext(Context base) {
		if (isOpenPlatform){
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null){
				tempPlat.attachBaseContext(base);
			}
		}
	}

	/**
	 * Reflects the last platform detection done in gameData.
	 */
	public boolean getIsOpenPlatform(){
		return isOpenPlatform;
	}

	public Application getApp(){
		return app;
	}

	public void setPlatJson(JSONObject json){
		platJson = json;
	}

	public JSONObject getPlatJson(){
		return platJson;
	}

	/**
	 * getExternalFilesDir can return null when external storage is unavailable, in which case
	 * getAbsolutePath throws; the catch then leaves SD_CARD_PATH unchanged. A path such as
	 * ".../files/.neosdk" gets "/" appended, so callers can append file names directly.
	 */
	private void init(Application app){
		try{
			app.getFileStreamPath("NeoSDK");
			SD_CARD_PATH = app.getExternalFilesDir(".neosdk").getAbsolutePath();
			if(!SD_CARD_PATH.endsWith("/")) {
				SD_CARD_PATH = (SD_CARD_PATH + "/");
			}
		} catch (Exception e){
			NeoLog.e("#####Neo Application init Exception:" + e.getLocalizedMessage());
		}
	}

	/**
	 * Stores the Activity and callback, forwards to the platform, restores the saved language and
	 * hands the parameters to SdkInitializer. It then checks the config ids and the device, and
	 * only then calls SdkInitializer.initUrlsAndServices, which does the real initialization.
	 * Every failure path returns before that call.
	 */
	public synchronized void initSDK(final Activity act, String clientTag, String currentVersion, final InitCallBack callback) {
		if (NeoUtils.onCheck("init", this.act,false)) return;
		NeoLog.i("initSDK");
		this.act = act;
		callBack = callback;
		if (isOpenPlatform) {
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null) {
				tempPlat.initSDK(act, callback);
			}
		}
		NeoUtils.logOnClick("dc_neo_sdk_init_call", 0);
		String lastLanguage = SignatureUtils.getLanguage(act);
		SignatureUtils.setLanguage(act, lastLanguage);//切换到上次的语言
		SdkInitializer.getInstance().initCallback = callback;
		SdkInitializer.getInstance().activity = act;
		SdkInitializer.getInstance().currentVersion = currentVersion;
		SdkInitializer.getInstance().clientTag = clientTag;
		// A missing gameId or opId triggers a reload starting at attempt 2. That leaves one
		// loadData try, then the asset fallback, before the ids are checked again and init fails
		// with code 1901007.
		if (TextUtils.isEmpty(NeoData.getInstance().getGameId()) || TextUtils.isEmpty(NeoData.getInstance().getOpId())) {
			NeoLog.e("gameId or opId is null!");
			NeoLog.d("load game data2");
			NeoManager.getInstance().gameData(act, 2);
			if (TextUtils.isEmpty(NeoData.getInstance().getGameId()) || TextUtils.isEmpty(NeoData.getInstance().getOpId())) {
				SdkInitializer.getInstance().showInitFailure(1901007, "gameId or opId is null!" + "packagename:" + act.getPackageName(),"", "");
				return;
			}
		}
		// A clientTag of "1" skips the device check entirely; any other value, including null,
		// runs it.
		if (!("1").equals(clientTag)) {
			//root: test-keys build, a su binary on a known path, or the additional check
			boolean a1;
			// The device counts as rooted if the build tags contain "test-keys", or if any listed
			// su path exists. Only when both tests fail is SignatureUtils.verifySignature asked,
			// and a true result from it also aborts init.
			String tags = Build.TAGS;
			boolean isRoot = ((tags != null && tags.contains("test-keys")));
			if (!isRoot) {
				String[] rootPaths = new String[]{"/system/app/Superuser.apk","/sbin/su","/system/bin/su","/system/xbin/su",
						"/data/local/xbin/su","/data/local/bin/su","/system/sd/xbin/su","/system/bin/failsafe/su",
						"/data/local/su","/su/bin/su"};
				boolean haspath = false;
				for(String path : rootPaths){
					File file = new File(path);
					if(file.exists()) {
						haspath = true;
						break;
					}
				}
				if (haspath){
					a1 = true;
				} else {
					a1 = SignatureUtils.verifySignature();
				}
			} else {
				a1 =true;
			}
			isRoot = a1;
			// On this path the call toasts and logs code 1901008 and returns without calling
			// initUrlsAndServices.
			if (isRoot) {
				//root 1901008
				NeoLog.e("The phone is already ROOT, please cancel ROOT and try again!");
				NeoUtils.logOnClick("dc_neo_sdk_init", 1901008);
				ToastHelper.toast(act, "1901008" + StringCache.get("Neo_root_notice"));
				Collections.getInstance().saveLog(SdkInitializer.getInstance().activity, 1, "2", "",
						NeoUtils.getErrorMsg(1901008, "The phone is already ROOT, please cancel ROOT and try again!"), "");
				return;
			}
		}
		SdkInitializer.getInstance().initUrlsAndServices(act);
	}

	/**
	 * Shows toast "1900002" when an Activity is known but init has not finished, and returns
	 * SdkInitializer's initialized flag either way.
	 */
	private boolean isInit() {
		if (act != null && !SdkInitializer.getInstance().initialized) {
			ToastHelper.toast(act, "1900002");
		}
		return SdkInitializer.getInstance().initialized;
	}

	/**
	 * Two debounces apply. NeoUtils.onCheck can drop the call. The static onCheck does not drop it
	 * but defers it by 1000 ms. Whether login goes to the SDK's own LoginManager or to the
	 * platform depends on NeoUtils.isTransfer("login").
	 */
	public synchronized void login() {
		NeoLog.i("login");
		if (NeoUtils.onCheck("login", this. act,false)) return;
		if (!isInit()){
			NeoLog.e("Not initialized yet, please initialize first！！！");
			return;
		}
		NeoUtils.logOnClick("dc_neo_sdk_login_click",0);
		if(onCheck()){
			// A tap within a second of the previous one still logs in, but only after a one-second
			// delay, by the same routing as the immediate branch.
			ThreadUtil.runPostDelayed(new Runnable() {
				@Override
				public void run() {
					NeoLog.i(" onCheck: Delayed execution login");
					if (NeoUtils.isTransfer("login")){
						LoginManager.getInstance().login(act, callBack);
					} else {
						NeoUtils.logOnClick("dc_neo_sdk_new_login_method",3);
						PlatformManager.getInstance().login();
					}
				}
			}, 1000L);
		} else {
			if (NeoUtils.isTransfer("login")){
				LoginManager.getInstance().login(act, callBack);
			} else {
				NeoUtils.logOnClick("dc_neo_sdk_new_login_method",3);
				PlatformManager.getInstance().login();
			}
		}
	}

	//1秒钟内只能点击一次，否则不执行操作,并提示
	public static boolean onCheck() {
		// Rejects calls less than or equal to 1000 ms after the previous call, and firstTime moves
		// on every call, even a rejected one. For example, calls at 0, 500, 1200 and 2300 ms give
		// false, true (500 ms gap), true (700 ms gap since 500) and false (1100 ms gap). A stream
		// of taps under a second apart therefore stays rejected.
		long newTime = System.currentTimeMillis();
		if (firstTime == 0) {
			firstTime = newTime;
			return false;
		} else if (firstTime != 0 && newTime - firstTime > 1000){
			firstTime = newTime;
			return false;
		} else {
			firstTime = newTime;
			NeoLog.e(" onCheck: Do not click more than 1 seconds!:");
			return true;
		}
	}

	/**
	 * Unlike login, a second call within a second is dropped outright by onCheck.
	 */
	public synchronized void logout() {
		NeoLog.i("logout");
		if(onCheck()){
			return;
		}
		if (!isInit()){
			return;
		}
		// The account logout follows the "login" routing. The separate step below also logs out of
		// the platform whenever "logout" is not transferred.
		if (NeoUtils.isTransfer("login")){
			LoginManager.getInstance().logout(act, callBack);
		} else {
			PlatformManager.getInstance().logout();
		}
		try{
			if (!NeoUtils.isTransfer("logout")){
				PlatformManager.getInstance().logout();
			}
		}catch (Exception e){
			NeoLog.w("NeoUtils.isTransfer(logout)  Exception" + e.getLocalizedMessage());
		}

	}

	/**
	 * With show true the SDK's switch view opens. With show false the user is logged out and the
	 * login screen reopens a second later. Both apply only when "login" is transferred; otherwise
	 * only the platform logout runs.
	 */
	public synchronized void switchAccout(final boolean show) {
		NeoLog.i("switchAccout");
		if (!isInit()){
			return;
		}
		NeoUtils.logOnClick("dc_neo_sdk_switch_call",0);
		if (NeoUtils.isTransfer("login")){
			if (show){
				LoginManager.getInstance().showSwitch(act);
			} else {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (NeoUtils.isTransfer("login")){
							LoginManager.getInstance().logout(act,NeoManager.getInstance().getCallBack());
						} else {
							PlatformManager.getInstance().logout();
						}
						try{
							if (!NeoUtils.isTransfer("logout")){
								PlatformManager.getInstance().logout();
							}
						}catch (Exception e){
							NeoLog.w("NeoUtils.isTransfer(switchAccout)  Exception" + e.getLocalizedMessage());
						}
						// The Handler is created inside the UI-thread runnable, so it is bound to
						// the main looper. The delay gives the logout a second before the login
						// view or platform login is opened.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (NeoUtils.isTransfer("login")){
									LoginManager.getInstance().openLoginView(act);
								} else {
									PlatformManager.getInstance().login();
								}
							}
						}, 1000);
					}
				});

			}
		} else {
			PlatformManager.getInstance().logout();
		}
		// Runs after either branch, so a platform logout also happens whenever "logout" is not
		// transferred.
		try{
			if (!NeoUtils.isTransfer("logout")){
				PlatformManager.getInstance().logout();
			}
		}catch (Exception e){
			NeoLog.w("NeoUtils.isTransfer(switchAccout)  Exception" + e.getLocalizedMessage());
		}
	}

	//Payment interface, callback, etc
	public synchronized void pay(Map<String, String> para) {
		// The checks run in order: debounce, login, then GameData. Only after all pass is
		// CommonRequest.callCommon called with a ResultCallback built from this manager and the
		// pay parameters.
		NeoLog.i("pay：");
		if (NeoUtils.onCheck("pay", this.act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		NeoLog.i("pay google：" + SdkInitializer.getInstance().defaultPay +" , PayMent:"+ SdkInitializer.getInstance().paymentwallEnabled);
		// The same shared CommonRequest is also used by setRoleData.
		if (CommonRequest.instance == null) {
			CommonRequest.instance = new CommonRequest();
		}
		CommonRequest.instance.callCommon(act, mGameData, new CommonRequest.ResultCallback(this, para) {
			// Only the failure path is overridden here. The game hears about it on the UI thread
			// as onPayFail with the code as text, and it is also saved as log type 7.
			@Override
			public void onFail(int code, String error) {
				NeoLog.i("callCommon onError code:"+ code +" , error:" + error);
				ThreadUtil.runInUiThread(new Runnable() {
					@Override
					public void run() {
						if (callBack != null){
							callBack.onPayFail(code + "",error);
						}
					}
				});
				Collections.getInstance().saveLog(act,7, "2","","pay callCommon error code:"+ code +" , error:" + error,"");
			}
		});
	}

	private boolean isLogin(){
		if (LoginManager.getInstance().isLogin()){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Returns true when data is missing, so callers return on true. A role set through setRoleData
	 * without a server id still fails here; the toast shows code 1902009.
	 */
	private boolean checkGameData(){
		if (mGameData != null && !TextUtils.isEmpty(mGameData.getServerId()) && !TextUtils.isEmpty(mGameData.getRoleId())) {
			return false;
		} else {
			NeoLog.e("GameData The data is not set, please set first");
			ToastHelper.toast(act, "Code:1902009\n" + StringCache.get("Neo_no_gameData"));
			return true;
		}
	}

	public void logOnClick(){
		NeoLog.i("unity logOnClick!");
	}

	/**
	 * Runs only after login and GameData checks, and stops when both the mobile and the email
	 * reward flags are already set. It reuses the shared BindDialog and does not open a second
	 * dialog while one is showing.
	 */
	public void claimReward(String code) {
		NeoLog.i("bindEmail claimReward");
		if (NeoUtils.onCheck("claimReward", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		if (BindManager.getInstance().isMobileReward && BindManager.getInstance().isEmailReward){
			//已发放
			NeoLog.w("Reward has been received！");
			return;
		}
		if (BindDialog.instance == null) {
			BindDialog.instance = new BindDialog();
		}
		BindDialog bindDialog = BindDialog.instance;
		bindDialog.activity = act;
		bindDialog.callback = callBack;
		NeoLog.e("BindClaimgView show in:");
		try {
			Dialog dialog = bindDialog.dialog;
			if (dialog != null && dialog.isShowing()) {
				NeoLog.e("BindClaimgView Not closed, no operation！");
			} else {
				bindDialog.dialog = new Dialog(bindDialog.activity);
				// It must be requested before the dialog gets content, so it precedes initView.
				bindDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				bindDialog.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				bindDialog.dialog.setCancelable(true);
				// buildBindView fills the dialog from the current GameData and the given code
				// before it is shown.
				bindDialog.buildBindView(bindDialog.dialog, mGameData, code);
				// The back key is handled by BackKeyListener, which is bound to this BindDialog.
				bindDialog.dialog.setOnKeyListener(new BackKeyListener(bindDialog));
				bindDialog.dialog.show();
			}
		} catch (Exception e) {
			NeoLog.e("BindClaimgView  Exception:" + e.getLocalizedMessage());
		}
	}

	//GetServerListInfo。
	public synchronized void getServersList(String serverId, String serverStatus, String items, String page, String limit, String keywords, ServersCallBack back) {
		// Each server event is logged and passed to the caller. On list success the JSON gets
		// isRecommend "0", which separates this list from getRecommendServers' "1". If the data is
		// not valid JSON, it is passed on unchanged.
		NeoLog.i("getServersList");
		ServersManager.getInstance().getServersList(act, serverId, serverStatus, items,page,limit,keywords,new ServersCallBack() {
			@Override
			public void onConnectServerFail(int code, String msg) {
				NeoLog.i("getServersList onConnectServerFail");
				back.onConnectServerFail(code, msg);
			}

			@Override
			public void onConnectServerSucess() {
				NeoLog.i("getServersList onConnectServerSucess");
				back.onConnectServerSucess();
			}

			@Override
			public void onMyServersListFail(int code, String msg) {
				NeoLog.i("getServersList onMyServersListFail");
				back.onMyServersListFail(code, msg);
			}

			@Override
			public void onMyServersListSucess(String data) {
				NeoLog.i("getServersList onMyServersListSucess");
				back.onMyServersListSucess(data);
			}

			@Override
			public void onServersListFail(int code, String msg) {
				NeoLog.i("getServersList onServersListFail");
				back.onServersListFail(code, msg);
			}

			@Override
			public void onServersListSuccess(String data) {
				NeoLog.i("getServersList onServersListSuccess");
				try {
					JSONObject object = new JSONObject(data);
					object.put("isRecommend", "0");
					data = object.toString();
					NeoLog.i("onServersListSuccess:" + data);
				} catch (Exception e) {
					NeoLog.i("onServersListSuccess Exception:" + e.getLocalizedMessage());
				}
				back.onServersListSuccess(data);
			}
		});
	}

	public synchronized void getRecommendServers(ServersCallBack back) {
		// A fixed query: empty serverId, status "0", a fixed item list, page "1" and limit "1".
		// The result is marked with isRecommend "1" before it is delivered.
		NeoLog.i("getRecommendServers");
		ServersManager.getInstance().getServersList(act, "", "0",
				"server_id|server_name|first_opentime|utc_identifier|status|socket_domain|socket_port", "1", "1", "",
				new ServersCallBack() {
			@Override
			public void onConnectServerFail(int code, String msg) {
				NeoLog.i("getRecommendServers onConnectServerFail");
				back.onConnectServerFail(code, msg);
			}

			@Override
			public void onConnectServerSucess() {
				NeoLog.i("getRecommendServers onConnectServerSucess");
				back.onConnectServerSucess();
			}

			@Override
			public void onMyServersListFail(int code, String msg) {
				NeoLog.i("getRecommendServers onMyServersListFail");
				back.onMyServersListFail(code, msg);
			}

			@Override
			public void onMyServersListSucess(String data) {
				NeoLog.i("getRecommendServers onMyServersListSucess");
				back.onMyServersListSucess(data);
			}

			@Override
			public void onServersListFail(int code, String msg) {
				NeoLog.i("getRecommendServers onServersListFail");
				back.onServersListFail(code, msg);
			}

			@Override
			public void onServersListSuccess(String data) {
				NeoLog.i("getRecommendServers onServersListSuccess");
				try {
					JSONObject object = new JSONObject(data);
					object.put("isRecommend", "1");
					data = object.toString();
					NeoLog.i("getRecommendServers recommendData:" + data);
				} catch (Exception e) {
					NeoLog.i("getRecommendServers recommendData Exception:" + e.getLocalizedMessage());
				}
				back.onServersListSuccess(data);
			}
		});
	}

	//CheckUserServer.
	public synchronized void getMyServerList(String items, ServersCallBack back) {
		// Requires login but not GameData. The query runs in MyServerTask on a worker thread, and
		// an offline device gets only a toast.
		NeoLog.i("getMyServerList：");
		if (NeoUtils.onCheck("getMyServerList", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		ServersManager serversManager = ServersManager.getInstance();
		serversManager.activity = act;
		NeoUtils.logOnClick("dc_neo_sdk_server_call", 4);
		// For every gameId except "181", "socket_domain|" and "socket_port|" are removed from the
		// pipe list. For example, "server_id|socket_domain|socket_port|status" becomes
		// "server_id|status". A trailing "socket_port" without a following "|" stays. A null items
		// would throw here.
		if (!NeoData.getInstance().getGameId().equals("181")) {
			NeoLog.i("getMyServerList to column");
			items = items.replace("socket_domain|", "").replace("socket_port|", "");
		}
		if (!NeoUtils.isNetworkConnected(serversManager.activity)) {
			ToastHelper.toast(serversManager.activity, "poor network connection");
		}
		NeoLog.i("android getMyServerHttp########");
		ThreadUtil.runInSubThread(new MyServerTask(serversManager, items, back));
	}

	//RoleLevelUp
	public synchronized void levelUp(String levelId, String ext, String serverId, String serverName, ServersCallBack back) {
		// Game-facing form: unityCall false means the level filter below applies.
		levelUp(false,levelId,ext,serverId,serverName,back);
	}

	/**
	 * The levelId argument must equal the GameData role id, or only an error log is saved. ext is
	 * the role level, which decides whether LevelUpTask runs; when platform mode is on,
	 * callOtherFun(1) runs afterwards.
	 */
	public synchronized void levelUp(boolean unityCall, String levelId, String ext, String serverId, String serverName, ServersCallBack back){
		NeoLog.i("levelUp：" + ext);
		if (NeoUtils.onCheck("levelUp", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		ServersManager serversManager = ServersManager.getInstance();
		serversManager.activity = act;
		try {
			if (!mGameData.getRoleId().equals(levelId)) {
				NeoLog.e("gameData getRoleId != roleId！！！");
				Collections.getInstance().saveLog(serversManager.activity, 4, "2", "",
						NeoUtils.getErrorMsg(-1, "gameData getRoleId != roleId"), "levelUp");
			} else {
				// without unityCall the request is only sent at the configured levels
				boolean addMyServers = true;
				// Trace with addMyServerLevels {"10","20","30"}. ext "25" is below the last entry
				// and not listed, so it is skipped. ext "20" is listed and ext "35" is at least
				// "30", so both are sent. A non-numeric ext throws and sends, and so does an empty
				// or null list. Only the last entry is used as the upper bound, and list
				// membership is an exact string match, so "020" does not match "20".
				if (!unityCall) {
					try {
						String[] levels = serversManager.addMyServerLevels;
						if (levels != null && levels.length > 0) {
							int roleLv = Integer.valueOf(ext);
							if (roleLv >= Integer.valueOf(levels[levels.length - 1]).intValue()) {
								NeoLog.i("roleLv >lv，to AddMyServers！");
							} else if (!Arrays.asList(serversManager.addMyServerLevels).contains(ext)) {
								NeoLog.i(" roleLv!= lv，not AddMyServers！");
								addMyServers = false;
							} else {
								NeoLog.i("roleLv == lv，to AddMyServers！");
							}
						} else {
							NeoLog.e("to error，to AddMyServers！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						NeoLog.i(" roleLv exception，to AddMyServers！");
					}
				}
				if (addMyServers) {
					NeoLog.e("    to AddMyServers gameData.getServerId()！" + mGameData.getServerId());
					if (!NeoUtils.isNetworkConnected(serversManager.activity)) {
						ToastHelper.toast(serversManager.activity, "poor network connection");
					}
					// With Base64.DEFAULT the encoded level data may contain line breaks.
					String levelData = Base64.encodeToString(serversManager.buildExtJson(serverId, ext, serverName).getBytes(), Base64.DEFAULT);
					NeoLog.i("android levelUpHttp########");
					// levelData is Base64 of the JSON that buildExtJson builds from serverId, ext
					// and serverName, and LevelUpTask sends it off the calling thread.
					ThreadUtil.runInSubThread(new LevelUpTask(serversManager, mGameData, levelData, back));
				}
			}
		} catch (Exception e) {
			NeoLog.e("Exception:" + e.getLocalizedMessage());
		}
		// Runs whether or not LevelUpTask was started, but not after the early returns above.
		// Throwable is caught so platform errors do not reach the game.
		try{
			if(isOpenPlatform) {
				Map<String, Object> params = new HashMap<>();
				PlatformManager.getInstance().callOtherFun(1, params);
			}
		}catch (Throwable throwable){
			NeoLog.e("levelUp other Throwable"+throwable.getMessage());
		}
	}

	//delete server
	public synchronized void operateServerData(String ownerId, String gameServerId, String operate, OperateCallBack back ) {
		// The debounce key includes operate, so each operation value is checked under its own key.
		// The uid passed on is the "account" entry of the stored user info.
		NeoLog.i("operateServerData：");
		if (NeoUtils.onCheck("operateServerData" + operate, this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		String uid = (String) AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext()).get("account");
		ServersManager.getInstance().deleteServerData(act, ownerId, gameServerId, operate, uid,back);
	}

	//付款通知服务器
	public void goodsNotify(Map<String, String> para) {
		// Supported only for opId "2106". Unlike pay, here the login and GameData checks come
		// before the debounce.
		NeoLog.i("GoodsNotify：");
		if (NeoData.getInstance().getOpId().equals("2106")){
			if (!isLogin()){
				NeoLog.e("Not logged in yet, please log in first！！！");
				return;
			}
			if (checkGameData()) return;
			if (NeoUtils.onCheck("goodsNotify", this.act,false)) return;
			PayManager.getInstance().goodsNotify(act, para, mGameData,callBack);
		} else {
			NeoLog.i("goodsNotify  is not supported!");
		}
	}

	public void getGoodsList(GoodsListCallBack back) {
		// Same opId "2106" gate as goodsNotify, with no login or debounce check.
		NeoLog.i("getGoodsList：");
		if (NeoData.getInstance().getOpId().equals("2106")) {
			PayManager.getInstance().getGoodsList(back);
		} else {
			NeoLog.i("Google pre-registration is not supported!");
		}
	}

	public void callQuestionnaire() {
		NeoLog.i("callQuestionnaire：");
		if (NeoUtils.onCheck("callQuestionnaire", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		VipChecker vipChecker = VipChecker.getInstance();
		NeoLog.i("open callQuestionnaire！");
		// The questionnaire opens only when VipChecker's isQuestionnaire is 1. The request runs in
		// QuestionnaireTask on a worker thread; any other value just toasts an error.
		if (vipChecker.isQuestionnaire == 1) {
			ThreadUtil.runInSubThread(new QuestionnaireTask(vipChecker, act, mGameData));
		} else {
			ToastHelper.toast(getInstance().getContext(), StringCache.get("Neo_question_error"));
			NeoLog.w("The questionnaire is not authorized and cannot be opened!");
		}
	}

	public boolean contactUs() {
		NeoLog.i("contactUs：");
		// Returns VipChecker.openContact's result unchanged, with no login or init check.
		return VipChecker.getInstance().openContact();
	}

	public synchronized void bindEmail() {
		NeoLog.i("bindEmail");
		if (NeoUtils.onCheck("bindEmail", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		NeoUtils.logOnClick("dc_neo_sdk_bind_click",0);
		// Nothing happens unless "bindEmail" is transferred, and the bind page opens only while
		// BindManager reports no bound email.
		if (NeoUtils.isTransfer("bindEmail")){
			BindManager bindManager = BindManager.getInstance();
			Activity activity = bindManager.activity = act;
			try {
				if (!bindManager.isEmailBound) {
					NeoUtils.logOnClick("dc_neo_sdk_bind_call", 0);
					BindPage.getInstance().show(activity);
				} else {
					NeoLog.e("User has bound mailbox！");
				}
			} catch (Exception e) {
				NeoLog.e("Exception:" + e.getLocalizedMessage());
			}
		}
	}

	public synchronized void checkGiftCode(String code) {
		NeoLog.i("checkGiftCode");
		if (NeoUtils.onCheck("checkGiftCode", this.act, false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		GiftCodeHandler giftCodeHandler;
		// The class lock makes concurrent callers share one GiftCodeHandler. Its callback and
		// activity are overwritten on each call, and the code is checked in GiftCodeTask on a
		// worker thread.
		synchronized (GiftCodeHandler.class) {
			if (GiftCodeHandler.instance == null) {
				GiftCodeHandler.instance = new GiftCodeHandler();
			}
			giftCodeHandler = GiftCodeHandler.instance;
		}
		giftCodeHandler.callback = callBack;
		giftCodeHandler.activity = act;
		try {
			NeoLog.i("android giftCodeHttp########");
			ThreadUtil.runInSubThread(new GiftCodeTask(giftCodeHandler, code, mGameData));
		} catch (Exception e) {
			NeoLog.e("Exception:" + e.getLocalizedMessage());
		}
	}

	public synchronized void upgrade() {
		NeoLog.i("upgrade");
		if (NeoUtils.onCheck("upgrade", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		NeoUtils.logOnClick("dc_neo_sdk_upgrade_click",0);
		// Only a stored isUpgrade of "0" opens the upgrade dialog. A missing isUpgrade entry
		// throws on toString and is caught and logged.
		if (NeoUtils.isTransfer("upgrade")){
			if (UpgradeHandler.instance == null) {
				UpgradeHandler.instance = new UpgradeHandler();
			}
			UpgradeHandler upgradeHandler = UpgradeHandler.instance;
			upgradeHandler.callBack = callBack;
			try {
				if (AccountStore.getInstance().loadUserInfo(act).get("isUpgrade").toString().equals("0")) {
					NeoUtils.logOnClick("dc_neo_sdk_upgrade_call", 0);
					DialogHost.getInstance().showDialog(act);
				} else {
					NeoLog.e("User has been upgraded！");
				}
			} catch (Exception e) {
				NeoLog.e("Exception:" + e.getLocalizedMessage());
			}
		}
	}

	public synchronized void userCenter() {
		NeoLog.i("userCenter：");
		if (NeoUtils.onCheck("userCenter", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		// With "userCenter" transferred, the shared PayContext gets the current callback before
		// the user center dialog opens; otherwise nothing is shown.
		if (NeoUtils.isTransfer("userCenter")){
			if (PayContext.instance == null) {
				PayContext.instance = new PayContext();
			}
			PayContext payContext = PayContext.instance;
			payContext.callback = callBack;
			try {
				UserCenterDialog.getInstance().show(act);
			} catch (Exception e) {
				NeoLog.e("Exception:" + e.getLocalizedMessage());
			}
		}
	}

	public synchronized void openSupport() {
		NeoLog.i("openSupport：");
		if (NeoUtils.onCheck("openSupport", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！！");
			return;
		}
		if (checkGameData()) return;
		// In platform mode, platJson "support" equal to "true" opens the platform's support and
		// any other value opens the SDK's own. A missing key throws JSONException, which is
		// logged, and nothing opens.
		if (isOpenPlatform) {
			try {
				if (getPlatJson().getString("support").equals("true")) {
					NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
					if (tempPlat != null) {
						tempPlat.openSupport();
					}
				} else {
					LoginManager.getInstance().openSupport(act, mGameData);
				}
			} catch (JSONException e) {
				NeoLog.e("JSONException:" + e.getLocalizedMessage());
			}
		} else {
			LoginManager.getInstance().openSupport(act, mGameData);
		}
	}

	public void getCommonJson(CommonJsonCallBack back) {
		NeoLog.i("getCommonJson");
		// No init, login or debounce check is applied here.
		CommonJsonLoader.getCommonJson(back);
	}

	public void getNoticeData(NoticeCallBack back) {
		if (NeoUtils.onCheck("getNoticeData", this. act,false)) return;
		SdkInitializer.getInstance().getNoticeData(back);
	}

	public String getDeviceId(Activity act){
		NeoLog.i("getDeviceId");
		return NeoUtils.getDEVICE_ID(act);
	}

	/**
	 * Also replaces act with the given Activity, so later calls use it as their context.
	 */
	public void baLogEvent(Activity context, String key, String value, int type){
		NeoLog.i("#####Neo baLogEvent");
		setContext(context);
		NeoUtils.baLogEvent(context,key,value,type);
	}
	public void baLogEvent(Activity context, String key, String value, int type, Map<String, String> params){
		NeoLog.i("#####Neo baLogEvent params");
		setContext(context);
		NeoUtils.baLogEvent(context,key,value,type,params);
	}

	public void setContext(Activity act){
		this.act = act;
	}

	public Activity getContext() {
		return act;
	}

	public String getSystemName(){
		NeoLog.i("getSystemName：");
		return NeoUtils.getOS();
	}

	public String getDeviceName(){
		NeoLog.i("getDeviceName：");
		return NeoUtils.getDeviceName();
	}

	/**
	 * Never returns null: an empty GameData is created on demand, but checkGameData keeps failing
	 * until role and server ids are set.
	 */
	public GameData getGameData() {
		if (mGameData == null) {
			mGameData = new GameData();
		}
		return mGameData;
	}

	/**
	 * After this, getGameData returns a fresh empty object, and calls that use checkGameData
	 * refuse until role and server data are set again.
	 */
	public void deletGameData() {
		mGameData = null;
	}

	//android mGameData game data
	public void gameData(Context context,int ind) {
		// Trace from gameData(context), which starts at 1. A first loadData success gives from 1.
		// One failure, then success, gives 2. Two failures end the loop at 3, and the asset
		// fallback then makes it 4. With no fooTool, from starts at 2 and the fallback makes it 3.
		num = ind;
		try{
			CoreTool neoTool = FoolToolInstances.fooTool;
			int from = 2;
			JSONObject jsonObject= null;
			if(neoTool!= null){
				NeoLog.i("##### neoConfig Data init");
				// each failed attempt counts up until the attempt number passes 2
				while (ind <= 2){
					try{
						NeoLog.i("##### neoConfig Data Load neoConfig");
						String strInfo = loadData(context);
						jsonObject = new JSONObject(strInfo);
						// The parsed JSON is stored in NeoData before the emptiness check, and
						// again below after any fallback.
						NeoData.getInstance().setNeoData(jsonObject);
						if(!TextUtils.isEmpty(strInfo)){
							break;
						}
					}catch (Exception e){
						e.printStackTrace();
						ind++;
						NeoLog.e("neoconfig load error,retrying");
					}
				}
				from = ind;
			}

			// Fallback source: the "neoConfig" asset, passed through NeoUtils.base64solu, then
			// Base64-decoded as UTF-8 text.
			if(jsonObject == null){
				from = from + 1;
				String strInfo1 = NeoUtils.getAssetString(context,"neoConfig");
				String strInfo2 =NeoUtils.base64solu(strInfo1);
				String strInfo3 = new String(Base64.decode(strInfo2, Base64.DEFAULT),"UTF-8");
				jsonObject = new JSONObject(strInfo3);
			}
			setGameDataFrom(from);
			NeoLog.d("gameDataFrom is " + from);
			NeoData.getInstance().setNeoData(jsonObject);
			// getString throws when a key is missing, which jumps to the outer catch. The gameId
			// and opId setters are then not reached, and initSDK later reports 1901007 if
			// NeoData's ids are empty.
			String opId = jsonObject.getString("opId");
			String gameId = jsonObject.getString("gameId");
			// The discord fields are optional; a missing one only prints a stack trace.
			try{
				NeoData.getInstance().setDiscordId(jsonObject.getString("discord_id"));
				NeoData.getInstance().setDiscordUrl(jsonObject.getString("discord_url"));
			}catch (Exception e){
				e.printStackTrace();
			}
			NeoData.getInstance().setGameId(gameId);
			NeoData.getInstance().setOpId(opId);
			String version = jsonObject.getString("neoSdkVersion");
			String value = jsonObject.getString("neoSdkResourceVersion");
			String value3 = jsonObject.getString("pubkey");

			NeoData.getInstance().setSdkVersion(version);
			// The resource version is stored after UpdateDownloadManager.recordedVersion maps it
			// with the context.
			NeoData.getInstance().setSdkResourceVersion(UpdateDownloadManager.recordedVersion(context, value));
			NeoData.getInstance().setPublicKey(value3);
			// For opId "2106" with any gameId except "181", the config's packagename must equal
			// the running package. A mismatch blanks gameId and opId, so initSDK fails with
			// 1901007.
			if(opId.equals("2106")){
				if(!gameId.equals("181")){
					String index = jsonObject.getString("packagename");
					NeoLog.e("packageName:"+index);
					NeoLog.e("context.getPackageName():"+context.getPackageName());
					if (!index.equals(context.getPackageName())){
						NeoLog.e("#####Neo  Data is false !");
						NeoData.getInstance().setGameId("");
						NeoData.getInstance().setOpId("");
					} else {
						NeoLog.e("#####Neo  Data is true !");
					}
				}
			}
			if(SessionState.instance == null){
				SessionState.instance = new SessionState();
			}

			// The "dc_sdk_log" value becomes the shared SessionState's sessionKey; the instance is
			// created first if needed.
			SessionState.instance.sessionKey = jsonObject.getString("dc_sdk_log");

			String NeoLanguage = NeoUtils.getAssetString(context,"fenlevo/NeoLanguage");
			NeoData.getInstance().setLanguageType(NeoLanguage);
			NeoLog.i("#####Neo getAssetString:"+ NeoLanguage);
		} catch (Exception e){
			NeoLog.e("#####Neo gameData Exception:" + e.getLocalizedMessage());
		}
		// Platform detection has its own try, so a config failure above does not stop it.
		// isOpenPlatform ends true only when the asset is non-empty and parses. An empty asset
		// makes new JSONObject("") throw, the catch sets false, and platJson keeps its previous
		// value.
		try{
			if (NeoUtils.checkPlatform(context)){
				NeoLog.i("#####checkPlatform true");
				String jsonstr = NeoUtils.getAssetString(context,"NeoPlatform/NeoPlatform");
				setIsOpenPlatform(true);
				if(TextUtils.isEmpty(jsonstr)){
					setIsOpenPlatform(false);
				}
				NeoLog.i("#####checkPlatform :" + jsonstr);
				setPlatJson(new JSONObject(jsonstr));
			} else {
				NeoLog.i("#####checkPlatform false");
				setIsOpenPlatform(false);
			}
		}catch (Exception e){
			setIsOpenPlatform(false);
			NeoLog.e("#####Neo checkPlatform Exception:" + e.getLocalizedMessage());
		}
	}

	public String loadData(Context context) throws UnsupportedEncodingException {
		// method03 supplies text that is Base64-decoded twice in a row to give the JSON config.
		// Either decode or the charset step can throw, which gameData counts as a failed attempt.
		String dataContent = FoolToolInstances.fooTool.method03(context.getAssets());
		dataContent =  new String(Base64.decode(dataContent.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT),"UTF-8");
		dataContent =  new String(Base64.decode(dataContent, Base64.DEFAULT),"UTF-8");
		return dataContent;
	}

	public void gameData(Context context) {
		// Starts at attempt 1, which allows two loadData tries before the asset fallback.
		gameData(context,1);
	}

	public static int getGameDataFrom(){
		return gameDataFrom;
	}
	public static void setGameDataFrom(int i){
		gameDataFrom =i;
	}

	public String getPackageNameImpl() {
		// Keeps the text before the last ":". For example, "com.example.app:remote" becomes
		// "com.example.app"; it returns "" before applicitiononCreate has stored the Application.
		String packageName;
		if (app != null) {
			packageName = app.getPackageName();
			if (packageName.contains(":")) {
				packageName = packageName.substring(0, packageName.lastIndexOf(":"));
			}
		} else {
			packageName = "";
		}
		return packageName;
	}

	public synchronized void startService() {
		// Starts PollingService with an explicit component and action, using act as the context;
		// any exception is only logged.
		try{
			Intent intent = new Intent(act,PollingService.class);
			intent.setAction("com.fenlevo.neosdk.base.push.PollingService");
			act.startService(intent);
		} catch (Exception e){
			NeoLog.e("startService Exception:" + e.getLocalizedMessage());
		}
	}

	public void closeService(){
		// Stops the same service; unlike startService, there is no try here.
		Intent intent = new Intent(act,PollingService.class);
		intent.setAction("com.fenlevo.neosdk.base.push.PollingService");
		act.stopService(intent);
	}

	/**
	 * push msg
	 */
	public synchronized void savePushData(int _id, String title, String msg,long triggerTime,int point,int type,String pkgname) {
		// type 1 selects DailyPushTask, type 2 WeeklyPushTask and any other value OncePushTask,
		// each on a worker thread. The lock on pushNotifier covers only the submission, not the
		// tasks' work.
		NeoLog.i("savePushData end:" + type);
		PushNotifier pushNotifier = PushNotifier.getInstance();
		synchronized (pushNotifier) {
			NeoLog.d("savePushData msg:" + msg + " ,time: " + triggerTime);
			if (type == 1) {
				ThreadUtil.runInSubThread(new DailyPushTask(pushNotifier, point, triggerTime, pkgname, type, title, msg, _id));
			} else if (type == 2) {
				ThreadUtil.runInSubThread(new WeeklyPushTask(pushNotifier, point, triggerTime, pkgname, type, title, msg, _id));
			} else {
				ThreadUtil.runInSubThread(new OncePushTask(pushNotifier, point, triggerTime, pkgname, type, title, msg, _id));
			}
			NeoLog.i("savePushData end:" + type);
		}
	}
	public void deletPushData() {
		// Clears push data through SignatureUtils, then calls delete on the
		// "<package>.sphelper/clean" content URI; any Throwable is printed and swallowed.
		NeoLog.i("deletPushData：");
		try{
			SignatureUtils.clearPushData();
			SignatureUtils.context.getContentResolver().delete(
					Uri.parse("content://" + SignatureUtils.context.getPackageName() + ".sphelper/clean"), null, null);
		}catch (Throwable throwable){
			throwable.printStackTrace();
		}
	}

	/* share img*/
	public synchronized void shareForThirdParty(int type, String imagePath, String hashtag, NeoShareCallBack back){
		// The callback is registered before the switch, so every branch's error path can reach it.
		// Types 2 and 3 send the image file to the app with the given package name, 4 shares a
		// link and 1 shares a photo through the Facebook share dialog. Any other type only sets
		// the callback.
		if (NeoUtils.onCheck("shareForThirdParty", this. act,false)) return;
		ShareManager.getInstance().setShareCallBack(back);
		NeoLog.i("shareType："+ type);
		switch (type){
			case 2: {
				ShareManager shareManager = ShareManager.getInstance();
				NeoLog.i("Share For Twwitter");
				NeoLog.i("path:" + imagePath);
				try {
					NeoLog.i("imagePath:" + imagePath);
					shareManager.shareFile(act, "image/*", imagePath, "com.twitter.android");
					// ShareDoneRunnable is posted to the UI thread only after shareFile returns
					// without throwing; a throw goes to onError instead.
					act.runOnUiThread(new ShareDoneRunnable(shareManager));
				} catch (Exception e) {
					NeoLog.e(e.getLocalizedMessage());
					ToastHelper.toast(act, e.getLocalizedMessage());
					shareManager.shareCallBack.onError(e.getLocalizedMessage());
				}
				break;
			}
			case 3: {
				ShareManager shareManager = ShareManager.getInstance();
				try {
					NeoLog.i("Share For Ins");
					NeoLog.i("imagePath:" + imagePath);
					shareManager.shareFile(act, "image/*", imagePath, "com.instagram.android");
					act.runOnUiThread(new ShareCompleteRunnable(shareManager));
				} catch (Exception e) {
					NeoLog.e(e.getLocalizedMessage());
					ToastHelper.toast(act, e.getLocalizedMessage());
					shareManager.shareCallBack.onError(e.getLocalizedMessage());
				}
				break;
			}
			case 4: {
				//自定义链接分享
				ShareManager shareManager = ShareManager.getInstance();
				NeoLog.i("path:" + imagePath);
				FacebookShareHelper shareHelper;
				synchronized (FacebookShareHelper.class) {
					if (FacebookShareHelper.instance == null) {
						FacebookShareHelper.instance = new FacebookShareHelper();
					}
					shareHelper = FacebookShareHelper.instance;
				}
				shareHelper.callBack = shareManager.shareCallBack;
				// Each share builds a new CallbackManager and ShareDialog on the shared helper.
				// onActivityResult forwards results to the latest CallbackManager, so only the
				// most recent dialog gets them.
				shareHelper.callbackManager = CallbackManager.Factory.create();
				shareHelper.shareDialog = new ShareDialog(getInstance().getContext());
				shareHelper.shareDialog.registerCallback(shareHelper.callbackManager, shareHelper.facebookCallback);
				shareHelper.enabled = ShareDialog.canShow(ShareLinkContent.class);
				NeoLog.i(" shareLinkContent canshow: " + shareHelper.enabled);
				// In this branch imagePath is used as the shared URL; an empty hashtag leaves the
				// hashtag out.
				ShareLinkContent content = TextUtils.isEmpty(hashtag)
						? new ShareLinkContent.Builder().setContentUrl(Uri.parse(imagePath)).build()
						: new ShareLinkContent.Builder().setContentUrl(Uri.parse(imagePath))
						.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build()).build();
				if (shareHelper.enabled) {
					shareHelper.shareDialog.show(content);
				} else {
					NeoLog.e("###############no canPresentShareDialog");
					// When the dialog cannot be shown, the error goes to the UI thread through
					// ShareErrorRunnable, and only if a callback is set.
					if (!shareHelper.enabled && shareHelper.callBack != null) {
						getInstance().getContext().runOnUiThread(new ShareErrorRunnable(shareHelper));
					}
				}
				break;
			}
			case 1: {
				ShareManager shareManager = ShareManager.getInstance();
				NeoLog.i("path:" + imagePath);
				FacebookShareHelper shareHelper;
				synchronized (FacebookShareHelper.class) {
					if (FacebookShareHelper.instance == null) {
						FacebookShareHelper.instance = new FacebookShareHelper();
					}
					shareHelper = FacebookShareHelper.instance;
				}
				// The first decode only fills options with the image size. With inSampleSize 1 the
				// second decode loads the full image, and BitmapFactory returns null when the file
				// cannot be decoded.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				shareHelper.callBack = shareManager.shareCallBack;
				shareHelper.callbackManager = CallbackManager.Factory.create();
				shareHelper.shareDialog = new ShareDialog(getInstance().getContext());
				shareHelper.shareDialog.registerCallback(shareHelper.callbackManager, shareHelper.facebookCallback);
				shareHelper.enabled = ShareDialog.canShow(SharePhotoContent.class);
				NeoLog.i(" sharePhoto canshow: " + shareHelper.enabled);
				SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
				ArrayList<SharePhoto> list = new ArrayList<>();
				list.add(photo);
				SharePhotoContent content = TextUtils.isEmpty(hashtag) ? new SharePhotoContent.Builder().setPhotos(list).build()
						: ((SharePhotoContent.Builder) new SharePhotoContent.Builder()
						.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build())).setPhotos(list).build();
				if (shareHelper.enabled) {
					shareHelper.shareDialog.show(content);
				} else {
					NeoLog.e("###############no canPresentShareDialog");
					// Unlike the link branch, this error is sent directly on the calling thread.
					if (!shareHelper.enabled) {
						ShareManager.getInstance().shareCallBack.onError("facebook share not can show!");
					}
				}
				break;
			}
		}
	}

	//Report your game data
	public synchronized void setRoleData(String roleId, String roleName, String roleLevel, String serverId, String serverName){
		// Login is checked before the debounce, and roleId, roleName and roleLevel must all be
		// non-empty. The role is written into mGameData, creating it if needed, while the server
		// fields stay as they were.
		NeoLog.i("########################## setRoleData"+ roleId +" , "+roleName + " , " + roleLevel);
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (NeoUtils.onCheck("setRoleData", this. act,false)) return;
		if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLevel)){
			ToastHelper.toast(act, "Code:1902009\n" + "   not Can set, The GameData is null！");
			return;
		}
		VipChecker.getInstance().reset();
		NeoUtils.logOnClick("dc_neo_sdk_gamedata_role",0);
		if (mGameData !=null){
			mGameData.setRoleId(roleId);
			mGameData.setRoleName(roleName);
			mGameData.setRoleLevel(roleLevel);
		}else {
			mGameData = new GameData();
			mGameData.setRoleId(roleId);
			mGameData.setRoleName(roleName);
			mGameData.setRoleLevel(roleLevel);
		}
		//levelUp
		levelUp(true,roleId,roleLevel,serverId,serverName,new ServersCallBack() {
			@Override
			public void onServersListSuccess(String sucess) {

			}

			@Override
			public void onServersListFail(int mark, String msg) {

			}

			@Override
			public void onMyServersListSucess(String serverId) {

			}

			@Override
			public void onMyServersListFail(int mark, String msg) {

			}
			@Override
			public void onConnectServerSucess() {

			}

			@Override
			public void onConnectServerFail(int mark, String msg) {

			}
		});

		if (CommonRequest.instance == null) {
			CommonRequest.instance = new CommonRequest();
		}
		// Uses the same shared CommonRequest as pay, with a null ResultCallback.
		CommonRequest.instance.callCommon(act, mGameData, null);
	}
	public synchronized void setServerData(String serverId, String serverName){
		NeoLog.i("########################## setServerData"+ serverId +" , "+serverName);
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		NeoUtils.logOnClick("dc_neo_sdk_gamedata_service",0);
		// Server data is stored only when gameId is "181"; for other games this call changes
		// nothing.
		if(NeoData.getInstance().getGameId().equals("181")){
			if (mGameData !=null){
				mGameData.setServerId(serverId);
				mGameData.setServerName(serverName);
			}else {
				mGameData = new GameData();
				mGameData.setServerId(serverId);
				mGameData.setServerName(serverName);
			}
		}else {
			NeoLog.i("No need to setServerData ！");
		}
	}
	public void getClientIp(InfoCallBack back) {
		NeoLog.i("getClientIp：");
		NeoUtils.getClientIp(back);
	}

	public int getBatteryPct() {
		NeoLog.i("getBatteryPct");
		// Reads the battery level through the current act.
		return NeoUtils.getBatteryPct(act);
	}

	public boolean isReview() {
		NeoLog.i("isReview");
		SdkInitializer sdkInitializer = SdkInitializer.getInstance();
		NeoLog.i("isReview:" + sdkInitializer.tokenReady);
		// Returns SdkInitializer's tokenReady flag.
		return sdkInitializer.tokenReady;
	}
	//binder
	public void getBindInfo(String bindType, BindCallBack callback) {
		NeoLog.i("getBindInfo：");
		// Requires login but not GameData; BindManager fetches the info for bindType and reports
		// to callback.
		if (NeoUtils.onCheck("getBindInfo", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		BindManager.getInstance().fetchBindInfo(act, bindType, callback);
	}

	public void copyString(String text) {
		NeoLog.i("copyString");
		NeoUtils.copyString(act,text);
	}

	public boolean openFBUrl(String url) {
		NeoLog.i("openFBUrl");
		return NeoUtils.openFB(act,url);
	}

	public void openMarket(){
		NeoLog.i("openMarket");
		NeoUtils.openMarket(act);
	}

	public void userRating() {
		NeoLog.i("userRating");
		NeoUtils.userRating(act);
	}

	public void otherFun(int type, Map<String, Object> params) {
		// Forwards only in platform mode; any Throwable from the platform is logged and not
		// rethrown.
		try {
			if (getInstance().getIsOpenPlatform()) {
				PlatformManager.getInstance().callOtherFun(type, params);
			}
		} catch (Throwable throwable) {
			NeoLog.e("otherFun other Throwable" + throwable.getMessage());
		}
	}

	public void onPause() {
		// Forwards only in platform mode; nothing else happens here.
		NeoLog.i("onPause：");
		if(isOpenPlatform){
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null){
				tempPlat.onPause();
			}
		}
	}

	public void onDestroy() {
		// In platform mode the platform handles destroy; otherwise PayManager does. Both paths
		// then unregister the Wi-Fi receiver when the Application is a NeoApplication and clear
		// FileStorage.appContext.
		NeoLog.i("onDestroy：");
		if(isOpenPlatform){
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null){
				tempPlat.onDestroy();
			}
		}else{
			PayManager.getInstance().onDestory();
		}
		if (getContext() != null && getContext().getApplication() instanceof NeoApplication) {
			((NeoApplication) getContext().getApplication()).unregisterWifiReceiver();
		}
		if (FileStorage.appContext != null){
			FileStorage.appContext = null;
		}
	}

	public void onResume() {
		// Without platform mode, PayManager resumes only when "pay" is transferred. new Handler()
		// uses the calling thread's looper, so this must run on a thread that has one; the
		// progress dialog closes two seconds later.
		NeoLog.i("onResume：");
		if(isOpenPlatform){
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null){
				tempPlat.onResume();
			}
		}else{
			if (NeoUtils.isTransfer("pay")){
				PayManager.getInstance().onResume();
			}
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressUtil.getInstance().closeProgressDialog();
			}
		}, 2000);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the platform, then to LoginManager, and then to the Facebook
		// CallbackManager if a share has created one.
		NeoLog.i("onActivityResult：");
		if(isOpenPlatform){
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null){
				tempPlat.onActivityResult(requestCode, resultCode, data);
			}
		}
		LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
		if (FacebookShareHelper.instance != null && FacebookShareHelper.instance.callbackManager != null) {
			FacebookShareHelper.instance.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Application application, Configuration newConfig) {
		if(isOpenPlatform){
			NeoPlatformBase tempPlat = PlatformManager.getInstance().platform;
			if (tempPlat != null){
				tempPlat.onConfigurationChanged(application, newConfig);
			}
		}
	}

	public InitCallBack getCallBack(){
		return callBack;
	}

	public void setIsOpenPlatform(boolean isopen){
		isOpenPlatform = isopen;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	public synchronized void getProductList() {
		// When paymentwallEnabled is true, MPayManager queries the products whether or not
		// defaultPay is set; otherwise PayManager does. Both report to the shared callBack.
		NeoLog.i("getProductList：");
		if (NeoUtils.onCheck("getProductList", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwallEnabled) {
			MPayManager.getInstance().queryProducts(act, callBack);
		} else if (SdkInitializer.getInstance().paymentwallEnabled){
			MPayManager.getInstance().queryProducts(act, callBack);
		} else {
			PayManager.getInstance().getProductList(callBack);
		}
	}
	public boolean isDarkMode(Context context){
		return NeoUtils.getDarkMode(context);
	}

	public void beInviterCharge(InviteChargeCallBack inviteChargeCallBack){
		// Same flow as inviterCharge but passes type 2 to chargeInviter.
		if (NeoUtils.onCheck("beInviterCharge", this.act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		InviteManager inviteManager = InviteManager.getInstance();
		NeoLog.i("android beInviterCharge########");
		inviteManager.chargeInviter(inviteChargeCallBack,2,mGameData);
	}

	public void inviterAddData(String sharecode,InviteCallBack backer ){
		// Adds the inviter identified by sharecode for the current GameData and reports to backer.
		if (NeoUtils.onCheck("inviterAddData", this.act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		InviteManager.getInstance().addInviter(sharecode,backer,mGameData);
	}
	public void inviterList(InvitePeopleCallBack inviterListCallBack){
		// The manager's activity is set before InviteListTask starts on a worker thread.
		if (NeoUtils.onCheck("inviterList", this.act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		InviteManager inviteManager = InviteManager.getInstance();
		NeoLog.i("android inviterList########");
		inviteManager.activity = getInstance().getContext();
		ThreadUtil.runInSubThread(new InviteListTask(inviteManager, mGameData, inviterListCallBack));
	}
	/**
	 * Inviter Download url
	 *
	 * @param inviterDownloadCallBack
	 */
	public void inviterDownloadUrl(InviteDownloadCallBack inviterDownloadCallBack ){
		// Unlike the other invite calls, this needs neither login nor GameData.
		if (NeoUtils.onCheck("inviterDownloadUrl", this.act,false)) return;
		InviteManager inviteManager = InviteManager.getInstance();
		NeoLog.i("call inviterDownloadUrl !");
		ThreadUtil.runInSubThread(new InviterDownloadTask(inviteManager, act, inviterDownloadCallBack));
	}
	/**
	 * Inviter invite or be invite
	 *
	 * @param inviterChargeCallBack
	 */
	public void inviterCharge(InviteChargeCallBack inviterChargeCallBack ){
		// Type 1 request to chargeInviter, after debounce, login and GameData checks.
		if (NeoUtils.onCheck("inviterCharge", this.act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		if (checkGameData()) return;
		InviteManager inviteManager = InviteManager.getInstance();
		NeoLog.i("android inviterCharge########");
		inviteManager.chargeInviter(inviterChargeCallBack,1,mGameData);
	}
	public void sensitiveCheckCallBack(String text, final SensitivecallBack sensitivecallBack) {
		// The callback is always invoked synchronously on the caller's thread with some text: the
		// original if it is empty, the word list is null or anything throws, the cached result, or
		// the masked result. Only texts that were actually changed are cached.
		ShieldManager shieldManager = ShieldManager.getInstance();
		NeoLog.i("ShieldManger checksensitive text:" + text);
		if (TextUtils.isEmpty(text)) {
			sensitivecallBack.onSuccess(text);
		} else {
			try {
				if (shieldManager.lanList != null) {
					// sensitiveCheck stores "" for texts it flags, and isEmpty treats "" as a miss
					// here, so those texts are masked again and their cache entry is replaced with
					// the masked form.
					if (!TextUtils.isEmpty(shieldManager.cache.get(text))) {
						NeoLog.d("\u5c4f\u853d\u8bcd\u547d\u4e2d\u7f13\u5b58,\u76f4\u63a5\u8fd4\u56de");
						sensitivecallBack.onSuccess(shieldManager.cache.get(text));
					} else {
						NeoLog.i("ShieldManger checksensitive lanList:" + shieldManager.lanList.size());
						String result = text;
						boolean replaced = false;
						// Words are applied one after another to the running result, so later
						// words see the earlier masks. For example, with list {"ab","b"}, "xAbB"
						// becomes "x***B" after "ab" and then "x******" after "b".
						for (int i = 0; i < shieldManager.lanList.size(); i++) {
							String word = shieldManager.lanList.get(i);
							if (result.toLowerCase().contains(word.toLowerCase())) {
								// Each list word is quoted, so it matches literally. For
								// example, the word "bad" turns "a BAD day" into "a *** day". The
								// lowercase contains test only pre-filters.
								result = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(result).replaceAll("***");
								replaced = true;
							}
						}
						if (replaced) {
							shieldManager.cache.put(text, result);
						}
						sensitivecallBack.onSuccess(result);
					}
				} else {
					sensitivecallBack.onSuccess(text);
					NeoLog.i("ShieldManger checksensitive lanList is null !!!");
				}
			} catch (Exception e) {
				// Any exception returns the original text.
				sensitivecallBack.onSuccess(text);
				NeoLog.i("ShieldManger checksensitive Exception:" + e.getLocalizedMessage());
			}
		}
	}
	public boolean sensitiveCheck(String text){
		// Returns true when any list word appears, ignoring case, and stops at the first hit. Any
		// existing cache entry, "" or a masked form, also counts as a hit. A null list, an empty
		// text or an exception gives false.
		ShieldManager shieldManager = ShieldManager.getInstance();
		NeoLog.i("ShieldManger onCheck text:" + text);
		boolean found = false;
		if (!TextUtils.isEmpty(text)) {
			try {
				if (shieldManager.lanList != null) {
					NeoLog.i("ShieldManger onCheck lanList:" + shieldManager.lanList.size());
					// a cached text has already been found sensitive
					if (shieldManager.cache.get(text) != null) {
						found = true;
					} else {
						for (int i = 0; i < shieldManager.lanList.size(); i++) {
							String word = shieldManager.lanList.get(i);
							if (text.toLowerCase().contains(word.toLowerCase())) {
								shieldManager.cache.put(text, "");
								found = true;
								break;
							}
						}
					}
				} else {
					NeoLog.i("ShieldManger onCheck lanList is null !!!");
				}
			} catch (Exception e) {
				NeoLog.i("ShieldManger onCheck Exception:" + e.getLocalizedMessage());
			}
		}
		return found;
	}
	public String sensitiveCheckSync(String text){
		// Same masking as sensitiveCheckCallBack but returned directly. On an exception, text is
		// still the input, because it is only reassigned after the loop ends.
		ShieldManager shieldManager = ShieldManager.getInstance();
		if (!TextUtils.isEmpty(text)) {
			try {
				if (shieldManager.lanList != null) {
					if (!TextUtils.isEmpty(shieldManager.cache.get(text))) {
						NeoLog.d("\u5c4f\u853d\u8bcd\u547d\u4e2d\u7f13\u5b58,\u76f4\u63a5\u8fd4\u56de");
						text = shieldManager.cache.get(text);
					} else {
						NeoLog.i("ShieldManger checksensitive lanList:" + shieldManager.lanList.size());
						String result = text;
						boolean replaced = false;
						for (int i = 0; i < shieldManager.lanList.size(); i++) {
							String word = shieldManager.lanList.get(i);
							if (result.toLowerCase().contains(word.toLowerCase())) {
								result = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(result).replaceAll("***");
								replaced = true;
							}
						}
						if (replaced) {
							shieldManager.cache.put(text, result);
						}
						text = result;
					}
				} else {
					NeoLog.i("ShieldManger checksensitive lanList is null !!!");
				}
			} catch (Exception e) {
				NeoLog.i("ShieldManger checksensitive Exception:" + e.getLocalizedMessage());
			}
		}
		return text;
	}

	public String getGameId(){
		return NeoData.getInstance().getGameId();
	}
	public String getOpId(){
		return NeoData.getInstance().getOpId();
	}
	public JSONObject getUserInfo(){
		// Returns null without login; otherwise the stored user info map is converted to JSON.
		NeoLog.i("getUserInfo");
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return null;
		}
		return NeoUtils.mapToJSON(AccountStore.getInstance().loadUserInfo(act));
	}
	public JSONObject getInitData(){
		// Returns null, after isInit's toast, until init is done; otherwise the SdkInitializer
		// loginConfig is returned as JSON.
		NeoLog.i("getInitData");
		if (!isInit()){
			NeoLog.e("Not initialized yet, please initialize first！！！");
			return null;
		}
		return NeoUtils.mapToJSON(SdkInitializer.getInstance().loginConfig);
	}

	public String getLanguage(){
		NeoLog.i("getLanguage");
		return SignatureUtils.getLanguage(act);
	}
	public void setLanguage(String language){
		// An empty language returns before the debounce; otherwise SignatureUtils stores it, and
		// initSDK restores it on the next init.
		NeoLog.i("setLanguage");
		if(TextUtils.isEmpty(language)){
			return;
		}
		if (NeoUtils.onCheck("setLanguage", this. act,false)) return;
		SignatureUtils.setLanguage(act,language);
	}
	public void getVIPLevel(VIPLevelCallBack becharge){
		// Requires login but not GameData; mGameData may still be null when it is passed to
		// checkVip.
		NeoLog.i("getVIPLevel：");
		if (NeoUtils.onCheck("getVIPLevel", this. act,false)) return;
		if (!isLogin()){
			NeoLog.e("Not logged in yet, please log in first！！！");
			return;
		}
		VipChecker.getInstance().checkVip(act,mGameData,becharge);
	}
	public void getTime(InfoCallBack back) {
		NeoLog.i("getTime：");
		// NeoUtils.getTimestamp is called with false, and the result goes to back.
		NeoUtils.getTimestamp(false,back);
	}

	public void getTranslation(String text,final String lang,TranslationCallBack back) {
		NeoLog.i("getTranslation："+text);
		// NeoUtils does the work, using the current act, the text and the target lang.
		NeoUtils.getTranslation(act,text,lang,back);
	}

	public void isInMaintain(InMaintainCallBack back){
		// The game-info request is started on a worker thread. Only the game-info results reach
		// back: the other InitCallBack methods are empty, so the shared callBack is not touched.
		NeoLog.i("isInMaintain");
		ThreadUtil.runInSubThread(new Runnable() {
			@Override
			public void run() {
				GameInfoLoader gameInfoLoader;
				synchronized (GameInfoLoader.class) {
					if (GameInfoLoader.instance == null) {
						GameInfoLoader.instance = new GameInfoLoader();
					}
					gameInfoLoader = GameInfoLoader.instance;
				}
				gameInfoLoader.requestGameInfo(act, new InitCallBack() {
					@Override
					public void onInitSuccess(String success) {
						
					}

					@Override
					public void onInitError(String mark, String msg) {

					}

					@Override
					public void onLoginSuccess(String success) {

					}

					@Override
					public void onPayFail(String mark, String msg) {

					}

					@Override
					public void onPaySuccess() {

					}

					@Override
					public void onProductFail(String mark, String msg) {

					}

					@Override
					public void onProductSuccess(List<String> products) {

					}

					@Override
					public void onLogoutSuccess() {

					}
					@Override
					public void onUpgradeSuccess() {

					}

					@Override
					public void onbindEmailSuccess() {

					}

					@Override
					public void onclaimRewardSuccess() {

					}

					@Override
					public void onGameInfoSuccess(int mark, long data) {
						// Reports open when mark is 0 or data is later than
						// NeoUtils.getTimes(false). For example, mark 1 with data 100 and a local
						// time of 200 gives false, while data 300 gives true.
						boolean openboy = true;
						long lastTime=NeoUtils.getTimes(false);
						if (mark == 0 || data > lastTime){
							openboy = true;
						} else {
							openboy = false;
						}
						back.onSuccess(openboy,data);
					}

					@Override
					public void onGiftSuccess() {
					}

					@Override
					public void onGameInfoFail(int mark, String msg) {
						back.onError(mark,msg);
					}
				});
			}
		});
	}

	public void refreshGameInfo(){
		// Same shared loader as isInMaintain, but it runs on the calling thread and reports every
		// result to the game's shared callBack.
		GameInfoLoader gameInfoLoader;
		synchronized (GameInfoLoader.class) {
			if (GameInfoLoader.instance == null) {
				GameInfoLoader.instance = new GameInfoLoader();
			}
			gameInfoLoader = GameInfoLoader.instance;
		}
		gameInfoLoader.requestGameInfo(act,callBack);
	}

}
