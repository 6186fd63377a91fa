/*
 * Worker-thread query of the current user's bind status. It reads the account and token from
 * AccountStore and encrypts and signs the request the same way as the bind tasks. On code 0 it
 * decrypts the data, stores the email and isBind on the owning BindManager, and posts
 * BindCallbackTask to the UI thread with the decoded object. Code 104, other non-zero codes and
 * any exception go through BindManager.postFailure, which hands the code and msg to
 * FailCallbackTask on the UI thread. Code 118 only shows a toast and checks logout.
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
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class BindInfoTask implements Runnable {
    public final BindManager owner;
    public final String pathId;
    public final BindCallBack callback;
    public final Activity activity;

    public BindInfoTask(BindManager bindManager, String pathId, BindCallBack callback, Activity activity) {
        this.owner = bindManager;
        this.pathId = pathId;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Each value is cast to String, so a non-string value throws. That exception, like any
            // other here, ends in the 1902010 failure path.
            String account = (String) AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext())
                    .get("account");

            String accessToken = (String) AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext())
                    .get("accessToken");

            // Unlike BindEmailTask, a zero timestamp is not checked here and is sent as is.
            long ts = NeoUtils.getTimes(false);

            HashMap<String, Object> params = new HashMap();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("account", account);
            params.put("token", accessToken);
            params.put("pathId", pathId);
            params.put("hashValue", SignatureUtils.getHashValue(NeoManager.getInstance().getContext()));
            params.put("md5Value", SignatureUtils.getMd5Value(NeoManager.getInstance().getContext()));
            params.put("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            params.put("timestamp", Long.valueOf(ts));

            String json = NeoUtils.getJson(params);

            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");

            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

            String aesKeyAndIv = iv + secret;
            String pubKey = NeoData.getInstance().getPublicKey();
            String sign = NeoUtils.getRSA(aesKeyAndIv, pubKey).replaceAll("\r\n|\r|\n", "");

            HashMap<String, Object> postParams = new HashMap();
            postParams.put("opId", NeoData.getInstance().getOpId());
            postParams.put("gameId", NeoData.getInstance().getGameId());
            postParams.put("data", data);

            // This uses the four-argument dataPost, without the extra 10000 that the email and
            // phone tasks pass.
            String result = new HttpResult().dataPost(NeoUrl.getBindInfo(), postParams, data, sign);
            NeoLog.i("getBindInfo  result：" + result);

            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            int type = jsonObject.getInt("type");

            if (code == 0) {
                String infoJson = jsonObject.getString("data");
                infoJson = NeoUtils.decryptFromBase64(infoJson, secret, iv).replaceAll("\r\n|\r|\n", "");
                NeoLog.i("getBindInfo  info：" + infoJson);

                JSONObject infoObj = new JSONObject(infoJson);

                // bindEmail, isBind and isFetch must all exist. If one is missing, the call throws
                // before the UI task is posted, and the caller receives the 1902010 failure
                // instead of onSuccess.
                String email = infoObj.getString("bindEmail");
                owner.email = email;
                BindManager.setBind(owner, infoObj.getInt("isBind") == 1);
                boolean isFetch = infoObj.getInt("isFetch") == 1;
                LoginManager.getInstance().setEmail(email);

                // The task is posted through the context activity, not the activity field, which
                // is used only for the 118 toast.
                NeoManager.getInstance().getContext().runOnUiThread(new BindCallbackTask(this, email, isFetch, infoObj));
            } else if (code == 104) {
                // Code 104 refreshes the stored time but does not retry. The failure still goes to
                // the callback.
                NeoUtils.getTimes(true);
                BindManager.postFailure(owner, NeoManager.getInstance().getContext(), 104, msg, callback);
            } else if (code == 118) {
                // Code 118 reports nothing to the callback, so neither BindCallbackTask nor
                // FailCallbackTask runs.
                ToastHelper.toast(activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else {
                if (type == 1) {
                    ToastHelper.toast(NeoManager.getInstance().getContext(), "msg:" + msg);
                }
                BindManager.postFailure(owner, NeoManager.getInstance().getContext(), code, msg, callback);
            }

        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
            // Decryption and JSON parsing errors land here as well, all reported with code
            // 1902010.
            BindManager.postFailure(owner, NeoManager.getInstance().getContext(), 1902010, "Exception:" + e.getLocalizedMessage(), callback);
        }
    }
}
