/*
 * Builds and sends the init request: it collects app, device and version fields, encrypts them
 * with the configured secret and IV, wraps the key material with the public key, and posts
 * asynchronously. The reply goes to InitCallback, which receives the key, IV, plain JSON and
 * encrypted payload. Only failures before or while posting are handled here, through
 * host.retryCheckUpdate.
 */
package sdk.review.new_;

import app.shield.SignatureUtils;
import app.network.const_.HttpUtils;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

public class InitRequestTask implements Runnable{
    public final SdkInitializer host;
    public InitRequestTask (SdkInitializer host){
        this.host = host;
    }
    @Override
    public void run() {
        try{
            // getTimes is called with true here, unlike the game-info request; a zero result sends
            // nothing and retries with 1901001.
            long time = NeoUtils.getTimes(true);
            if (time==0){
                host.retryCheckUpdate(1901001,"init timeStamp error:getTimestamp is null","","");
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId",NeoData.getInstance().getOpId());
            params.put("gameId",NeoData.getInstance().getGameId());
            params.put("hashValue",SignatureUtils.getHashValue(host.activity));
            params.put("md5Value",SignatureUtils.getMd5Value(host.activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion",NeoData.getInstance().getSdkResourceVersion());
            // currentVersion and clientTag are read from the host when run executes, not when the
            // task is created.
            params.put("gameVersion",host.currentVersion);
            params.put("isTest",host.clientTag);
            params.put("deviceId", NeoUtils.getDEVICE_ID(host.activity));
            params.put("timestamp",time);
            //加密
            String json = NeoUtils.getJson(params);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
            String encryKey = secret;
            String data = NeoUtils.getData(json, encryKey, iv).replaceAll("\r\n|\r|\n","");
            String rsaKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");
            // gameVersion and isTest are sent both inside the payload and in the outer form
            // alongside it.
            HashMap<String, Object> initParams = new HashMap<>();
            initParams.put("opId", NeoData.getInstance().getOpId());
            initParams.put("gameId", NeoData.getInstance().getGameId());
            initParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            initParams.put("sdkResourceVersion",NeoData.getInstance().getSdkResourceVersion());
            initParams.put("gameVersion",host.currentVersion);
            initParams.put("isTest",host.clientTag);
            initParams.put("data", data);
            HttpUtils.postAsync(NeoUrl.initUrl(), initParams, rsaKey, new InitCallback(this, encryKey, iv, json, data));
        } catch (Exception e) {
            NeoLog.e("init Exception:" + e.getLocalizedMessage());
            // Any exception while building or posting, such as a missing secret or IV making
            // replaceAll throw, retries with 1901002.
            host.retryCheckUpdate(1901002,"init Exception:" + e.getMessage(),"","");
        }

    }
}
