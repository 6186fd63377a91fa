/*
 * Sends an upgrade request carrying a username and password for the logged-in account, built from
 * the current login info, game data and device values. The full parameter set is encoded as JSON
 * and encrypted with NeoUtils.getData using the configured secret and iv. The iv plus secret are
 * encrypted with the RSA public key, and both results go to NeoUrl.upgrade alongside a smaller set
 * of plain fields. The reply's code picks the outcome: 0 hands off to UpgradeHandler; 101, 104 and
 * any exception go to DialogHost.retryUpgrade; 118 logs out. It reads owner.activity and resets
 * owner.retryCount on success.
 */
package app.login.new_.else_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.SignatureUtils;
import app.shield.StringCache;
import app.account.UpgradeHandler;

public class UpgradeTask implements Runnable {
    public final String username;
    public final String password;
    public final DialogHost owner;

    public UpgradeTask(DialogHost upgradeDialog, String username, String password) {
        this.owner = upgradeDialog;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(owner.activity);
            // A result of 0 from getTimes(true) counts as a missing timestamp. In that case no
            // request is sent, and retryUpgrade gets code 1902005 with empty data and keys.
            long times = NeoUtils.getTimes(true);
            if (times == 0) {
                DialogHost.retryUpgrade(owner, username, password, 1902005, "upgradeHttp timeStamp error:getTimestamp is null", "", "");
                return;
            }
            // The full parameter set travels only inside the encrypted data. Password, token,
            // device id, signature values and timestamp are therefore absent from the plain map
            // below.
            HashMap<String, Object> dataParams = new HashMap<>();
            dataParams.put("opId", NeoData.getInstance().getOpId());
            dataParams.put("gameId", NeoData.getInstance().getGameId());
            dataParams.put("hashValue", SignatureUtils.getHashValue(owner.activity));
            dataParams.put("md5Value", SignatureUtils.getMd5Value(owner.activity));
            dataParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            dataParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            dataParams.put("account", userLoginInfo.getAccount());
            dataParams.put("token", userLoginInfo.getAccessToken());
            dataParams.put("username", this.username);
            dataParams.put("password", this.password);
            dataParams.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            dataParams.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            dataParams.put("roleName", NeoManager.getInstance().getGameData().getRoleName());
            dataParams.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            dataParams.put("timestamp", times);
            String json = NeoUtils.getJson(dataParams);
            // Every CRLF, CR and LF is stripped from the secret, iv, encrypted data and RSA
            // output, so each value is a single-line string.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The RSA input is the iv followed by the secret, in that order.
            String encryptedKeys = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // Plain request fields: the identifiers, the username and the encrypted data.
            HashMap hashMap = new HashMap();
            hashMap.put("opId", NeoData.getInstance().getOpId());
            hashMap.put("gameId", NeoData.getInstance().getGameId());
            hashMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            hashMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            hashMap.put("account", userLoginInfo.getAccount());
            hashMap.put("username", this.username);
            hashMap.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            hashMap.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            hashMap.put("roleName", NeoManager.getInstance().getGameData().getRoleName());
            hashMap.put("data", data);
            // The encrypted data and keys are also passed as separate arguments, and 10000 is the
            // timeout argument given to HttpResult.
            String dataPost = new HttpResult().dataPost(NeoUrl.upgrade(), hashMap, data, encryptedKeys, 10000);
            NeoLog.i("upgradeHttp result:" + dataPost);
            JSONObject response = new JSONObject(dataPost);
            // code, type and msg are required. A reply that lacks any of them, or is not JSON,
            // throws and reaches the generic catch, which retries with 1902005.
            int code = response.getInt("code");
            int type = response.getInt("type");
            String msg = response.getString("msg");
            // Success resets the retry counter and shows msg only when type is 1. It then creates
            // the UpgradeHandler singleton if needed before calling it.
            if (code == 0) {
                owner.retryCount = 0;
                if (type == 1) {
                    ToastHelper.toast(owner.activity, StringCache.getInstance().values.get("Neo_update_title") + " " + msg);
                }
                if (UpgradeHandler.instance == null) {
                    UpgradeHandler.instance = new UpgradeHandler();
                }
                UpgradeHandler.instance.handleUpgradeSuccess();
                return;
            } else if (code == 101) {
                DialogHost.retryUpgrade(owner, username, password, code, "upgradeHttp error code:" + code + " , msg" + msg, data, encryptedKeys);
                return;
            } else if (code == 104) {
                // For code 104 the timestamp is fetched again before retrying, a step code 101
                // skips. Both codes pass along the data and keys that were sent.
                NeoUtils.getTimes(true);
                DialogHost.retryUpgrade(owner, username, password, code, "upgradeHttp error code:" + code + " , msg" + msg, data, encryptedKeys);
                return;
            } else if (code != 118) {
                if (type == 1) {
                    ToastHelper.toast(this.owner.activity, "code:" + code + " , msg" + msg);
                    return;
                }
                return;
            } else {
                // Code 118 always shows the message and then calls checkLogout.
                ToastHelper.toast(this.owner.activity, "code:" + code + " ," + "msg" + ":" + msg);
                LoginManager.getInstance().checkLogout();
                return;
            }
        } catch (SocketTimeoutException e) {
            // Timeouts retry with 1900001. Other exceptions use 1902005, the same code as a
            // missing timestamp.
            NeoLog.e("upgradeHttp SocketTimeoutException:" + e.getLocalizedMessage());
            DialogHost.retryUpgrade(owner, username, password, 1900001, "upgradeHttp SocketTimeoutException:" + e.getMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("upgradeHttp Exception:" + e.getLocalizedMessage());
            DialogHost.retryUpgrade(owner, username, password, 1902005, "upgradeHttp Exception:" + e.getMessage(), "", "");
        }
    }
}
