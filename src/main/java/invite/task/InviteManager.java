/*
 * Sends the add-inviter and charge-inviter requests and holds the retry logic those requests share
 * with InviteListTask. Each request is built, encrypted and posted inside a runnable handed to
 * ThreadUtil.runInSubThread. A code of 0 resets that kind's counter and calls onSuccess on the UI
 * thread. A non-zero code, zero timestamp, timeout or exception goes to the matching recheck
 * method, which sleeps one second and starts the request again. Once the counter has passed 3, it
 * resets the counter and posts an error task instead. The activity field is refreshed from
 * NeoManager per request and used for every UI-thread post.
 */
package invite.task;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.SignatureUtils;

public class InviteManager {
    public static InviteManager instance;

    /**
     * Reassigned from NeoManager's context at the start of each addInviter, chargeInviter and list
     * retry; success and error posts use whatever value it holds at that moment.
     */
    public Activity activity;

    /**
     * Each counter is shared by every call of its kind. A counter returns to 0 when a request of
     * its kind succeeds or runs out of retries.
     */
    public int addRetryCount = 0;
    public int listRetryCount = 0;
    public int chargeRetryCount = 0;

    /**
     * Returns the one stored manager, creating it on first call; the retry counters live on this
     * instance, so they are shared only among callers that go through it.
     */
    public static InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }
        return instance;
    }

    /**
     * An empty or null code is rejected at once with onError(1902020) on the caller's thread,
     * without touching the retry counter and without any retry.
     */
    public void addInviter(final String inviteCode, final InviteCallBack callback, final GameData gameData) {
        NeoLog.i("android inviterAddData########");
        activity = NeoManager.getInstance().getContext();

        if (TextUtils.isEmpty(inviteCode)) {
            callback.onError(1902020, "inviterCode is null!");
            return;
        }

        // Everything below runs inside this runnable, including the call to recheckAddData and its
        // one-second sleep, so none of it blocks the caller of addInviter.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // username
                    UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(activity);
                    long timeStamp = NeoUtils.getTimes(true);
                    // A zero timestamp counts as a failure: nothing is posted and the retry path
                    // is taken with code 1900006 and empty data and rsa.
                    if (timeStamp == 0l) {
                        recheckAddData(InviteManager.this, inviteCode, callback, gameData, 1900006, "inviterAddData timeStamp error:getTimestamp is null", "", "");
                        return;
                    }
                    // json
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("hashValue", SignatureUtils.getHashValue(activity));
                    map.put("md5Value", SignatureUtils.getMd5Value(activity));
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("account", userLoginInfo.getAccount());
                    map.put("inviteCode", inviteCode);
                    map.put("serverId", gameData.getServerId());
                    map.put("roleId", gameData.getRoleId());
                    map.put("timestamp", timeStamp);

                    String json = NeoUtils.getJson(map);

                    // encode json with secret and iv
                    String mKey = NeoData.getInstance().getSecret();
                    // Key, iv, encrypted data and RSA value all have CR, LF and CRLF removed so
                    // each is a single line when posted.
                    mKey = mKey.replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv();
                    iv = iv.replaceAll("\r\n|\r|\n", "");

                    String data = NeoUtils.getData(json, mKey, iv);
                    data = data.replaceAll("\r\n|\r|\n", "");

                    // get rsa value
                    String rsa = NeoUtils.getRSA(iv + mKey, NeoData.getInstance().getPublicKey());
                    rsa = rsa.replaceAll("\r\n|\r|\n", "");

                    // post
                    HashMap<String, Object> params = new HashMap<>();
                    // The plain parameters repeat ids, account, code, server and role beside the
                    // encrypted data, which carries them again with the signature values and
                    // timestamp.
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("account", userLoginInfo.getAccount());
                    params.put("inviteCode", inviteCode);
                    params.put("serverId", gameData.getServerId());
                    params.put("roleId", gameData.getRoleId());
                    params.put("data", data);

                    String result = new HttpResult().dataPost(NeoUrl.getInvCodeUrl(), params, data, rsa);
                    NeoLog.i("inviterAddData result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric code, or a missing msg, makes JSONObject throw, and
                    // that is handled as a generic exception with code 1902019.
                    int resultCode = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (resultCode == 0) {
                        NeoLog.i("inviterAddData result onSuccess!");
                        // Same monitor as recheckAddData, so this reset cannot interleave with its
                        // read-and-increment.
                        synchronized (InviteManager.this) {
                            addRetryCount = 0;
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSuccess();
                            }
                        });

                    } else {
                        // The server's own code and msg become the error reported if this turns
                        // out to be the last allowed failure.
                        recheckAddData(InviteManager.this, inviteCode, callback, gameData, resultCode, "inviterAddData error code:" + resultCode + " , msg" + msg, data, rsa);

                    }

                } catch (SocketTimeoutException e) {
                    NeoLog.e("inviterAddData SocketTimeoutException:" + e.getLocalizedMessage());
                    recheckAddData(InviteManager.this, inviteCode, callback, gameData, 1900001, "inviterAddData SocketTimeoutException:" + e.getMessage(), "", "");

                } catch (Exception e) {
                    NeoLog.e("inviterAddData Exception:" + e.getLocalizedMessage());
                    // Generic exceptions use 1902019 here, while the charge and list paths use
                    // 1902020 for the same case.
                    recheckAddData(InviteManager.this, inviteCode, callback, gameData, 1902019, "inviterAddData Exception:" + e.getMessage(), "", "");

                }

            }
        });


    }

    /**
     * Has no early input check; type travels both inside the encrypted payload and as a plain
     * parameter, and every failure is routed to recheckCharge with the same type.
     */
    public final void chargeInviter(final InviteChargeCallBack callback, final int type, final GameData gameData) {
        NeoLog.i("android to inviterCharge type:" + type);

        activity = NeoManager.getInstance().getContext();

        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // username
                    UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(activity);
                    long timeStamp = NeoUtils.getTimes(true);

                    // As in addInviter, a zero timestamp skips the request and retries with code
                    // 1900006.
                    if (timeStamp == 0l) {
                        recheckCharge(InviteManager.this, callback, type, gameData, 1900006, "inviterCharge timeStamp error:getTimestamp is null", "", "");
                        return;
                    }

                    // json
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("hashValue", SignatureUtils.getHashValue(activity));
                    map.put("md5Value", SignatureUtils.getMd5Value(activity));
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("account", userLoginInfo.getAccount());
                    map.put("serverId", gameData.getServerId());
                    map.put("roleId", gameData.getRoleId());
                    map.put("type", type);
                    map.put("timestamp", timeStamp);

                    String json = NeoUtils.getJson(map);

                    // encode json with secret and iv
                    String mKey = NeoData.getInstance().getSecret();
                    mKey = mKey.replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv();
                    iv = iv.replaceAll("\r\n|\r|\n", "");

                    String data = NeoUtils.getData(json, mKey, iv);
                    data = data.replaceAll("\r\n|\r|\n", "");

                    // get rsa value
                    String rsa = NeoUtils.getRSA(iv + mKey, NeoData.getInstance().getPublicKey());
                    rsa = rsa.replaceAll("\r\n|\r|\n", "");

                    // post
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("account", userLoginInfo.getAccount());
                    params.put("serverId", gameData.getServerId());
                    params.put("roleId", gameData.getRoleId());
                    params.put("type", type);
                    params.put("data", data);

                    String result = new HttpResult().dataPost(NeoUrl.getInvCHargeUrl(), params, data, rsa);

                    NeoLog.i("inviterCharge result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (resultCode == 0) {
                        NeoLog.i("inviterCharge result onSuccess!");
                        // Only the charge counter is reset; the add and list counters are
                        // independent of it.
                        synchronized (InviteManager.this) {
                            chargeRetryCount = 0;
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onSuccess();
                            }
                        });

                    } else {
                        recheckCharge(InviteManager.this, callback, type, gameData, resultCode, "inviterCharge error code:" + resultCode + " , msg" + msg, data, rsa);

                    }

                } catch (SocketTimeoutException e) {
                    NeoLog.e("inviterCharge SocketTimeoutException:" + e.getLocalizedMessage());
                    recheckCharge(InviteManager.this, callback, type, gameData, 1900001, "inviterCharge SocketTimeoutException:" + e.getMessage(), "", "");

                } catch (Exception e) {
                    NeoLog.e("inviterCharge Exception:" + e.getLocalizedMessage());
                    recheckCharge(InviteManager.this, callback, type, gameData, 1902020, "inviterCharge Exception:" + e.getMessage(), "", "");

                }

            }
        });
    }


    // retries after a one second pause while the counter is at most 3, then reports the error on the UI thread
    public static void recheckAddData(InviteManager inviteManager, String inviteCode, InviteCallBack callback, GameData gameData, int code, String msg, String data, String rsa) {
        NeoLog.i("reCheck inviterCode########");
        int attempt;
        // attempt takes the value before the increment. Counters 0, 1, 2 and 3 each lead to a
        // retry, so a request is sent up to five times. The failure that reads 4 resets the
        // counter to 0 and reports its own code and msg.
        synchronized (inviteManager) {
            attempt = inviteManager.addRetryCount++;
            if (attempt > 3) {
                inviteManager.addRetryCount = 0;
            }
        }
        if (attempt <= 3) {
            try {
                NeoLog.i("inviterAddData Thread.sleep will reCheck soon########"+attempt);
                // An interrupt only cuts the pause short; it is logged and the retry still goes
                // ahead.
                Thread.sleep(1000);

            } catch (InterruptedException e1) {
                NeoLog.e("inviterAddData Thread.sleep InterruptedException" + e1.getLocalizedMessage());
            }

            // The counter was increased above, before the retry is queued, so a new attempt that
            // fails at once sees the updated value.
            inviteManager.addInviter(inviteCode, callback,gameData);

        } else {
            // Only the code and message of this final failure reach onError; the codes of earlier
            // failed attempts are not passed on.
            inviteManager.activity.runOnUiThread(new InviteErrorTask(inviteManager,callback, code, msg));
        }

    }

    /**
     * Same counting as recheckAddData but on listRetryCount; a retry schedules a new
     * InviteListTask rather than calling a manager method.
     */
    public static void recheckInviterList(InviteManager inviteManager, InvitePeopleCallBack callback, GameData gameData, int code, String msg, String data, String rsa) {
        NeoLog.i("reCheck inviterList########");
        int attempt;
        synchronized (inviteManager) {
            attempt = inviteManager.listRetryCount++;
            if (attempt > 3) {
                inviteManager.listRetryCount = 0;
            }
        }
        if (attempt <= 3) {
            try {
                NeoLog.i("inviterList Thread.sleep will reCheck soon########"+attempt);
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                NeoLog.e("inviterList Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }

            NeoLog.i("android inviterList########");
            // Refreshed here because InviteListTask reads the manager's activity for its login
            // lookup, signature values and UI-thread post.
            inviteManager.activity = NeoManager.getInstance().getContext();

            ThreadUtil.runInSubThread(new InviteListTask(inviteManager, gameData, callback));

        } else {
            // Reports the last failure's code and message through InvitePeopleErrorTask on the UI
            // thread after the counter has been reset.
            inviteManager.activity.runOnUiThread(new InvitePeopleErrorTask(inviteManager,callback, code, msg));
        }

    }

    /**
     * Same counting as recheckAddData on chargeRetryCount; a retry calls chargeInviter again with
     * the original type and game data.
     */
    public static void recheckCharge(InviteManager inviteManager, InviteChargeCallBack callback, int type, GameData gameData, int code, String msg, String data, String rsa) {
        NeoLog.i("reCheck inviterCharge########");

        int attempt;
        synchronized (inviteManager) {
            attempt = inviteManager.chargeRetryCount++;
            if (attempt > 3) {
                inviteManager.chargeRetryCount = 0;
            }
        }
        if (attempt <= 3) {
            try {
                NeoLog.i("inviterCharge Thread.sleep will reCheck soon########"+attempt);
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                NeoLog.e("inviterCharge Thread.sleep InterruptedException" + e.getLocalizedMessage());

            }

            // chargeInviter rereads the activity and hands a new runnable to ThreadUtil, and the
            // current runnable returns once this call completes.
            inviteManager.chargeInviter(callback,type, gameData);

        } else {
            // Reached only when attempt exceeded 3, after chargeRetryCount was reset to 0 above.
            inviteManager.activity.runOnUiThread(new InviteChargeErrorTask(inviteManager,callback, code, msg));
        }

    }


}
