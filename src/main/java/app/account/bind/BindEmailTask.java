/*
 * Worker-thread task that submits an email bind. It builds a payload map from the logged-in user,
 * the SDK config, the app signature values, the email, the verification code and a timestamp. It
 * encrypts that JSON with the configured secret and iv, and sends getRSA of iv+secret as sign. On
 * code 0 the same cleaned secret and iv decrypt the reply before BindManager.onBindSuccess runs.
 * Code 118 triggers a logout check, while 101, 104 and thrown errors are handed to
 * BindPage.retryBindEmail.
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

import app.shield.SignatureUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 邮箱绑定执行任务类。
 *
 * <p>
 * 负责读取当前登录用户信息、构造邮箱绑定请求、处理返回结果，失败时交给绑定页面处理，成功时触发绑定成功后续流程。
 * </p>
 *
 * <p>
 * <b>命名说明：</b>类名可按“功能–角色–动作”理解，例如：Bind 表示绑定、Dialog 表示弹窗、Listener 表示监听回调。
 * </p>
 *
 * <div style="color:#2b7de9;">【代码地图】</div>
 *
 * <pre>
 * 层级	类	作用
 * 1	BindEmailTask	负责读取当前登录用户信息、构造邮箱绑定请求、处理返回结果，并在失败时通知绑定页面或在成功时触发后续流程。
 * </pre>
 *
 * @see BindManager
 * @see BindPage
 */
public class BindEmailTask implements Runnable {
    /**
     * 绑定页面引用。
     *
     * <p>
     * 提供当前 Activity，并接收请求失败时的错误码与信息。
     * </p>
     *
     */
    public final BindPage owner;
    /**
     * 待绑定的邮箱地址。
     *
     * <p>
     * 作为 secureEmail 参数参与请求。
     * </p>
     *
     */
    public final String secureEmail;
    /**
     * 邮箱验证码字段。
     *
     * <p>
     * 作为 code 参数参与加密请求。
     * </p>
     *
     */
    public final String verifyCode;

    /**
     * 构造邮箱绑定执行任务对象。
     *
     * @param bindPage    绑定页面引用。
     * @param secureEmail 待绑定的邮箱地址。
     * @param verifyCode  邮箱验证码字段。
     *
     */
    public BindEmailTask(BindPage bindPage, String secureEmail, String verifyCode) {
        this.owner = bindPage;
        this.secureEmail = secureEmail;
        this.verifyCode = verifyCode;
    }

    /**
     * 执行邮箱绑定任务。
     *
     * <p>
     * <b>内容摘要：</b>时间戳为 0、返回码为 101 或 104 以及请求异常时把错误交给绑定页面处理；
     * 返回码 104 时会重新拉取时间戳；成功时保存绑定邮箱并触发绑定成功流程。
     * 结束时关闭等待框。
     * </p>
     *
     */
    @Override
    public void run() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(owner.activity);
            long timestamp = NeoUtils.getTimes(false);
            // The early return still passes through finally, so the progress dialog closes even
            // though no request was sent.
            if (timestamp == 0){
                BindPage.retryBindEmail(owner, secureEmail, verifyCode, 1902006, "bindEmailHttp timeStamp error:getTimestamp is null");
                return;
            }

            // This inner map is the payload that gets encrypted. The token and the verification
            // code travel only inside the encrypted data, never in the outer params.
            HashMap<String, Object> map = new HashMap();
            map.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            map.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            map.put("hashValue", SignatureUtils.getHashValue(owner.activity));
            map.put("md5Value", SignatureUtils.getMd5Value(owner.activity));
            map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            map.put("account", userInfo.getAccount());
            map.put("token", userInfo.getAccessToken());
            map.put("code", verifyCode);
            map.put("secureEmail", secureEmail);
            map.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            map.put("timestamp", Long.valueOf(timestamp));

            String json = NeoUtils.getJson(map);

            // Line breaks are stripped from the secret, iv, ciphertext and signature so none of
            // them carries a break into the request or into the iv+secret concatenation below.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The order is iv first, then secret, and swapping them would change the sign value
            // that getRSA produces.
            String aesKeyAndIv = iv + secret;
            String pubKey = NeoData.getInstance().getPublicKey();
            String sign = NeoUtils.getRSA(aesKeyAndIv, pubKey).replaceAll("\r\n|\r|\n", "");

            // The outer params repeat plain identifiers and the email next to the ciphertext in
            // data.
            HashMap<String, Object> params = new HashMap();
            params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            params.put("account", userInfo.getAccount());
            params.put("secureEmail", secureEmail);
            params.put("data", data);
            // A SocketTimeoutException from this call is caught below and reported with its own
            // code, separate from other failures.
            String httpResult = new HttpResult().dataPost(NeoUrl.bindEmail(), params, data, sign, 10000);
            NeoLog.i("bindEmailHttp result:" + httpResult);

            // code, type and msg are all required. A missing key throws and ends in the generic
            // catch with code 1902006.
            JSONObject jsonObject = new JSONObject(httpResult);
            int code = jsonObject.getInt("code");
            int type = jsonObject.getInt("type");
            String msg = jsonObject.getString("msg");

            if (code == 0) {
                // The page's emailRetryCount is reset to zero before anything else happens on
                // success.
                owner.emailRetryCount = 0;
                ToastHelper.toast(owner.activity, msg);
                String infoJson = jsonObject.getString("data");
                infoJson = NeoUtils.decryptFromBase64(infoJson, secret, iv).replaceAll("\r\n|\r|\n", "");
                NeoLog.i("BindEmailView result info:" + infoJson);

                // A missing bind_email or a decryption problem is only logged. onBindSuccess still
                // runs, because the server already returned code 0.
                try {
                    JSONObject infoObj = new JSONObject(infoJson);
                    String bindEmail = infoObj.getString("bind_email");
                    LoginManager.getInstance().setEmail(bindEmail);
                } catch (Exception e) {
                    NeoLog.e("getString bindEmail" + e.getLocalizedMessage());
                }

                // onBindSuccess persists isBind, dismisses BindPage, notifies the game and starts
                // a fresh bind-info fetch.
                BindManager.getInstance().onBindSuccess();
            } else if (code == 118) {
                ToastHelper.toast(owner.activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else {
                // Only 101 and 104 reach retryBindEmail. Any other non-zero code shows a toast
                // when type is 1 and otherwise ends with no feedback.
                if(code == 101){
                    BindPage.retryBindEmail(owner, secureEmail, verifyCode, code, "bindEmailHttp error code:" + code + " , msg" + msg);
                }else if (code == 104) {
                    // The forced time refresh is done before retryBindEmail is called.
                    NeoUtils.getTimes(true);
                    BindPage.retryBindEmail(owner, secureEmail, verifyCode, code, "bindEmailHttp error code:" + code + " , msg" + msg);
                }else if (type == 1) {
                    ToastHelper.toast(owner.activity, "code:" + code + " , msg" + msg);
                }
            }

        } catch (SocketTimeoutException e) {
            NeoLog.e("bindEmailHttp SocketTimeoutException:" + e.getLocalizedMessage());
            BindPage.retryBindEmail(owner, secureEmail, verifyCode, 1900001, "bindEmailHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("bindEmailHttp Exception:" + e.getLocalizedMessage());
            BindPage.retryBindEmail(owner, secureEmail, verifyCode, 1902006, "bindEmailHttp Exception:" + e.getMessage());
        }finally {
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
