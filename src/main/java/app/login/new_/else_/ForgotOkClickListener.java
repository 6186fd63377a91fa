/*
 * Submits the forgot-password form. onClick checks that the entered account is an email, then a
 * worker thread builds the request, encrypts it and posts it, and the HTTP callback reports the
 * outcome and returns to the login view. Shared state comes from AccountDialogState, whose
 * activity and accountInput ForgotPasswordClickListener sets up, plus the progress dialog
 * singleton. That dialog opens before the thread starts and is closed on each return path of the
 * worker and of the callback.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

import org.json.JSONObject;

import app.shield.SignatureUtils;
import app.shield.StringCache;
import app.sdk.core.login.view.LoginView;

public class ForgotOkClickListener implements View.OnClickListener {

    public final AccountDialogState forgotPasswords;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public ForgotOkClickListener(AccountDialogState forgotPasswords, RelativeLayout layout, Dialog dialog) {
        this.forgotPasswords = forgotPasswords;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When NeoUtils.onCheck with the "forgotok" key returns true, the click ends with no toast
        // and no request.
        if(NeoUtils.onCheck("forgotok", forgotPasswords.activity, true)){return;}
        String account = forgotPasswords.accountInput.getText().toString().trim().replaceAll(" ","");
        // A non-email account stops here on the UI thread, before the progress dialog opens or any
        // network work starts.
        if (!NeoUtils.isEmail(account)){
            ToastHelper.toast(forgotPasswords.activity, "" + String.valueOf(StringCache.getInstance().values.get("Neo_not_neEmail")));
            return;
        }

        ProgressUtil.getInstance().openProgressDialog(forgotPasswords.activity);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                // timeToNow becomes the request timestamp; a value below 100 closes the progress
                // dialog and abandons the request without a toast.
                long timeToNow = NeoUtils.getTimes(false);
                if (timeToNow < 100) {
                    ProgressUtil.getInstance().closeProgressDialog();
                    return;
                }

                try {
                    NeoLog.i("goto forgot password:");
                    // params is the plaintext body: NeoData identity fields, the account, the
                    // signature values, the device id and the timestamp. The map is sent only as
                    // the encrypted data value.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("username", account);

                    String hashValue = SignatureUtils.getHashValue(forgotPasswords.activity);
                    String md5Value = SignatureUtils.getMd5Value(forgotPasswords.activity);

                    params.put("hashValue", hashValue);
                    params.put("md5Value", md5Value);
                    params.put("deviceId", NeoUtils.getDEVICE_ID(forgotPasswords.activity));
                    params.put("timestamp", timeToNow);

                    String json = NeoUtils.getJson(params);
                    // Line breaks are stripped from secret, iv and each encoded output so they
                    // concatenate and travel as single-line strings.
                    String siv=NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
                    String iv=NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");

                    // body is encrypted with secret and iv; both are sent RSA-encrypted with the public key
                    String data = NeoUtils.getData(json, siv, iv).replaceAll("\r\n|\r|\n","");
                    String secret = NeoUtils.getRSA(iv + siv, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

                    // runParams repeats the plain identity fields and the username beside the
                    // encrypted data; post also receives data and the RSA-wrapped secret as
                    // separate arguments.
                    HashMap<String,Object> runParams=new HashMap<>();

                    runParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    runParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    runParams.put("opId", NeoData.getInstance().getOpId());
                    runParams.put("gameId", NeoData.getInstance().getGameId());
                    runParams.put("username", account);
                    runParams.put("data", data);
                    new HttpResult().post(NeoUrl.forgot(), runParams, data, secret,(new LVCallback() {
                        @Override
                        public boolean call(Object... values) {
                            // values[0] is read as an integer status; 1 means a body is in
                            // values[1], and any other value shows a generic toast.
                            if(Integer.valueOf(values[0].toString())==1){
                                try {
                                    JSONObject bodyObject = new JSONObject(values[1].toString());

                                    // code, data, msg and type are all required: getInt and
                                    // getString throw JSONException on a missing key, which the
                                    // catch below only logs, so no toast appears.
                                    int code = bodyObject.getInt("code");

                                    String dt=bodyObject.getString("data");

                                    String msg=bodyObject.getString("msg");
                                    int type =bodyObject.getInt("type");

                                    if (code == 0) {
                                        ProgressUtil.getInstance().closeProgressDialog();
                                        // On success, data is decrypted with the same siv and iv
                                        // that encrypted this request's body, captured from the
                                        // worker thread.
                                        String meail=NeoUtils.decryptFromBase64(dt, siv, iv).replaceAll("\r\n|\r|\n","");
                                        // Toasts appear only when type is 1; with any other type a
                                        // code of 0 still returns to the login view, silently.
                                        if(type==1) {

                                            // fpt2 is preset, so if reading the server URL throws,
                                            // the default text still prefixes the decrypted value
                                            // in the toast.
                                            String fpt2 = StringCache.getInstance().values.get("Neo_forgot_ok_text2").toString();
                                            try {
                                                if (NeoUrl.getServerUrl().contains("partnerhost")) {
                                                    fpt2 = StringCache.getInstance().values.get("Neo_forgot_ok_text2_pix").toString();
                                                }else{
                                                    fpt2 = StringCache.getInstance().values.get("Neo_forgot_ok_text2").toString();
                                                }
                                            }catch (Exception ex){
                                                NeoLog.e("forgotok get url Exception:"+ex.getLocalizedMessage());
                                            }

                                            ToastHelper.toast(forgotPasswords.activity, fpt2 + meail);
                                        }
                                        // View changes must run on the UI thread, and
                                        // runOnUiThread covers whichever thread calls back. layout
                                        // is the forgot page that ForgotPasswordClickListener
                                        // built.
                                        forgotPasswords.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layout.setVisibility(View.GONE);
                                                LoginView.getInstance().createLoginView(forgotPasswords.activity,dialog);
                                            }
                                        });
                                    }else{
                                        // A non-zero code leaves the forgot page open; the
                                        // server's msg is toasted only when type is 1.
                                        if(type==1) {
                                            ToastHelper.toast(forgotPasswords.activity, msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    NeoLog.e("JSONObject error："+e.getLocalizedMessage());
                                }
                                // This close also covers the catch path, so a malformed body does
                                // not leave the progress dialog showing.
                                ProgressUtil.getInstance().closeProgressDialog();
                            }else{
                                ToastHelper.toast(forgotPasswords.activity, "forgot error!");
                                ProgressUtil.getInstance().closeProgressDialog();
                            }
                            return false;
                        }
                    }));

                } catch (java.lang.Exception e) {
                    NeoLog.e("HttpResult error："+e.getLocalizedMessage());
                }
                // Reached after post returns or after its exception is logged, so the worker
                // closes the progress dialog as well as the callback.
                ProgressUtil.getInstance().closeProgressDialog();
            }
        });
    }
}
