/*
 * Runs one game-info request on a worker thread: it builds a parameter map, encrypts it with the
 * configured secret and IV, posts it, and routes the reply. Code 0 decrypts the data and posts
 * GameInfoSuccessTask to the UI thread. Code 101, timestamp failures and exceptions go back
 * through GameInfoLoader.retryGameInfo. Code 118 shows a toast and checks logout, and any other
 * code posts GameInfoFailTask.
 */
package sdk.review.new_;

import app.shield.SignatureUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class GameInfoRequest implements Runnable{
    public final GameInfoLoader loader;
    public GameInfoRequest(GameInfoLoader loader){
        this.loader = loader;
    }
    @Override
    public void run() {
        try {
            long time = NeoUtils.getTimes(false);
            // A zero timestamp is treated as a failure: nothing is sent and the loader retries
            // with code 1901009.
            if (time == 0) {
                GameInfoLoader.retryGameInfo(loader,1901009, "gameInfoHttp timeStamp error:getTimestamp is null", "", "");
                return;
            }
            // These fields travel only inside the encrypted payload; hashValue, md5Value and
            // deviceId come from the activity, so loader.activity must be set before this runs.
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("hashValue", SignatureUtils.getHashValue(loader.activity));
            params.put("md5Value", SignatureUtils.getMd5Value(loader.activity));
            params.put("deviceId", NeoUtils.getDEVICE_ID(loader.activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params.put("timestamp", time);
            //加密
            String json = NeoUtils.getJson(params);
            // Line breaks are stripped from the secret, IV, payload and wrapped key so each is
            // sent as a single line; the same cleaned secret and IV later decode the reply.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n","");
            String rsaKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

            // The outer map repeats the identifying fields in plain form beside the payload; the
            // wrapped key is passed to dataPost separately.
            HashMap<String, Object> initParams = new HashMap<>();
            initParams.put("opId", NeoData.getInstance().getOpId());
            initParams.put("gameId", NeoData.getInstance().getGameId());
            initParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            initParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            initParams.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.gameInfo(), initParams, data, rsaKey);
            NeoLog.i("gameInfoHttp result:" + result);
            // "code" and "msg" are read before branching; "data" is read only on code 0.
            JSONObject JSONData = new JSONObject(result);
            int code = JSONData.getInt("code");
            String msg = JSONData.getString("msg");
            if (code == 0) {
                String info = NeoUtils.decryptFromBase64(JSONData.getString("data"), secret, iv).replaceAll("\r\n|\r|\n","");
                NeoLog.i("gameInfo:" + info);
                loader.activity.runOnUiThread(new GameInfoSuccessTask(loader,NeoUtils.StringToMap(info)));
            } else if (code == 118) {
                // No loader callback is made on this path, and the retry counter is left
                // untouched.
                ToastHelper.toast(loader.activity, "code:" + code + " ," + "msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else if (code == 101) {
                GameInfoLoader.retryGameInfo(loader,code,"gameInfoHttp error code:" + code + " , msg" + msg, data, rsaKey);
            } else {
                loader.activity.runOnUiThread(new GameInfoFailTask(loader,code,msg));
            }
        } catch (SocketTimeoutException e) {
            // Timeouts retry with 1900001; any other failure, including malformed JSON, a missing
            // code or msg, or a decrypt error, retries with 1901009.
            NeoLog.e("gameInfoHttp SocketTimeoutException:" + e.getLocalizedMessage());
            GameInfoLoader.retryGameInfo(loader,1900001, "gameInfoHttp SocketTimeoutException:" + e.getMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("gameInfoHttp Exception:" + e.getLocalizedMessage());
            GameInfoLoader.retryGameInfo(loader,1901009,  "gameInfoHttp Exception:" + e.getMessage(),"","");
        }
    }
}
