/*
 * Holds a process-wide cache of the player's VIP flags and contact link and refreshes it from the
 * server. checkVip replays the cached vipInfo to the callback when all three flags are known and
 * the last request started under 5000 ms ago. Otherwise it starts a worker-thread request that
 * encrypts and signs the same kind of payload ContactTask builds, posts it to the VIP URL, and
 * reports through the callback on the UI thread. A successful reply updates vipInfo and the flags,
 * and when isVip is 1 and isContactWay is 0 it starts a ContactTask to fill contactUrl.
 * openContact opens contactUrl in a view intent, and reset returns the cached fields to their
 * unknown state.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.shield.SignatureUtils;
import app.download.class_.Singleton;

/*
 *  1. getVIPLevel
 *  2. 老客服信息 openContact
 *
 * */
public class VipChecker {

    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    public static VipChecker instance;
    /**
     * Decrypted JSON of the last successful VIP reply, handed unchanged to onSuccess; reset sets
     * it to "".
     */
    public String vipInfo;
    /**
     * Last non-null callback passed to checkVip; a null argument keeps the earlier one, so results
     * can still reach a listener from a previous call.
     */
    public VIPLevelCallBack callback;
    //老客服
    public String contactUrl = "";
    /**
     * -1 means not yet known; if any of these three flags is -1, checkVip always goes to the
     * network.
     */
    public int isVip = -1;
    public int isContactWay = -1;
    public int isQuestionnaire = -1;
    /**
     * Start time in ms of the last request checkVip began, used for the 5000 ms reuse window; 0
     * means no request has been timed yet.
     */
    public long lastCheckTime = 0;

    public static final VipChecker getInstance() {
        if (instance == null) {
            instance = new VipChecker();
        }
        return instance;
    }

