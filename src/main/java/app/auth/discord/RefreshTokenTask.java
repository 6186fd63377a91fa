/*
 * Checks a saved Discord refresh token with the server behind NeoUrl.discordRefreshToken and
 * reports to the callback it was built with. run builds the same payload as DiscordSignInTask, but
 * with refreshToken in place of the code. It packs that payload through NeoUtils.getData with the
 * configured secret and iv, and posts it with the plain ids and the getRSA value for iv plus
 * secret. A 0 code yields a DiscordLoginData; an empty response or any other code yields
 * onLoginFailure. DiscordLoginManager.onCheck runs it through ThreadUtil.runInSubThread.
 */
package app.auth.discord;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import app.auth.LoginCallback;
import app.auth.LoginData;
import app.push.PushNotifier;
import app.shield.SignatureUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RefreshTokenTask implements Runnable {

    /**
     * Only its activity is read here.
     */
    public final DiscordLoginManager manager;
    public final String refreshToken;
    /**
     * Results go here, not to manager.loginCallback, so a check reports to whoever asked for it.
     */
    public final LoginCallback callback;

    public RefreshTokenTask(DiscordLoginManager manager, String refreshToken, LoginCallback callback) {
        this.manager = manager;
        this.refreshToken = refreshToken;
        this.callback = callback;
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
            // The token sent is the one given to the constructor; it travels only inside data,
            // since map does not repeat it.
            param.put("refreshToken", refreshToken);
            param.put("firebaseId", PushNotifier.getInstance().getChannelId());
            param.put("deviceId", NeoUtils.getDEVICE_ID(manager.activity));
            param.put("timestamp", time);
            String infoText = NeoUtils.getJson(param);
            // Line breaks are stripped, so for example a value "ab\ncd" is used as "abcd".
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(infoText, secret, iv).replaceAll("\r\n|\r|\n", "");
            // 将字符串拼接在当前密钥后 一起加密
            String rsaKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            HashMap map = new HashMap<>();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            map.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.discordRefreshToken(), map, data, rsaKey);
            if (TextUtils.isEmpty(result)) {
                callback.onLoginFailure("");
                return;
            }
            JSONObject respObj = new JSONObject(result);
            // Without a code field optInt gives -1, which fails like any nonzero code.
            int code = respObj.optInt("code", -1);
            if (code == 0) {

                JSONObject dataJsonObject = respObj.optJSONObject("data");

                LoginData loginData = new DiscordLoginData();
                loginData.email = dataJsonObject.optString("username");
                loginData.userId = dataJsonObject.optString("username");
                // token is taken from the response's refreshToken, so the caller gets whatever
                // token the server returns rather than the one it sent; a missing data object
                // throws here and the catch reports it.
                loginData.token = dataJsonObject.optString("refreshToken");

                callback.onLoginSuccess(loginData);
            } else {
                callback.onLoginFailure("");
            }

        } catch (Exception e) {
            // An exception is printed and reported as a failure.
            e.printStackTrace();
            callback.onLoginFailure("" + e.getLocalizedMessage());
        }

    }
}
