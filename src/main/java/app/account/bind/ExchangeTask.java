/*
 * Runs on a worker thread to claim a bind reward for the current role. It loads the account and
 * token from AccountStore and builds a parameter map. The map's JSON is encrypted with the
 * configured secret and iv, the iv plus secret are wrapped with the RSA public key, and both go to
 * one of two exchange URLs. The response code decides the outcome: success runs the BindDialog
 * callback and dismisses the dialog on the UI thread, while failures show messages or start a
 * logout check.
 */
package app.account.bind;

import android.app.Activity;

import app.account.AccountStore;
import app.shield.SignatureUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ExchangeTask implements Runnable {
    private final BindDialog holder;
    private final Activity activity;
    /**
     * True adds pathId to the payload and selects bindExchangeUrl; false omits it and selects
     * bindExchangePhoneUrl.
     */
    private final boolean hasPathId;
    private final String pathId;
    private final GameData gameData;

    public ExchangeTask(BindDialog holder, Activity activity, boolean hasPathId, String pathId, GameData gameData) {
        this.holder = holder;
        this.activity = activity;
        this.hasPathId = hasPathId;
        this.pathId = pathId;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        try {
            // The account and access token come from the stored login record, not from
            // LoginManager as in PhoneBindTask.
            String account = (String) AccountStore.getInstance().loadUserInfo(activity).get("account");
            String token = (String) AccountStore.getInstance().loadUserInfo(activity).get("accessToken");
            long timeStamp = NeoUtils.getTimes(false);

            HashMap<String, Object> exParams = new HashMap<>();
            exParams.put("opId", NeoData.getInstance().getOpId());
            exParams.put("gameId", NeoData.getInstance().getGameId());
            exParams.put("account", account);
            exParams.put("token", token);
            if (hasPathId) {
                exParams.put("pathId", pathId);
            }
            exParams.put("serverId", gameData.getServerId());
            exParams.put("roleId", gameData.getRoleId());
            exParams.put("hashValue", SignatureUtils.getHashValue(activity));
            exParams.put("md5Value", SignatureUtils.getMd5Value(activity));
            exParams.put("deviceId", NeoUtils.getDEVICE_ID(activity));
            exParams.put("timestamp", timeStamp);

            String exJson = NeoUtils.getJson(exParams);
            // Line breaks are removed from the secret, iv, cipher text and RSA key so each value
            // is sent as a single line.
            String exSecret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String exIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String exData = NeoUtils.getData(exJson, exSecret, exIv).replaceAll("\r\n|\r|\n", "");
            String exKey = NeoUtils.getRSA(exIv + exSecret, NeoData.getInstance().getPublicKey())
                    .replaceAll("\r\n|\r|\n", "");

            // Only opId, gameId and data travel as plain fields; everything else, including
            // account and token, is inside the encrypted data.
            HashMap<String, Object> exPostParam = new HashMap<>();
            exPostParam.put("opId", NeoData.getInstance().getOpId());
            exPostParam.put("gameId", NeoData.getInstance().getGameId());
            exPostParam.put("data", exData);

            String respEx;
            String bindExchangeUrl = hasPathId ? NeoUrl.bindExchangeUrl(): NeoUrl.bindExchangePhoneUrl();
            respEx = new HttpResult().dataPost(
                    bindExchangeUrl,
                    exPostParam, exData, exKey);

            NeoLog.i("bindExchangeUrl  result：" + respEx);

            try {
                JSONObject exJObj = new JSONObject(respEx);
                // code, msg and type are all required; a missing field throws, and the inner catch
                // only logs it, with no toast.
                final int exCode = exJObj.getInt("code");
                String message = exJObj.getString("msg");
                int type = exJObj.getInt("type");

                // Code 0 hands the callback and the dismissal to runOnUiThread, since this method
                // runs off the main thread.
                if (exCode == 0) {
                    NeoLog.i("bindExchangeUrl ：" + message);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.callback.onclaimRewardSuccess();
                            holder.dismissDialog();
                        }
                    });
                } else if (exCode == 104) {
                    // Code 104 refreshes the time through getTimes(true) and toasts only when type
                    // is 1; the request is not sent again.
                    NeoUtils.getTimes(true);
                    if (type == 1) {
                        ToastHelper.toast(activity, "msg:" + message);
                    }
                } else if (exCode == 118) {
                    // Code 118 shows the code and message, then asks LoginManager to check for
                    // logout; code 139 shows the message and dismisses the dialog.
                    ToastHelper.toast(activity, "code:" + exCode + " ,msg:" + message);
                    LoginManager.getInstance().checkLogout();
                } else if (exCode == 139) {
                    ToastHelper.toast(activity, message);
                    holder.dismissDialog();
                } else if (type == 1) {
                    ToastHelper.toast(activity, "msg:" + message);
                }
            } catch (Exception e) {
                NeoLog.e("JSONObject  error：" + e.getLocalizedMessage());
            }
        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }
}
