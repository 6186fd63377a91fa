/*
 * Handles taps on a bind page's verification-code button. It reads the email field or the phone
 * and country-code fields, depending on which input is visible, and passes the cleaned value to
 * BindCodeTask or BindPhoneTask on a background thread while a progress dialog shows. Once a
 * request has started, the button is disabled and counts down for two minutes before it can be
 * used again. All input is read from the shared BindPage when the click happens.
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

public class BindCodeClickListener implements View.OnClickListener {

    public final BindPage loginPage;
    public final TextView codeButton;

    public BindCodeClickListener(BindPage loginPage, TextView codeButton) {
        this.loginPage = loginPage;
        this.codeButton = codeButton;
    }

    @Override //验证码事件
    public void onClick(View view) {
        NeoLog.i("Click refresh。。。。。。");
        // Email mode is chosen only when the email field is VISIBLE; GONE or INVISIBLE falls
        // through to the phone path.
        if (this.loginPage.emailInput.getVisibility() == View.VISIBLE) {
            NeoLog.i("setPhoneRefresh get emailid");
            String emailID = this.loginPage.emailInput.getText().toString().trim().replaceAll(" ", "");
            // An empty address returns without a toast. Like the invalid case below, it skips the
            // countdown, so the button stays enabled.
            if (TextUtils.isEmpty(emailID)) {
                return;
            }
            if (!NeoUtils.isEmail(emailID)) {
                ToastHelper.toast(this.loginPage.activity, "" + String.valueOf(StringCache.getInstance().values.get("Neo_not_neEmail")));
                return;
            }
            NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, emailID);
            NeoLog.i("android bindCodeHttp########");
            ProgressUtil.getInstance().openProgressDialog(this.loginPage.activity);
            ThreadUtil.runInSubThread(new BindCodeTask(this.loginPage, emailID));
        } else {
            NeoLog.i("setPhoneRefresh get phoneId");
            String mobile = this.loginPage.phoneCodeInput.getText().toString().trim().replaceAll(" ", "");
            // Only the plus sign is stripped, so "+86" is sent as "86"; the country code is not
            // checked for emptiness.
            String countryCode = this.loginPage.countryCodeText.getText().toString().trim().replace("+", "");
            if (TextUtils.isEmpty(mobile)) {
                return;
            }
            NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, mobile);
            NeoLog.i("android phoneCodeHttp########");
            ProgressUtil.getInstance().openProgressDialog(this.loginPage.activity);
            ThreadUtil.runInSubThread(new BindPhoneTask(this.loginPage, mobile, countryCode));
        }
        try {
            // 120000 ms in 1000 ms steps gives about 120 ticks. This is reached only after a
            // request has started, because every rejected input returned earlier.
            new CountDownTimer(120000, 1000) {
                @Override // android.os.CountDownTimer
                public void onTick(long millisUntilFinished) {
                    try {
                        String buttonText = "" + String.valueOf(StringCache.getInstance().values.get("Neo_getbindcode"));
                        codeButton.setEnabled(false);
                        // Integer division truncates the remaining time, so 119500 ms shows as
                        // "(119)" after the localized label.
                        codeButton.setText(buttonText + "(" + (millisUntilFinished / 1000) + ")");
                    } catch (Exception e) {
                        NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                    }
                }

                @Override // android.os.CountDownTimer
                public void onFinish() {
                    // Re-enables the button and restores the label without the seconds suffix.
                    try {
                        String buttonText = "" + String.valueOf(StringCache.getInstance().values.get("Neo_getbindcode"));
                        codeButton.setEnabled(true);
                        codeButton.setText(buttonText);
                    } catch (Exception e) {
                        NeoLog.e("onFinish Exception:" + e.getLocalizedMessage());
                    }
                }
            }.start();
        } catch (Exception e) {
            NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
        }
    }
}
