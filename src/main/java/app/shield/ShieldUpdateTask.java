/*
 * Asks a server whether the two sensitive-word files are current, downloads whichever changed, and
 * then re-initialises the ShieldManager. The request carries app signature values plus SDK and
 * game ids, JSON-encoded and encrypted with the secret and iv from NeoData. An RSA-encrypted
 * iv+secret is attached as the sign. When the response code is 0, its data is decrypted with the
 * same secret and iv. The server's md5 keys are then compared with the hashes passed to the
 * constructor. All failures are only logged, and nothing is reported back to the caller.
 */
package app.shield;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import app.download.class_.UpdateDownloadManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class ShieldUpdateTask implements Runnable{

    public final ShieldManager manager;
    public final Activity activity;
    /**
     * These are hashes of the files currently held, compared with the server's keys. A null value
     * would throw at the comparison; that exception is caught and logged, and no download happens.
     */
    public final String languageMd5;
    public final String commonMd5;

    public ShieldUpdateTask(ShieldManager manager,Activity activity,String languageMd5,String commonMd5) {
        this.manager = manager;
        this.activity = activity;
        this.languageMd5 = languageMd5;
        this.commonMd5 = commonMd5;
    }

    @Override
    public void run() {
        try {
            // The timestamp only travels inside the encrypted payload, not in the clear post
            // fields.
            long time = NeoUtils.getTimes(false);
            HashMap<String, Object> params = new HashMap<>();
            String hashValue = SignatureUtils.getHashValue(activity);
            String md5Value = SignatureUtils.getMd5Value(activity);
            params.put("hashValue", hashValue);
            params.put("md5Value", md5Value);
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            params.put("timestamp", time);

            String json = NeoUtils.getJson(params);
            // Line breaks are removed from the secret, the iv and every encoded output, so each
            // one goes into the form post and the signature as a single-line string.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

            //生成签名：用RSA公钥加密向量与AES密钥的拼接
            String secret_iv = iv + secret;
            String sign = NeoUtils.getRSA(secret_iv, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // The ids and versions are repeated here in the clear, next to the encrypted data.
            HashMap<String, Object> post = new HashMap<>();
            post.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            post.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            post.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            post.put("data", data);

            HttpResult httpResult = new HttpResult();
            String result = httpResult.dataPost(NeoUrl.getSensitiveUrl(), post, data, sign);
            NeoLog.i("shieldHttp result:" + result);
            JSONObject jsonRes = new JSONObject(result);
            // getInt and getString throw when a key is missing, which lands in the outer catch. So
            // even a failing response must contain code, msg and type to reach the toast branch.
            int res_code = jsonRes.getInt("code");
            String res_msg = jsonRes.getString("msg");
            int res_type = jsonRes.getInt("type");
            if (res_code == 0) {
                NeoLog.i("shieldHttp result onSuccess!");
                String resData = jsonRes.getString("data");
                String data_res = NeoUtils.decryptFromBase64(resData, secret, iv).replaceAll("\r\n|\r|\n", "");
                NeoLog.i("shieldHttp data info:" + data_res);
                try {
                    JSONObject dataObj = new JSONObject(data_res);
                    String md5Key = dataObj.getString("md5Key");
                    String cdnUrl = dataObj.getString("cdnUrl");
                    String commonMd5Key = dataObj.getString("commonMd5Key");
                    String commonCdnUrl = dataObj.getString("commonCdnUrl");
                    NeoLog.i("ShieldMangerMd5 md5Key:" + md5Key + "\n commonMd5Key:" + commonMd5Key);
                    NeoLog.i("shieldHttp data commonCdnUrl:" + commonCdnUrl);
                    // Each file is downloaded only when its own hash differs. Both are written
                    // into the "slan/" folder under SD_CARD_PATH, with fixed names.
                    if (!languageMd5.equals(md5Key)) {
                        UpdateDownloadManager.getInstance().downloadFile(cdnUrl, NeoManager.SD_CARD_PATH + "slan/", "languageSensitive.txt");
                    }
                    if (!commonMd5.equals(commonMd5Key)) {
                        UpdateDownloadManager.getInstance().downloadFile(commonCdnUrl, NeoManager.SD_CARD_PATH + "slan/", "commonSensitive.txt");
                    }

                    // One delayed re-init covers either or both changes. It runs 5000 ms later,
                    // and in this code it is not tied to the downloads finishing.
                    if (!languageMd5.equals(md5Key) || !commonMd5.equals(commonMd5Key)) {
                        ThreadUtil.runPostDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NeoLog.i("shieldHttp reinit ShieldManger!!!");
                                manager.init(activity,false);
                            }
                        }, 5000);
                    }
                } catch (Exception e) {
                    NeoLog.e("shieldHttp dataSign Exception:" + e.getLocalizedMessage());
                }
            } else if (res_type == 1) {
                ToastHelper.toast(activity, res_msg);
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("shieldHttp SocketTimeoutException:" + e.getLocalizedMessage());
        } catch (Exception e) {
            NeoLog.e("shieldHttp Exception:" + e.getLocalizedMessage());
        }
    }


}
