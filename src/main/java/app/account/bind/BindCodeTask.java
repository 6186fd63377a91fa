/*
 * Requests a verification code for a secure email address on behalf of the logged-in user, and
 * reports the outcome through toasts. run builds a JSON of app, SDK, device and account fields
 * plus a timestamp, and passes it through NeoUtils.getData with the secret and getIv values. It
 * wraps those two values with getRSA and the public key, posts the result to the emailCode URL and
 * branches on the response code. The shared progress dialog is closed on every path, and BindPage
 * supplies the activity and the error-toast helper.
 */
package app.account.bind;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.SignatureUtils;

public class BindCodeTask implements Runnable {
    public final BindPage owner;
    public final String secureEmail;

    public BindCodeTask(BindPage owner, String secureEmail) {
        this.owner = owner;
        this.secureEmail = secureEmail;
    }

    @Override
    public void run() {
        try {
            UserInfo ui = LoginManager.getInstance().getUserLoginInfo(this.owner.activity);
            long timesamp = NeoUtils.getTimes(false);
            // A timestamp of 0 from getTimes(false) skips the request and reports error 1902006
            // instead.
            if (timesamp != 0L) {
                HashMap<String, Object> reqParams = new HashMap<>();
                reqParams.put("opId", NeoData.getInstance().getOpId());
                reqParams.put("gameId", NeoData.getInstance().getGameId());
                reqParams.put("hashValue", SignatureUtils.getHashValue(owner.activity));
                reqParams.put("md5Value", SignatureUtils.getMd5Value(owner.activity));
                reqParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                reqParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                reqParams.put("account", ui.getAccount());
                reqParams.put("token", ui.getAccessToken());
                reqParams.put("secureEmail", secureEmail);
                reqParams.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
                reqParams.put("timestamp", timesamp);
                // Only this JSON carries the hash, md5, token, device id and timestamp; the plain
                // form fields below repeat just the identifying ones, next to data.
                String plainJson = NeoUtils.getJson(reqParams);
                // Line breaks are stripped from the keys and from each output, so they travel as
                // single-line strings.
                String key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                String cleanedPublicKey = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                String encData = NeoUtils.getData(plainJson, key, cleanedPublicKey)
                        .replaceAll("\r\n|\r|\n", "");
                // The RSA input is the getIv value followed by the secret, in that order.
                String rsaEnc = NeoUtils.getRSA(cleanedPublicKey + key, NeoData.getInstance().getPublicKey())
                        .replaceAll("\r\n|\r|\n", "");
                HashMap httpParams = new HashMap<>();
                httpParams.put("opId", NeoData.getInstance().getOpId());
                httpParams.put("gameId", NeoData.getInstance().getGameId());
                httpParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                httpParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                httpParams.put("account", ui.getAccount());
                httpParams.put("secureEmail", secureEmail);
                httpParams.put("data", encData);
                // The extra 10000 argument is one that FetchBindCodeTask's call leaves out.
                String respText = (new HttpResult()).dataPost(NeoUrl.emailCode(), httpParams, encData, rsaEnc, 10000);
                NeoLog.i("bindCode result:" + respText);
                JSONObject respObj = new JSONObject(respText);
                int code = respObj.getInt("code");
                // type is read before branching, so a response without it throws JSONException and
                // lands in the generic catch with 1902006, even when code is 0.
                int type = respObj.getInt("type");
                String msg = respObj.getString("msg");
                if (code == 0) {
                    ToastHelper.toast(owner.activity, msg);
                } else if (code == 118) {
                    ToastHelper.toast(owner.activity, "code:" + code + " ,msg:" + msg);
                    LoginManager.getInstance().checkLogout();
                } else if (code == 101) {
                    BindPage.showErrorToast(owner, code, "bindCodeHttp error code:" + code + " , msg" + msg);
                } else if (type == 1) {
                    ToastHelper.toast(owner.activity, "code:" + code + " , msg" + msg);
                }
            } else {
                BindPage.showErrorToast(owner, 1902006, "bindCodeHttp timeStamp error:getTimestamp is null");
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException gets its own error code, 1900001; every other failure,
            // including a null login info or malformed JSON, maps to 1902006.
            NeoLog.e("bindCodeHttp SocketTimeoutException:" + e.getLocalizedMessage());
            BindPage.showErrorToast(owner, 1900001, "bindCodeHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("bindCodeHttp Exception:" + e.getLocalizedMessage());
            BindPage.showErrorToast(owner, 1902006, "bindCodeHttp Exception:" + e.getMessage());
        } finally {
            // Runs whether the request succeeded, failed or threw, so the progress dialog is
            // closed on every exit path.
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
