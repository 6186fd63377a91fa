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

    public UpgradeTask(DialogHost upgradeDialog, String str, String str2) {
        this.owner = upgradeDialog;
        this.username = str;
        this.password = str2;
    }

    @Override
    public void run() {
        try {
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(owner.activity);
            long times = NeoUtils.getTimes(true);
            if (times == 0) {
                DialogHost.retryUpgrade(owner, username, password, 1902005, "upgradeHttp timeStamp error:getTimestamp is null", "", "");
                return;
            }
            HashMap<String, Object> linkedHashMap = new HashMap<>();
            linkedHashMap.put("opId", NeoData.getInstance().getOpId());
            linkedHashMap.put("gameId", NeoData.getInstance().getGameId());
            linkedHashMap.put("hashValue", SignatureUtils.getHashValue(owner.activity));
            linkedHashMap.put("md5Value", SignatureUtils.getMd5Value(owner.activity));
            linkedHashMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            linkedHashMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            linkedHashMap.put("account", userLoginInfo.getAccount());
            linkedHashMap.put("token", userLoginInfo.getAccessToken());
            linkedHashMap.put("username", this.username);
            linkedHashMap.put("password", this.password);
            linkedHashMap.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            linkedHashMap.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            linkedHashMap.put("roleName", NeoManager.getInstance().getGameData().getRoleName());
            linkedHashMap.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            linkedHashMap.put("timestamp", times);
            String json = NeoUtils.getJson(linkedHashMap);
            String replaceAll = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String replaceAll2 = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String replaceAll3 = NeoUtils.getData(json, replaceAll, replaceAll2).replaceAll("\r\n|\r|\n", "");
            String replaceAll4 = NeoUtils.getRSA(replaceAll2 + replaceAll, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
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
            hashMap.put("data", replaceAll3);
            String dataPost = new HttpResult().dataPost(NeoUrl.upgrade(), hashMap, replaceAll3, replaceAll4, 10000);
            NeoLog.i("upgradeHttp result:" + dataPost);
            JSONObject jSONObject = new JSONObject(dataPost);
            int i = jSONObject.getInt("code");
            int i2 = jSONObject.getInt("type");
            String msg = jSONObject.getString("msg");
            if (i == 0) {
                owner.retryCount = 0;
                if (i2 == 1) {
                    ToastHelper.toast(owner.activity, StringCache.getInstance().values.get("Neo_update_title") + " " + msg);
                }
                if (UpgradeHandler.instance == null) {
                    UpgradeHandler.instance = new UpgradeHandler();
                }
                UpgradeHandler.instance.handleUpgradeSuccess();
                return;
            } else if (i == 101) {
                DialogHost.retryUpgrade(owner, username, password, i, "upgradeHttp error code:" + i + " , msg" + msg, replaceAll3, replaceAll4);
                return;
            } else if (i == 104) {
                NeoUtils.getTimes(true);
                DialogHost.retryUpgrade(owner, username, password, i, "upgradeHttp error code:" + i + " , msg" + msg, replaceAll3, replaceAll4);
                return;
            } else if (i != 118) {
                if (i2 == 1) {
                    ToastHelper.toast(this.owner.activity, "code:" + i + " , msg" + msg);
                    return;
                }
                return;
            } else {
                ToastHelper.toast(this.owner.activity, "code:" + i + " ," + "msg" + ":" + msg);
                LoginManager.getInstance().checkLogout();
                return;
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("upgradeHttp SocketTimeoutException:" + e.getLocalizedMessage());
            DialogHost.retryUpgrade(owner, username, password, 1900001, "upgradeHttp SocketTimeoutException:" + e.getMessage(), "", "");
        } catch (Exception e2) {
            NeoLog.e("upgradeHttp Exception:" + e2.getLocalizedMessage());
            DialogHost.retryUpgrade(owner, username, password, 1902005, "upgradeHttp Exception:" + e2.getMessage(), "", "");
        }
    }
}
