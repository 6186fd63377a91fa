/*
 * Posts an encrypted request for the inviter download URL and reports the outcome through an
 * InviteDownloadCallBack. The payload holds signature values, ids and a timestamp, is encrypted
 * with the configured secret and iv, and is sent with an RSA value over iv plus secret. A code of
 * 0 decrypts the data field into the URL. Other codes, timeouts and exceptions all end in fail,
 * with a toast first when the server marks the error as type 1.
 */
package invite.task;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.config.NeoData;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.SignatureUtils;

/**
 * Requests the inviter download URL once, with no retry. On success the decrypted URL is handed to
 * the callback on the UI thread; a failure goes to onError there.
 */
public class InviterDownloadTask implements Runnable {
    /**
     * Used for the signature lookups, the toast and every UI-thread post.
     */
    public final Activity activity;
    public final InviteDownloadCallBack callback;

    public InviterDownloadTask(InviteManager manager, Activity activity, InviteDownloadCallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            long timeStamp = NeoUtils.getTimes(true);
            // json
            HashMap<String, Object> map = new HashMap<>();
            map.put("hashValue", SignatureUtils.getHashValue(activity));
            map.put("md5Value", SignatureUtils.getMd5Value(activity));
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("timestamp", timeStamp);

            String json = NeoUtils.getJson(map);
            // encode json with secret and iv
            String mKey = NeoData.getInstance().getSecret();
            mKey = mKey.replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv();
            iv = iv.replaceAll("\r\n|\r|\n", "");

            // Key and iv are stripped of line breaks before encrypting, and the same stripped
            // values decrypt the response below.
            String data = NeoUtils.getData(json, mKey, iv);
            data = data.replaceAll("\r\n|\r|\n", "");

            // get rsa value
            String rsa = NeoUtils.getRSA(iv + mKey, NeoData.getInstance().getPublicKey());
            rsa = rsa.replaceAll("\r\n|\r|\n", "");

            // post
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.getInvDownloadUrl(), params, data, rsa);

            NeoLog.i("inviterDownloadUrl result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("code");
            // type is read before code is checked, so a response without a type field throws and
            // is reported as 1902020 even when code is 0.
            int type = jsonObject.getInt("type");
            String msg = jsonObject.getString("msg");
            if (resultCode == 0) {
                NeoLog.i("inviterDownloadUrl result onSuccess!");
                // 返回的data
                String encryptedData = jsonObject.getString("data");

                String returnData = "";
                // Same length rule as the inviter list: data of three characters or fewer gives an
                // empty URL, which is still passed to onSuccess.
                if (encryptedData.length() > 3) {
                    String resultString = NeoUtils.decryptFromBase64(encryptedData, mKey, iv);
                    returnData = resultString.replaceAll("\r\n|\r|\n", "");
                } else {
                    NeoLog.i("inviterDownloadUrl result onSuccess   data is null !");
                }

                final String url = returnData;

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onSuccess(url);
                    }
                });
            } else {
                // 1、提示1为错误提示
                if (type == 1) {
                    // Only type 1 shows a toast, built from code and message; for resultCode 5 and
                    // msg "x" it reads "code:5 , msg:x". Every server error still reaches onError.
                    ToastHelper.toast(activity, "code:" + resultCode + " , msg:" + msg);
                }
                fail(resultCode, msg);

            }

        } catch (SocketTimeoutException e) {
            NeoLog.e("inviterDownloadUrl SocketTimeoutException:" + e.getLocalizedMessage());
            // Timeouts report 1900001 and any other exception 1902020; neither path shows a toast.
            fail(1900001, "inviterDownloadUrl SocketTimeoutException:" + e.getMessage());

        } catch (Exception e) {
            NeoLog.e("inviterDownloadUrl Exception:" + e.getLocalizedMessage());
            fail(1902020, "inviterDownloadUrl Exception:" + e.getMessage());
        }
    }

    /**
     * Hands a failure to the callback on the UI thread.
     */
    private void fail(final int code, final String msg) {
        // code and msg are final so the anonymous Runnable can capture them for the UI-thread
        // call.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                callback.onError(code, msg);
            }
        });
    }
}
