/*
 * Opens a questionnaire web page for the current player. run reads account and token from
 * AccountStore's user cache, gathers device, SDK and role fields into a JSON payload, passes it
 * with the configured secret and iv through NeoUtils.getData, and passes iv plus secret with the
 * public key to NeoUtils.getRSA. Only version, game, language and the two encoded results go into
 * the URL query, which LoginManager then loads in a web view. Any exception is logged and no page
 * is loaded.
 */
package app.account;

import android.app.Activity;
import android.net.Uri;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;

import sdk.review.new_.SdkInitializer;
import app.shield.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

public class QuestionnaireTask implements Runnable {
    public final Activity activity;
    public final GameData gameData;

    public QuestionnaireTask(VipChecker checker, Activity activity, GameData gameData){
        this.activity = activity;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        try {
            long timestamp = NeoUtils.getTimes(false);
            // Both reads share one cache: the first call may load user_info, the second returns
            // the same map. A missing field puts null in the payload.
            String account = (String) AccountStore.getInstance().loadUserInfo(activity).get("account");
            String api_token = (String) AccountStore.getInstance().loadUserInfo(activity).get("accessToken");
            String sign = "";
            String data = "";
            Map<String, Object> map = new HashMap<>();
            map.put("hashValue", SignatureUtils.getHashValue(activity));
            map.put("md5Value", SignatureUtils.getMd5Value(activity));
            // Long.valueOf throws on non-numeric config text, ending run in the catch.
            map.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
            map.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            map.put("gameVersion", SdkInitializer.getInstance().currentVersion);
            map.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
            map.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
            map.put("account", account);
            map.put("serverId", Long.valueOf(gameData.getServerId()));
            map.put("roleId", gameData.getRoleId());
            map.put("roleName", gameData.getRoleName());
            map.put("token", api_token);
            map.put("deviceName", NeoUtils.getDeviceName());
            map.put("deviceOs", NeoUtils.getOS());
            map.put("deviceId", NeoUtils.getDEVICE_ID(activity));
            map.put("timestamp", timestamp);
            map.put("ip", NeoUtils.getIP());
            String jsonData = NeoUtils.getJson(map);
            // Line breaks are stripped from the key material and from each encoded result so every
            // value is one line before Uri.encode.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            data = NeoUtils.getData(jsonData,secret,iv).replaceAll("\r\n|\r|\n", "");
            // The string passed is iv followed by secret, in that order.
            sign = NeoUtils.getRSA((iv+secret), NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // Payload fields such as account, token and device data reach the server only inside
            // data.
            Map<String, Object> params = new HashMap<>();
            params.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
            params.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            params.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
            params.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
            params.put("lang", SignatureUtils.getLanguage(activity));
            params.put("sign", Uri.encode( sign));
            params.put("data", Uri.encode(data));
            String querySection = LoginManager.buildGetParams(params);
            String loadUrl = NeoUrl.getQuestionnaire() + "?" + querySection;
            LoginManager.getInstance().loadWebView(activity,loadUrl,false);
        }
        catch (Exception e) {
            NeoLog.e("Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
