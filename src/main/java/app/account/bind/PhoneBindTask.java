/*
 * Posts a phone bind for the logged-in user and routes the reply. Credentials come from
 * LoginManager, and the game server and role come from NeoManager. The full parameter set is
 * JSON-encoded, encrypted with the configured secret and iv, and sent with an RSA-wrapped key.
 * handleResponse maps the reply code: success resets BindPage.phoneRetryCount and notifies
 * BindManager, some codes pass the same mobile, code and phoneCode back to
 * BindPage.retryBindPhone, and others toast or start a logout check.
 */
package app.account.bind;

import app.shield.SignatureUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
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

/**
 * Sends the phone bind request on a worker thread. It retries through
 * BindPage.retryBindPhone on errors and always closes the progress dialog in finally.
 */
public class PhoneBindTask implements Runnable {
    private final BindPage holder;
    /**
     * The verification code; handleResponse hides this name behind the reply code, so it uses
     * this.code when retrying.
     */
    private final String code;
    private final String mobile;
    private final String phoneCode;

    public PhoneBindTask(BindPage holder, String code, String mobile, String phoneCode) {
        this.holder = holder;
        this.code = code;
        this.mobile = mobile;
        this.phoneCode = phoneCode;
    }

    @Override
    public void run() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(holder.activity);
            long timestamp = NeoUtils.getTimes(false);

            // This map is the one that gets encrypted, and it holds the token and code, which the
            // plain fields below leave out.
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("hashValue", SignatureUtils.getHashValue(holder.activity));
            params.put("md5Value", SignatureUtils.getMd5Value(holder.activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params.put("account", userInfo.getAccount());
            params.put("token", userInfo.getAccessToken());
            params.put("code", code);
            params.put("mobile", mobile);
            params.put("phoneCode", phoneCode);
            params.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            params.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            params.put("deviceId", NeoUtils.getDEVICE_ID(holder.activity));
            params.put("timestamp", timestamp);

            // Generate encrypted data
            String json = NeoUtils.getJson(params);
            // Newlines are removed from the secret, iv, cipher text and RSA output so each field
            // is one line.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String encryptedData = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The key sent with the request is the iv followed by the secret, encrypted with the
            // configured public key.
            String rsaKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey())
                    .replaceAll("\r\n|\r|\n", "");

            // Prepare HTTP request
            HashMap<String, Object> httpParams = new HashMap<>();
            // The plain fields repeat account, mobile, phoneCode and deviceId outside the cipher
            // text but never carry the token or code.
            httpParams.put("opId", NeoData.getInstance().getOpId());
            httpParams.put("gameId", NeoData.getInstance().getGameId());
            httpParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            httpParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            httpParams.put("account", userInfo.getAccount());
            httpParams.put("mobile", mobile);
            httpParams.put("phoneCode", phoneCode);
            httpParams.put("deviceId", NeoUtils.getDEVICE_ID(holder.activity));
            httpParams.put("data", encryptedData);

            // Execute HTTP request
            String response = new HttpResult().dataPost(
                    NeoUrl.bindPhone(),
                    httpParams,
                    encryptedData,
                    rsaKey,
                    10000
            );

            NeoLog.i("bindPhoneHttp result:" + response);
            handleResponse(response);

        } catch (SocketTimeoutException e) {
            NeoLog.e("bindPhoneHttp SocketTimeoutException:" + e.getLocalizedMessage());
            // A timeout retries with error code 1900001; any other failure retries with 1902006,
            // including a malformed reply that makes handleResponse throw.
            BindPage.retryBindPhone(holder, mobile, code, phoneCode, 1900001,
                    "bindPhoneHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("bindPhoneHttp Exception:" + e.getLocalizedMessage());
            BindPage.retryBindPhone(holder, mobile, code, phoneCode, 1902006,
                    "bindPhoneHttp Exception:" + e.getMessage());
        } finally {
            // The progress dialog opened by the click handler is closed here on every path out of
            // run.
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }

    private void handleResponse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        int type = jsonObject.getInt("type");
        String msg = jsonObject.getString("msg");

        if (code == 0) {
            // Success clears the page's retry counter before notifying BindManager.
            holder.phoneRetryCount = 0;
            ToastHelper.toast(holder.activity, msg);
            BindManager.getInstance().onBindSuccess();
        } else if (code == 118) {
            ToastHelper.toast(holder.activity, "code:" + code + " ,msg:" + msg);
            // Code 118 closes the bind page before the logout check, unlike the exchange flow,
            // which leaves its dialog open.
            holder.dismiss();
            LoginManager.getInstance().checkLogout();
        } else if (code == 101) {
            BindPage.retryBindPhone(holder, mobile, this.code, phoneCode, code,
                    "bindPhoneHttp error code:" + code + " , msg" + msg);
        } else if (code == 104) {
            NeoUtils.getTimes(true);
            BindPage.retryBindPhone(holder, mobile, this.code, phoneCode, code,
                    "bindPhoneHttp error code:" + code + " , msg" + msg);
        } else if (type == 1) {
            // Any other code toasts only when type is 1 and leaves the page as it is.
            ToastHelper.toast(holder.activity, "code:" + code + " , msg" + msg);
        }
    }
}
