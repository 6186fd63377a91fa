/*
 * Handles the order button of the payment dialog. When the NeoUtils check allows it, it makes sure
 * a payment option is set and asks PayManager for an order id, passing the dialog's activity, the
 * stored order parameters, NeoManager's game data and the callback.
 */
package app.sdk.report;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.pay.PayManager;

import java.util.Map;

public class PayOrderClickListener implements View.OnClickListener {
    public final PayViewDialog payContext;
    public final Map orderParams;
    public final InitCallBack callback;
    public PayOrderClickListener(PayViewDialog payViewDialog, Map orderParams, InitCallBack callback) {
        this.payContext = payViewDialog;
        this.orderParams = orderParams;
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        // The order request goes ahead only when onCheck for "pay" returns false; otherwise the
        // click does nothing.
        if (!NeoUtils.onCheck("pay", payContext.activity, true)) {
            // Any value other than 1 or 2, e.g. 0, is replaced by 1 and logged; both branches then
            // make the same order request.
            if (payContext.selectedOption != 1 && payContext.selectedOption != 2) {
                payContext.selectedOption = 1;
                NeoLog.i("未选择支付方式，默认官方支付：");
                PayManager.getInstance().getOrderId(payContext.activity, orderParams, NeoManager.getInstance().getGameData(), callback);
            } else {
                PayManager.getInstance().getOrderId(payContext.activity, orderParams, NeoManager.getInstance().getGameData(), callback);
            }
        }
    }
}
