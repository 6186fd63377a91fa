/*
 * Sends one gift code redemption request, running off the UI thread. It builds a JSON payload of
 * game, signature, account, server, role and code fields and encrypts it with the configured
 * secret and iv. It also encrypts iv plus secret with the public key, then posts both. The
 * server's result code decides what happens next: success notifies on the UI thread, code 101 and
 * any exception go back to GiftCodeHandler.retry, 141 and 128 only log an event, and any other
 * code logs an event and calls onFail.
 */
package app.shield;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class GiftCodeTask implements Runnable {
    public final GiftCodeHandler handler;
    public final String code;
    public final GameData gameData;

    public GiftCodeTask(GiftCodeHandler handler, String code, GameData gameData) {
        this.handler = handler;
        this.code = code;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(handler.activity);
            long getTimestamp = NeoUtils.getTimes(false);
            // A zero timestamp is handled as a failure and sent to retry with type 1, so once
            // retries run out the message is shown as a toast.
            if (getTimestamp == 0) {
                GiftCodeHandler.retry(handler,code,gameData, 1, 1900006, "timeStamp error:getTimestamp is null");
                return;
            }

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("opId", NeoData.getInstance().getOpId());
            infoMap.put("gameId", NeoData.getInstance().getGameId());
            infoMap.put("hashValue", SignatureUtils.getHashValue(handler.activity));
            infoMap.put("md5Value", SignatureUtils.getMd5Value(handler.activity));
            infoMap.put("timestamp", getTimestamp);
            infoMap.put("account", userInfo.getAccount());
            infoMap.put("serverId", gameData.getServerId());
            infoMap.put("code", code);
            infoMap.put("roleId", gameData.getRoleId());
            String orderInfoJson = NeoUtils.getJson(infoMap);
            // Line breaks are removed from the secret, the iv, the encrypted payload and the key,
            // so each one is used as a single continuous string.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(orderInfoJson, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The key that goes with the request is the iv followed by the secret, in that order,
            // encrypted with the configured public key.
            String key = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");


            // The outer form repeats the plain identifiers and carries the encrypted payload under
            // "data". The same payload and the key are also passed to dataPost on their own.
            HashMap<String, Object> postMap = new HashMap<>();
            postMap.put("opId", NeoData.getInstance().getOpId());
            postMap.put("gameId", NeoData.getInstance().getGameId());
            postMap.put("account", userInfo.getAccount());
            postMap.put("serverId", gameData.getServerId());
            postMap.put("data", data);

            String result = new HttpResult().dataPost(NeoUrl.giftCode(), postMap, data, key);
            NeoLog.i("giftCodeHttp result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            // This local code hides the field of the same name. From here on, code is the server's
            // result and this.code is the gift code the user entered.
            int code = jsonObject.getInt("code");
            int type = jsonObject.getInt("type");
            String msg = jsonObject.getString("msg");
            if (code == 0) {
                handler.activity.runOnUiThread(new GiftSuccessNotifier(handler));
                // The event value records the outcome: 1 for success, 2 for result 141, 3 for
                // result 128 and 4 for any other failure.
                NeoUtils.baLogEvent(handler.activity, "dc_code_log", "dc_code_log", 1, "", this.code, null);
            } else if (code == 101) {
                // Result 101 is retried with type 1 whatever type the server sent, so its final
                // failure is shown as a toast.
                GiftCodeHandler.retry(handler,this.code,gameData, 1, code, "giftCode error code:" + this.code + " , msg" + msg);
            } else if(code == 141){
                NeoUtils.baLogEvent(handler.activity, "dc_code_log", "dc_code_log", 2, "", this.code, null);
            }else if(code == 128){
                NeoUtils.baLogEvent(handler.activity, "dc_code_log", "dc_code_log", 3, "", this.code, null);
            }else {
                NeoUtils.baLogEvent(handler.activity, "dc_code_log", "dc_code_log", 4, "", this.code, null);
                handler.onFail(type, code, msg);
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("giftCodeHttp SocketTimeoutException:" + e.getLocalizedMessage());
            GiftCodeHandler.retry(handler,code,gameData, 1, 1900001, "giftCode SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("giftCodeHttp Exception:" + e.getLocalizedMessage());
            GiftCodeHandler.retry(handler,code,gameData, 1, 1902018, "giftCode Exception:" + e.getMessage());
        }
    }
}
