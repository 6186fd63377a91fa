/*
 * Reads the email and code fields into BindPage.pendingAccount and pendingCode and validates them.
 * It then opens the progress dialog and runs BindEmailTask with copies of both values on a worker
 * thread.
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

/**
 * Email-only bind button with the same checks and request as the email branch of
 * BindConfirmClickListener.
 */
public class EmailBindClickListener implements View.OnClickListener {
    private final BindPage holder;

    public EmailBindClickListener(BindPage holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The whole handler is skipped when NeoUtils.onCheck for "toBind" returns true.
        if (!NeoUtils.onCheck("toBind", holder.activity, true)) {
            // Every space is removed, not just those at the edges, and both values stay in the
            // BindPage fields after this click returns.
            holder.pendingAccount = holder.emailInput.getText().toString().trim().replaceAll(" ", "");
            holder.pendingCode = holder.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");

            // An empty account ends silently; an empty code shows the Neo_code_null string
            // instead.
            if (TextUtils.isEmpty(holder.pendingAccount)) return;
            if (TextUtils.isEmpty(holder.pendingCode)) {
                ToastHelper.toast(holder.activity, StringCache.getInstance().values.get("Neo_code_null") + "");
                return;
            }

            if (NeoUtils.isEmail(holder.pendingAccount)) {
                NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0, holder.pendingAccount);
                NeoLog.i("neo bind up:" + holder.pendingAccount);
                try {
                    // The task gets local copies, so a later click that overwrites the page fields
                    // does not change this request.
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
        }
    }
}