    /**
     * Every callback invocation is posted through activity.runOnUiThread, so activity must be
     * non-null whenever a callback is set.
     */
    public void checkVip(final Activity activity, GameData gameData, VIPLevelCallBack vipCallBack) {
        if (vipCallBack != null) {
            callback = vipCallBack;
        }

        //判断数据
        long nowTimes=System.currentTimeMillis();
        NeoLog.e("checkList isVip firstTime:" + (nowTimes - lastCheckTime));
        boolean isCheck=false;
        // Example: with all flags known and lastCheckTime at 10000 ms, a call at 13000 ms (gap
        // 3000) reuses vipInfo. A call at 15000 ms (gap 5000) sets lastCheckTime to 15000 and
        // requests again. The time is stamped when a request starts, not when it succeeds.
        if (isVip != -1 && isContactWay != -1 &&isQuestionnaire!=-1){
            // A zero stamp is treated as never timed, so the code requests and starts the window
            // now.
            if (lastCheckTime== 0) {
                isCheck = false;
                lastCheckTime = nowTimes;
                NeoLog.i("isVip has，but firstTime =0！go http!");
            }else if (lastCheckTime != 0 && (nowTimes - lastCheckTime) >= 5000) {
                isCheck = false;
                lastCheckTime = nowTimes;
                NeoLog.i("isVip has，but time >5! go http!");
            }else {
                isCheck=true;
                NeoLog.i("isVip has，and " + 5+" <5 ！checkList in"+5+" seconds!:");

            }
        }else {
            isCheck = false;
            lastCheckTime = nowTimes;
            NeoLog.i("isVip  not have！go http!");
        }

        // With a fresh cache but no callback registered, nothing is replayed and the code falls
        // through to a new request.
        if (isCheck) {
            if (callback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(vipInfo);
                    }
                });
                return;
            } else {
                NeoLog.d("do nothing!go go go!");
            }
        }

        //请求数据
        ThreadUtil.runInSubThread(new Runnable() {

            @Override
            public void run() {

                try {
                    NeoLog.d("getVIPLevel ThreadUtil");
                    //登陆成功的account
                    Map<String, Object> userData = AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext());
                    String account = (String) userData.get("account");
                    long timestamp = NeoUtils.getTimes(false);
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("hashValue", SignatureUtils.getHashValue(NeoManager.getInstance().getContext()));
                    paramMap.put("md5Value", SignatureUtils.getMd5Value(NeoManager.getInstance().getContext()));
                    paramMap.put("opId", NeoData.getInstance().getOpId());
                    paramMap.put("gameId", NeoData.getInstance().getGameId());
                    paramMap.put("account", account);
                    if (gameData != null && !TextUtils.isEmpty(gameData.getServerId())) {
                        paramMap.put("serverId", gameData.getServerId());
                    } else {
                        paramMap.put("serverId", "");
                    }
                    if (gameData != null && !TextUtils.isEmpty(gameData.getRoleId())) {
                        paramMap.put("roleId", gameData.getRoleId());
                    } else {
                        paramMap.put("roleId", "");
                    }
                    paramMap.put("timestamp", timestamp);
                    paramMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    paramMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    String jsonString = NeoUtils.getJson(paramMap);
                    // The key and IV are cleaned of line breaks once here and reused below to
                    // decrypt the reply.
                    String KEY = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");//密钥
                    String IV = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");//向量
                    String encrypts = NeoUtils.getData(jsonString, KEY, IV);
                    encrypts = encrypts.replaceAll("\r\n|\r|\n", "");
                    // The signed value is the IV followed by the key, built the same way as in
                    // ContactTask.
                    String keyStr = IV + KEY;
                    String sign = NeoUtils.getRSA(keyStr, NeoData.getInstance().getPublicKey());
                    sign = sign.replaceAll("\r\n|\r|\n", "");
                    //请求参数传递到服务器
                    HashMap<String, Object> requestData = new HashMap<>();
                    requestData.put("opId", NeoData.getInstance().getOpId());
                    requestData.put("gameId", NeoData.getInstance().getGameId());
                    requestData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    requestData.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    requestData.put("data", encrypts);
                    HttpResult httpResult = new HttpResult();
                    // dataPost returns the response body as a string; a SocketTimeoutException
                    // thrown during the call goes to its own catch below.
                    String result = httpResult.dataPost(NeoUrl.getVipUrl(), requestData, encrypts, sign);
                    NeoLog.i(" getVIPLevel reuslt:" + result);

                    JSONObject mainObj = new JSONObject(result);
                    final int code = mainObj.getInt("code");
                    final String msg = mainObj.getString("msg");
                    //请求失败
                    if (code != 0) {
                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(code, msg);
                                }
                            });
                        }
                        return;
                    }
                    String data = mainObj.getString("data");
                    //返回数据解密
                    vipInfo = NeoUtils.decryptFromBase64(data, KEY, IV);
                    vipInfo = vipInfo.replaceAll("\r\n|\r|\n", "");
                    NeoLog.i("getVIPLevel  info：" + vipInfo);
                    // Success is reported before the flags are parsed, so a reply whose JSON lacks
                    // a flag still reaches onSuccess.
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(vipInfo);
                            }
                        });
                    }
                    // getInt throws at the first missing key, so any flags after it keep their old
                    // values.
                    try {
                        JSONObject vipObj = new JSONObject(vipInfo);
                        isVip = vipObj.getInt("isVip");
                        isContactWay = vipObj.getInt("isContactWay");
                        isQuestionnaire = vipObj.getInt("isQuestionnaire");
                    } catch (Exception e) {
                        NeoLog.i("getVIPLevel Json Exception：" + e.getLocalizedMessage());
                    }
                    //获取设置项为0时，请求老客服信息
                    if (isVip == 1&&isContactWay==0) {
                        ThreadUtil.runInSubThread(new ContactTask(VipChecker.this, gameData,activity));
                        return;
                    }
                    NeoLog.i("getVIPLevel to getContact nothing!");
                } catch (final SocketTimeoutException e) {
                    // Both catch blocks prefix the message with the method tag and differ only in
                    // the error code passed to onError.
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(1900001, "getVIPLevel" + e.getLocalizedMessage());
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(1902011, "getVIPLevel" + e.getLocalizedMessage());
                            }
                        });
                    }
                    // The trace is printed whether or not a callback is set.
                    e.printStackTrace();
                }
            }
        });
    }


    //联系我们
    public boolean openContact() {
        // Returns false when no contact link is held, which is the case after reset or before a
        // ContactTask has succeeded, or when starting the activity throws; true means
        // startActivity returned normally.
        if (!TextUtils.isEmpty(contactUrl)) {
            if (Singleton.instance == null) {
                Singleton.instance = new Singleton();
            }
            // Uses the SDK's current activity rather than one supplied by the caller;
            // FLAG_ACTIVITY_NEW_TASK lets the view intent start in a new task.
            Activity context = NeoManager.getInstance().getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(contactUrl));
            //已安装 Messenger 时用 Messenger 打开
            if (NeoUtils.checkAppInstalled(context, "com.facebook.orca")) {
                NeoLog.i("have Appmanager");
                try {
                    intent.setPackage("com.facebook.orca");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                try {
                    NeoLog.i(" not have Appmanager");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
        NeoLog.e("contactUs Exception manager url is null!");
        return false;
    }

    /**
     * Clears the cached VIP and contact state, so the next checkVip always makes a request;
     * lastCheckTime and callback are kept.
     */
    public void reset(){
        isVip = -1;
        isContactWay = -1;
        isQuestionnaire = -1;
        contactUrl = "";
        vipInfo = "";
    }
}
