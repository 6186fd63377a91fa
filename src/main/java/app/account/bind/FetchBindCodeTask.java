/*
 * Fetches the bind code data and stores it in a BindDataHolder. run sends a timestamped request
 * with app, signature and device fields through getData and getRSA, and posts it to the
 * getBindCode URL. On code 0 it decodes the response data with the same secret and getIv values.
 * The default object goes to owner.info, and each list entry's pairs go to owner.data. Every pair
 * is also added to owner.cache under a display label, and failures are only logged.
 */
package app.account.bind;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.AccountStore;
import app.shield.SignatureUtils;

public class FetchBindCodeTask implements Runnable {
    public final BindDataHolder owner;
    public final Activity activity;

    public FetchBindCodeTask(BindDataHolder owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String account = (String) AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext()).get("account");
            String accessToken = (String) AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext()).get("accessToken");
            long timesamp = NeoUtils.getTimes(false);
            HashMap<String, Object> reqParams = new HashMap<>();
            reqParams.put("opId", NeoData.getInstance().getOpId());
            reqParams.put("gameId", NeoData.getInstance().getGameId());
            reqParams.put("hashValue", SignatureUtils.getHashValue(NeoManager.getInstance().getContext()));
            reqParams.put("md5Value", SignatureUtils.getMd5Value(NeoManager.getInstance().getContext()));
            reqParams.put("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            reqParams.put("timestamp", timesamp);
            String plainJson = NeoUtils.getJson(reqParams);
            String cleanedKey = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String cleanedPublicKey = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String encData = NeoUtils.getData(plainJson, cleanedKey, cleanedPublicKey).replaceAll("\r\n|\r|\n", "");
            // This follows the same scheme as BindCodeTask: the RSA input is the getIv value then
            // the secret, and line breaks are removed from every piece.
            String rsaEnc = NeoUtils.getRSA(cleanedPublicKey + cleanedKey, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap httpParams = new HashMap<>();
            httpParams.put("opId", NeoData.getInstance().getOpId());
            httpParams.put("gameId", NeoData.getInstance().getGameId());
            httpParams.put("data", encData);
            String respText = (new HttpResult()).dataPost(NeoUrl.getBindCode(), httpParams, encData, rsaEnc);
            NeoLog.i("getCodeInfo  result：" + respText);
            JSONObject respObj = new JSONObject(respText);
            int code = respObj.getInt("code");
            String msg = respObj.getString("msg");
            // type is read up front, so a response lacking it throws before any branch and is only
            // logged.
            int type = respObj.getInt("type");
            if (code == 0) {
                String payloadEnc = respObj.getString("data");
                // The response is decoded with the same stripped key pair that built the request,
                // so the two must stay in step.
                String decrypted = NeoUtils.decryptFromBase64(payloadEnc, cleanedKey, cleanedPublicKey).replaceAll("\r\n|\r|\n", "");
                NeoLog.i("getCodeInfo  info：" + decrypted);
                JSONObject decryptedObj = new JSONObject(decrypted);
                this.owner.info = decryptedObj.getJSONObject("default");
                // The picker lists the default entries too, so their labels go into cache as well.
                for (Iterator defIter = this.owner.info.keys(); defIter.hasNext(); ) {
                    String key = (String) defIter.next();
                    // Each label is the key, a space, then the value in parentheses after a plus:
                    // key Alpha with value 12 gives "Alpha (+12)", which maps back to 12.
                    this.owner.cache.put(key + " (+" + this.owner.info.get(key) + ")", this.owner.info.get(key));
                }
                JSONArray dataArray = decryptedObj.getJSONArray("list");
                for(int i = 0; i < dataArray.length(); i++) {
                    JSONObject entry = dataArray.getJSONObject(i);
                    Iterator iter = entry.keys();

                    while(iter.hasNext()) {
                        String key = (String)iter.next();
                        // A list value that is not a String throws ClassCastException here, and
                        // the generic catch then stops the loop; pairs already stored stay in data
                        // and cache.
                        String value = (String)entry.get(key);
                        this.owner.data.put(key, value);
                        this.owner.cache.put(key + " (+" + value + ")", value);
                    }
                }

                NeoLog.i("defaultData:" + this.owner.info.toString());
                NeoLog.i("list:" + this.owner.data.toString());
            } else if (code == 104) {
                // Code 104 calls getTimes with true rather than false, and does not resend the
                // request from here.
                NeoUtils.getTimes(true);
                if (type == 1) {
                    ToastHelper.toast(NeoManager.getInstance().getContext(), "msg:" + msg);
                }
            } else if (code == 118) {
                // Only this branch toasts through the stored activity; the others use the
                // NeoManager context.
                ToastHelper.toast(this.activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else if (type == 1) {
                ToastHelper.toast(NeoManager.getInstance().getContext(), "msg:" + msg);
            }
        } catch (Exception e) {
            // An error leaves the holder filled only as far as the loop got, and shows nothing to
            // the user.
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }
}
