/*
 * Reports a role's account, server, role and device to the add-my-servers endpoint and routes the
 * answer through the ServersManager. These fields, plus signature hashes, ext and a timestamp,
 * become JSON that NeoUtils.getData transforms with the configured secret and iv. iv plus secret
 * goes through NeoUtils.getRSA with the public key, and both results are passed to dataPost. Code
 * 0 calls connectServerSucess, and a toast-type reply for a code other than 101 or 104 toasts and
 * calls connectServerFail. Every other outcome, including a zero timestamp, a timeout or a parse
 * error, goes to ServersManager.retryLevelUpHttp with its own code.
 */
package neo.servers;

import app.shield.SignatureUtils;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports the role's data to the my-servers endpoint. Every failure except a toast-only response
 * goes to retryLevelUpHttp with its own code.
 */
public class LevelUpTask implements Runnable {
    public final ServersManager owner;
    public final GameData gameData;
    /**
     * Goes into the transformed payload as ext but not into the plain parameters.
     */
    public final String rechargeJson;
    public final ServersCallBack callback;

    public LevelUpTask(ServersManager manager, GameData gameData, String rechargeJson, ServersCallBack callback) {
        this.owner = manager;
        this.gameData = gameData;
        this.rechargeJson = rechargeJson;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A null userInfo makes getAccount throw below, which lands in the general handler
            // with code 1902015.
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(this.owner.activity);
            long timestamp = NeoUtils.getTimes(true);
            // A zero timestamp marks a failed time lookup; it is retried with 1900006 before
            // anything is built or sent.
            if (timestamp == 0L) {
                ServersManager.retryLevelUpHttp(this.owner, this.gameData, this.rechargeJson, 1900006, "levelUpHttp timeStamp error:getTimestamp is null", this.callback);
                return;
            }
            HashMap<String, Object> allMap = new HashMap<>();
            allMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            allMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            allMap.put("hashValue", SignatureUtils.getHashValue(this.owner.activity));
            allMap.put("md5Value", SignatureUtils.getMd5Value(this.owner.activity));
            allMap.put("account", userInfo.getAccount());
            allMap.put("serverId", this.gameData.getServerId());
            allMap.put("roleId", this.gameData.getRoleId());
            allMap.put("ext", this.rechargeJson);
            allMap.put("roleName", this.gameData.getRoleName());
            allMap.put("deviceId", NeoUtils.getDEVICE_ID(this.owner.activity));
            allMap.put("timestamp", timestamp);
            // allMap becomes the JSON passed to getData; parms repeats most fields in plain form,
            // without the hash values, ext or timestamp.
            String allparms = NeoUtils.getJson(allMap);
            // CR and LF are removed from the key material and from both outputs so none of them
            // carries a line break into the request.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String dataStr = NeoUtils.getData(allparms, secret, iv).replaceAll("\r\n|\r|\n", "");
            // getRSA receives iv followed by secret, together with the configured public key.
            String data = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> parms = new HashMap<>();
            parms.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            parms.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            parms.put("account", userInfo.getAccount());
            parms.put("serverId", this.gameData.getServerId());
            parms.put("roleId", this.gameData.getRoleId());
            parms.put("roleName", this.gameData.getRoleName());
            parms.put("deviceId", NeoUtils.getDEVICE_ID(this.owner.activity));
            parms.put("data", dataStr);
            String result = new HttpResult().dataPost(NeoUrl.addMyServers(), parms, dataStr, data);
            NeoLog.i("levelUpHttp result:" + result);
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            // type is read before the code branches, so a reply without it throws even when code
            // is 0 and is retried with 1902015.
            int isToast = json.getInt("type");
            String msg = json.getString("msg");
            // Codes 101 and 104 retry whatever type is; type 1 matters only for other nonzero
            // codes. For example code 105 with type 1 toasts and reports failure, while 105 with
            // type 0 is retried with 105.
            if (code == 0) {
                this.owner.connectServerSucess(this.callback);
            } else if (code == 101) {
                ServersManager.retryLevelUpHttp(this.owner, this.gameData, this.rechargeJson, code, "levelUpHttp error code:" + code + " , msg" + msg, this.callback);
            } else if (code == 104) {
                // Its result is discarded; the retry then proceeds as for 101.
                NeoUtils.getTimes(true);
                ServersManager.retryLevelUpHttp(this.owner, this.gameData, this.rechargeJson, code, "levelUpHttp error code:" + code + " , msg" + msg, this.callback);
            } else if (isToast == 1) {
                ToastHelper.toast(this.owner.activity, "code:" + code + " , msg" + msg);
                this.owner.connectServerFail(code, "levelUpHttp error code:" + code + " , msg" + msg, this.callback);
            } else {
                ServersManager.retryLevelUpHttp(this.owner, this.gameData, this.rechargeJson, code, "levelUpHttp error code:" + code + " , msg" + msg, this.callback);
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("levelUpHttp SocketTimeoutException:" + e.getLocalizedMessage());
            ServersManager.retryLevelUpHttp(this.owner, this.gameData, this.rechargeJson, 1900001, "levelUpHttp SocketTimeoutException:" + e.getMessage(), this.callback);
        } catch (Exception e) {
            NeoLog.e("levelUpHttp Exception:" + e.getLocalizedMessage());
            ServersManager.retryLevelUpHttp(this.owner, this.gameData, this.rechargeJson, 1902015, "levelUpHttp Exception:" + e.getMessage(), this.callback);
        }
    }
}
