/*
 * Runs on a worker thread to fetch a contact link for the logged-in account and store it on the
 * VipChecker that created it. run builds a parameter map from the saved account, the app signature
 * values, the SDK config and optional server and role IDs. It encrypts that map as JSON with the
 * configured key and IV, and posts it together with an RSA-signed IV+KEY string. A non-zero
 * response code ends the task, showing msg as a toast only when type is 1. Otherwise the data
 * field is decrypted with the same key and IV, and its message value becomes
 * vipChecker.contactUrl, which VipChecker.openContact later reads.
 */
package app.account;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.shield.SignatureUtils;

public class ContactTask implements Runnable {

    /**
     * Receives the result; contactUrl is written from this worker thread and read by openContact.
     */
    public final VipChecker vipChecker;
    /**
     * May be null, in which case serverId and roleId are sent as empty strings.
     */
    public final GameData gameData;
    /**
     * Used only as the context for the failure toast.
     */
    public final Activity activity;

    public ContactTask(VipChecker vipChecker, GameData gameData, Activity activity) {
        this.vipChecker = vipChecker;
        this.gameData = gameData;
        this.activity =activity;
        }

    @Override
    public void run() {
        try {

            NeoLog.d("getContact ThreadUtil");
            //登陆成功的account
            Map<String, Object> userData = AccountStore.getInstance().loadUserInfo(NeoManager.getInstance().getContext());
            // The cast assumes the stored account value is a String; any exception from here on is
            // caught by the outer handler, and the task ends with only a printed stack trace.
            String account = (String) userData.get("account");


            long timestamp = NeoUtils.getTimes(false);
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("hashValue", SignatureUtils.getHashValue(NeoManager.getInstance().getContext()));
            paramMap.put("md5Value", SignatureUtils.getMd5Value(NeoManager.getInstance().getContext()));
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("account", account);
            // Missing or empty IDs are sent as "" rather than left out, so the payload always
            // carries both serverId and roleId keys.
            if (gameData != null && !TextUtils.isEmpty(gameData.getServerId())) {
                paramMap.put("serverId", gameData.getServerId());
            } else {
                paramMap.put("serverId", "");
            }
            if (gameData != null && !TextUtils.isEmpty(gameData.getRoleId())) {
                paramMap.put("roleId", gameData.getRoleId());
            } else {
                paramMap.put("roleId", "");
            }
            paramMap.put("timestamp", timestamp);
            paramMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            paramMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            String jsonString = NeoUtils.getJson(paramMap);
            // Line breaks are stripped from key and IV so that the same cleaned values serve both
            // the encryption here and the decryption of the response.
            String KEY = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");//密钥
            String IV = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");//向量
            String encrypts = NeoUtils.getData(jsonString, KEY, IV);
            encrypts = encrypts.replaceAll("\r\n|\r|\n", "");
            // The signed string is the IV followed by the key, so IV "ab" and KEY "cd" give
            // "abcd". It is encrypted with the configured public key and passed to dataPost
            // separately, not inside requestData.
            String keyStr = IV + KEY;
            String sign = NeoUtils.getRSA(keyStr, NeoData.getInstance().getPublicKey());
            sign = sign.replaceAll("\r\n|\r|\n", "");
            //请求参数传递到服务器
            HashMap<String, Object> requestData = new HashMap<>();
            requestData.put("opId", NeoData.getInstance().getOpId());
            requestData.put("gameId", NeoData.getInstance().getGameId());
            requestData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            requestData.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            // Account, server and role details travel only inside the encrypted data field; the
            // other request fields are plain identifiers.
            requestData.put("data", encrypts);
            HttpResult httpResult = new HttpResult();
            String result = httpResult.dataPost(NeoUrl.getContactUrl(), requestData, encrypts, sign);
            NeoLog.i(" getContact reuslt:" + result);

            JSONObject mainObj = new JSONObject(result);
            // getInt and getString throw when a field is missing, which jumps to the outer catch
            // and leaves contactUrl unchanged.
            int code = mainObj.getInt("code");
            String msg = mainObj.getString("msg");
            int showType = mainObj.getInt("type");
            // On failure contactUrl keeps whatever value it had before.
            if (code != 0) {
                if (showType == 1) {
                    ToastHelper.toast(activity,msg);
                }
                return;
            }

            String data = mainObj.getString("data");
            //返回数据解密
            String vipInfo = NeoUtils.decryptFromBase64(data, KEY, IV);
            vipInfo = vipInfo.replaceAll("\r\n|\r|\n", "");

            NeoLog.i("getContact  info：" + vipInfo);

            // A malformed decrypted body is only logged here, so the contact link stays as it was.
            try {
                JSONObject contactObj = new JSONObject(vipInfo);
                vipChecker.contactUrl = contactObj.getString("message");
            } catch (Exception e) {
                NeoLog.i("getContact Json Exception：" + e.getLocalizedMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
