/*
 * Closes a payment-success screen when run: finishes the owning SupportActivity, dismisses the
 * PayViewDialog singleton, then logs a pay-success click event.
 */
package app.account;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.SupportActivity;

import app.sdk.report.PayViewDialog;

public class PayCloseRunnable implements Runnable {
    public final SupportActivity owner;

    public PayCloseRunnable(SupportActivity owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        NeoLog.e("关闭支付成功页面");
        owner.finish();
        //自定义弹框
        PayViewDialog.getInstance().dismiss();
        //打点
        NeoUtils.logOnClick("dc_neo_sdk_pay_success",0);
    }
}
