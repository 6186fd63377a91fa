/*
 * Handles the bind confirm button by reading the page's inputs, checking them and starting a bind
 * request on a worker thread. Whether emailInput is visible decides which form is read. The email
 * branch fills BindPage.pendingAccount and pendingCode and hands them to BindEmailTask. The phone
 * branch fills pendingCode and hands the mobile number, code and dialing code to PhoneBindTask.
 * The progress dialog opens on the UI thread before either task starts, and PhoneBindTask closes
 * it in its finally block.
 */
package app.account.bind;

import android.text.TextUtils;
import android.view.View;

import app.shield.StringCache;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class BindConfirmClickListener implements View.OnClickListener {
    private final BindPage holder;

    public BindConfirmClickListener(BindPage holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless NeoUtils.onCheck for "toBind" returns false.
        if (!NeoUtils.onCheck("toBind", holder.activity, true)) {
            if (holder.emailInput.getVisibility() == View.VISIBLE) {
                holder.pendingAccount = holder.emailInput.getText().toString().trim().replaceAll(" ", "");
                holder.pendingCode = holder.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");

                // An empty account returns silently with no toast, while an empty code shows the
                // Neo_code_null message.
                if (TextUtils.isEmpty(holder.pendingAccount)) return;
                if (TextUtils.isEmpty(holder.pendingCode)) {
                    ToastHelper.toast(holder.activity, StringCache.getInstance().values.get("Neo_code_null") + "");
                    return;
                }

                // Only an address that NeoUtils.isEmail accepts is sent; any other value toasts
                // Neo_not_neEmail.
                if (NeoUtils.isEmail(holder.pendingAccount)) {
                    NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0, holder.pendingAccount);
                    NeoLog.i("neo bind up:" + holder.pendingAccount);
                    try {
                        String account = holder.pendingAccount;
                        String code = holder.pendingCode;
                        NeoLog.i("android bindEmailHttp########");
                        ProgressUtil.getInstance().openProgressDialog(holder.activity);
                        ThreadUtil.runInSubThread(new BindEmailTask(holder, account, code));
                    } catch (Exception e) {
                        NeoLog.i("neo bind is Exception:" + e.getLocalizedMessage());
                    }
                } else {
                    ToastHelper.toast(holder.activity, StringCache.getInstance().values.get("Neo_not_neEmail") + "");
                }
            } else {
                String mobile = holder.phoneCodeInput.getText().toString().trim().replaceAll(" ", "");
                // Label text such as " +86" is trimmed and loses its "+", which leaves "86", the
                // form PhoneBindTask sends as phoneCode.
                String phoneCode = holder.countryCodeText.getText().toString().trim().replace("+", "");
                holder.pendingCode = holder.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");

                if (TextUtils.isEmpty(mobile)) return;
                if (TextUtils.isEmpty(holder.pendingCode)) {
                    ToastHelper.toast(holder.activity, StringCache.getInstance().values.get("Neo_code_null") + "");
                    return;
                }

                NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0, mobile);
                NeoLog.i("neo bind up:" + mobile);
                try {
                    String code = holder.pendingCode;
                    NeoLog.i("android bindPhoneHttp########");
                    ProgressUtil.getInstance().openProgressDialog(holder.activity);
                    ThreadUtil.runInSubThread(new PhoneBindTask(holder, code, mobile, phoneCode));
                } catch (Exception e) {
                    NeoLog.i("neo bind is Exception:" + e.getLocalizedMessage());
                }
            }
        }
    }
}
