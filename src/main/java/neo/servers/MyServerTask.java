/*
 * Fetches the logged-in account's servers with an encrypted POST and routes the reply to the
 * manager's success, failure or retry handlers. Request fields are serialized to JSON and
 * encrypted with the configured secret and iv. The iv and secret are RSA-encrypted with the public
 * key into a link value, and both strings travel with the request. A success reply's data is
 * decrypted with the same secret and iv. Codes 101 and 104, a zero timestamp, timeouts and other
 * exceptions all go to retryMyServersHttp, each with its own code. Any other nonzero code fails
 * without retry.
 */
package neo.servers;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import app.shield.SignatureUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests the servers of the logged-in account.
 */
public class MyServerTask implements Runnable {


    /**
     * Supplies the activity used for the login lookup, the signature values and toasts, and
     * receives the success and failure results; callback is only passed through to those handlers.
     */
    public final ServersManager repository;
    public final ServersCallBack callback;
    /**
     * Sent both inside the encrypted payload and in the plain post map, and forwarded to every
     * retry.
     */
    public final String columns;

    public MyServerTask(ServersManager repository, String columns, ServersCallBack callback) {
        this.repository = repository;
        this.columns = columns;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            UserInfo info = LoginManager.getInstance().getUserLoginInfo(repository.activity);
            long timestamp = NeoUtils.getTimes(true);
            // Nothing has been encrypted yet at this point, so the retry gets empty strings for
            // the payload and link values.
            if(timestamp == 0) {
                //timestamp error.
                ServersManager.retryMyServersHttp(repository, columns,1900006, "getMyServerHttp timeStamp error:getTimestamp is null", "", "", callback);
                return;
            }

            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("opId", NeoData.getInstance().getOpId());
            infoMap.put("gameId", NeoData.getInstance().getGameId());
            infoMap.put("hashValue", SignatureUtils.getHashValue(repository.activity));
            infoMap.put("md5Value", SignatureUtils.getMd5Value(repository.activity));
            infoMap.put("account", info.getAccount());
            infoMap.put("columns", columns);
            infoMap.put("timestamp", timestamp);
            // Besides the fields repeated in the plain map, the encrypted JSON alone carries
            // hashValue, md5Value and timestamp.
            String dataJson = NeoUtils.getJson(infoMap);

            // Line breaks are stripped from the key, the iv and each encoded output so that each
            // stays a single-line string. The same stripped key and iv later decrypt the reply, so
            // both steps must use identical values.
            String secretKey = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String ivKey = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String infoString = NeoUtils.getData(dataJson, secretKey, ivKey);
            infoString = infoString.replaceAll("\r\n|\r|\n", "");
            //RSA-encrypt iv + key
            String ivAndKey = ivKey + secretKey;
            String linkInfo = NeoUtils.getRSA(ivAndKey, NeoData.getInstance().getPublicKey());
            linkInfo = linkInfo.replaceAll("\r\n|\r|\n", "");

            HashMap<String, Object> map = new HashMap<>();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("account", info.getAccount());
            map.put("columns", columns);
            map.put("data", infoString);
            // The encrypted payload goes out twice, as the map's data field and as its own
            // argument next to linkInfo.
            String result = new HttpResult().dataPost(NeoUrl.myServer(), map, infoString, linkInfo);

            NeoLog.i("getMyServerHttp result:" + result);

            JSONObject jsonObject = new JSONObject(result);
            // getInt and getString throw if a key is missing, including type on a success reply.
            // That lands in the generic catch and retries with 1902016.
            int errorCode = jsonObject.getInt("code");
            int type = jsonObject.getInt("type");
            String msg = jsonObject.getString("msg");

            if (errorCode == 0) {
                String data = jsonObject.getString("data");
                data = NeoUtils.decryptFromBase64(data, secretKey, ivKey);
                data = data.replaceAll("\r\n|\r|\n", "");
                //pass the decrypted server data to the manager
                repository.myServersListSuccess(data, callback);
            } else if(errorCode == 101 ) {
                // Retries reuse the infoString and linkInfo already built, so a retry can resend
                // the same encrypted request.
                ServersManager.retryMyServersHttp(repository, columns, errorCode, "getMyServerHttp error code:" + errorCode + " , msg" + msg, infoString, linkInfo, callback);
            } else if(errorCode == 104){
                //fetch the time again before retrying
                NeoUtils.getTimes(true);
                ServersManager.retryMyServersHttp(repository, columns, errorCode, "getMyServerHttp error code:" + errorCode + " , msg" + msg, infoString, linkInfo, callback);
            }
            else {
                // Only codes other than 0, 101 and 104 reach here; the toast is shown only when
                // the reply sets type to 1.
                repository.myServersListFail(errorCode, msg, callback);
                if (type == 1) {
                    ToastHelper.toast(repository.activity, "code:" + errorCode + " , msg" + msg);
                }
            }
        } catch (SocketTimeoutException se) {
            NeoLog.e("getMyServerHttp SocketTimeoutException:" + se.getLocalizedMessage());
            // Timeouts retry with 1900001. Any other exception, such as a JSON parsing error,
            // retries with 1902016.
            ServersManager.retryMyServersHttp(repository, columns, 1900001, "getMyServerHttp SocketTimeoutException:" + se.getMessage(), "", "", callback);
        } catch (Exception e) {
            NeoLog.e("getMyServerHttp Exception:" + e.getLocalizedMessage());
            ServersManager.retryMyServersHttp(repository, columns, 1902016, "getMyServerHttp Exception:" + e.getMessage(), "", "", callback);
        }
    }
}
