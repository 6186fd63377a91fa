/*
 * Worker-thread request that sends the mobile number and phone code to the phoneCode endpoint. It
 * encrypts and signs the payload the same way as BindEmailTask. A successful response only shows
 * the server message and changes no bind state. Thrown errors reach BindPage.showErrorToast, and
 * the progress dialog closes in finally.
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
 * 绑定相关的执行任务类。
 *
 * <p>
 * 负责读取当前登录用户信息、构造手机号验证码请求、处理返回结果，并在失败时通知绑定页面。
 * </p>
 *
 * <p>
 * <b>内容摘要：</b>依赖当前登录用户信息、手机号、手机验证码、SDK配置及加密签名工具完成集成。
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
 * 1	BindPhoneTask	负责读取当前登录用户信息、构造手机号验证码请求、处理返回结果，并在失败时通知绑定页面。
 * </pre>
 *
 * @see BindPage
 */
public class BindPhoneTask implements Runnable {
    /**
     * 绑定页面引用。
     *
     * <p>
     * 提供当前 Activity，并接收请求异常时的错误码与信息。
     * </p>
     *
     */
    public final BindPage owner;
    /**
     * 待绑定的手机号。
     *
     * <p>
     * 作为 mobile 参数参与请求。
     * </p>
     *
     */
    public final String mobile;
    /**
     * 手机验证码字段。
     *
     * <p>
     * 作为 phoneCode 参数参与请求。
     * </p>
     *
     */
    public final String phoneCode;

    /**
     * 构造手机号验证码请求对象。
     *
     * @param bindPage  绑定页面引用。
     * @param mobile    待绑定的手机号。
     * @param phoneCode 手机验证码字段。
     *
     */
    public BindPhoneTask(BindPage bindPage, String mobile, String phoneCode) {
        this.owner = bindPage;
        this.mobile = mobile;
        this.phoneCode = phoneCode;
    }

    /**
     * 执行手机号验证码请求。
     *
     * <p>
     * <b>内容摘要：</b>加密提交参数后按返回码提示用户；请求异常时把错误交给绑定页面处理。
     * 结束时关闭等待框。
     * </p>
     *
     */
    @Override
    public void run() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(owner.activity);
            // The timestamp is sent even when it is zero, because there is no early return as in
            // the email task.
            long timestamp = NeoUtils.getTimes(false);

            // The access token appears only in this inner map, so it travels only inside the
            // encrypted data.
            HashMap<String, Object> map = new HashMap();
            map.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            map.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            map.put("hashValue", SignatureUtils.getHashValue(owner.activity));
            map.put("md5Value", SignatureUtils.getMd5Value(owner.activity));
            map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            map.put("account", userInfo.getAccount());
            map.put("token", userInfo.getAccessToken());
            map.put("mobile", mobile);
            map.put("phoneCode", phoneCode);
            map.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            map.put("timestamp", Long.valueOf(timestamp));

            String json = NeoUtils.getJson(map);

            // Line breaks are stripped from the secret, iv, ciphertext and signature before any of
            // them is concatenated or sent.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // iv comes before secret in the string passed to getRSA, and the result is sent as
            // sign.
            String aesKeyAndIv = iv + secret;
            String pubKey = NeoData.getInstance().getPublicKey();
            String sign = NeoUtils.getRSA(aesKeyAndIv, pubKey).replaceAll("\r\n|\r|\n", "");

            // Unlike the email task, the outer params repeat mobile, phoneCode and deviceId in
            // plain form beside the ciphertext.
            HashMap<String, Object> params = new HashMap();
            params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            params.put("account", userInfo.getAccount());
            params.put("mobile", mobile);
            params.put("phoneCode", phoneCode);
            params.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            params.put("data", data);
            // A SocketTimeoutException from this call is caught below and reported with code
            // 1900001.
            String httpResult = new HttpResult().dataPost(NeoUrl.phoneCode(), params, data, sign, 10000);
            NeoLog.i("bindCode result:" + httpResult);
            // code, type and msg must all be present. A missing key throws into the generic catch,
            // which reports 1902006.
            JSONObject jsonObject = new JSONObject(httpResult);
            int code = jsonObject.getInt("code");
            int type = jsonObject.getInt("type");
            String msg = jsonObject.getString("msg");

            if (code == 0) {
                // Code 0 only shows msg, and no field of BindPage or BindManager changes here.
                ToastHelper.toast(owner.activity, msg);
            } else if (code == 118) {
                ToastHelper.toast(owner.activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else {
                if (type == 1) {
                    ToastHelper.toast(owner.activity, "code:" + code + " , msg" + msg);
                }
            }

        } catch (SocketTimeoutException e) {
            NeoLog.e("bindCodeHttp SocketTimeoutException:" + e.getLocalizedMessage());
            // Failures reach the page through showErrorToast rather than the retry path that the
            // email task uses.
            BindPage.showErrorToast(owner, 1900001, "bindCodeHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("bindCodeHttp Exception:" + e.getLocalizedMessage());
            BindPage.showErrorToast(owner, 1902006, "bindCodeHttp Exception:" + e.getMessage());
        }finally {
            // Runs on every path, so the dialog closes after a success, a server error or an
            // exception.
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
