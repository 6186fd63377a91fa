/*
 * Requests a bind verification code for the typed email and throttles the button. After the
 * address is validated, it opens the progress dialog and runs BindCodeTask on a worker thread. It
 * also starts a 120 second countdown that disables the button and shows the seconds left, then
 * enables the button again when the count ends.
 */
package app.account.bind;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.shield.StringCache;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class GetCodeClickListener implements View.OnClickListener {
    private final BindPage holder;
    private final TextView codeButton;

    public GetCodeClickListener(BindPage holder, TextView codeButton) {
        this.holder = holder;
        this.codeButton = codeButton;
    }

    @Override
    public void onClick(View v) {
        NeoLog.i("Click refresh。。。。。。");
        NeoLog.i("get bind code");
        // Unlike the bind buttons, this handler has no onCheck gate, and an empty field returns
        // silently.
        String account = holder.emailInput.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(account)) return;

        if (NeoUtils.isEmail(account)) {
            NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, account);
            try {
                NeoLog.i("android bindCodeHttp########");
                ProgressUtil.getInstance().openProgressDialog(holder.activity);
                ThreadUtil.runInSubThread(new BindCodeTask(holder, account));
                // The timer runs 120000 ms and ticks every 1000 ms; a tick with 95400 ms left
                // shows the label followed by "(95)", because integer division drops the fraction.
                new CountDownTimer(120000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            String text = StringCache.getInstance().values.get("Neo_getbindcode") + "";
                            // The button is disabled on each tick and enabled only in onFinish, so
                            // a second request waits out the full countdown.
                            codeButton.setEnabled(false);
                            codeButton.setText(text + "(" + millisUntilFinished / 1000 + ")");
                        } catch (Exception e) {
                            NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            String text = StringCache.getInstance().values.get("Neo_getbindcode") + "";
                            codeButton.setEnabled(true);
                            codeButton.setText(text);
                        } catch (Exception e) {
                            NeoLog.e("onFinish Exception:" + e.getLocalizedMessage());
                        }
                    }
                }.start();
            } catch (Exception e) {
                NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
            }
        } else {
            // A non-empty value that isEmail rejects shows Neo_not_neEmail and starts nothing.
            ToastHelper.toast(holder.activity, StringCache.getInstance().values.get("Neo_not_neEmail") + "");
        }
    }
}
