/*
 * Trades the Discord code carried in a result Intent for a login at the server behind
 * NeoUrl.getDiscordSignInUrl. run gathers the ids, the app signature values, the push channel id,
 * the device id and a timestamp together with the code. It packs them through NeoUtils.getData
 * under the configured secret and iv, then posts them with the plain ids and the getRSA value for
 * iv plus secret. The response's code field decides the outcome, which goes to
 * manager.loginCallback. The manager's login must therefore have set its activity and callback
 * before this runs.
 */
package app.auth.discord;

import android.content.Intent;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import app.auth.LoginData;
import app.push.PushNotifier;
import app.shield.SignatureUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DiscordSignInTask implements Runnable {

    public final DiscordLoginManager manager;
    public final Intent intent;

    public DiscordSignInTask(DiscordLoginManager manager, Intent intent) {
        this.manager = manager;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            long time = NeoUtils.getTimes(false);
            HashMap<String, Object> param = new HashMap<>();
            param.put("opId", NeoData.getInstance().getOpId());
            param.put("gameId", NeoData.getInstance().getGameId());
            param.put("hashValue", SignatureUtils.getHashValue(manager.activity));
            param.put("md5Value", SignatureUtils.getMd5Value(manager.activity));
            param.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            param.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            // The code is the Intent extra named "code"; it goes only into param, so it reaches
            // the server only inside data.
            param.put("code", intent.getStringExtra("code"));
            param.put("firebaseId", PushNotifier.getInstance().getChannelId());
            param.put("deviceId", NeoUtils.getDEVICE_ID(manager.activity));
            param.put("timestamp", time);
            String infoText = NeoUtils.getJson(param);
            // Every CRLF, CR or LF is stripped from the secret, the iv and the derived strings, so
            // for example "ab\r\ncd" is used as "abcd".
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(infoText, secret, iv).replaceAll("\r\n|\r|\n", "");
            // 将字符串拼接在当前密钥后 一起加密
            String rsaKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // map repeats four plain identifiers next to data, while the device, signature and
            // code values travel only inside data.
            HashMap map = new HashMap<>();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            map.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.getDiscordSignInUrl(), map, data, rsaKey);
            // An empty response, a nonzero code or an exception reports a failure to the callback.
            if (TextUtils.isEmpty(result)) {
                this.manager.loginCallback.onLoginFailure("");
                return;
            }
            JSONObject respObj = new JSONObject(result);
            // A missing code defaults to -1, so only an explicit 0 counts as success.
            int code = respObj.optInt("code", -1);
            if (code == 0) {

                JSONObject dataJsonObject = respObj.optJSONObject("data");

                LoginData loginData = new DiscordLoginData();
                // email and userId both take the username, and token keeps the refreshToken, the
                // kind of value onCheck accepts; a response without a data object throws here and
                // the catch reports it.
                loginData.email = dataJsonObject.optString("username");
                loginData.userId = dataJsonObject.optString("username");
                loginData.token = dataJsonObject.optString("refreshToken");

                this.manager.loginCallback.onLoginSuccess(loginData);
            } else {
                this.manager.loginCallback.onLoginFailure("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.manager.loginCallback.onLoginFailure("" + e.getLocalizedMessage());
        }

    }
}
