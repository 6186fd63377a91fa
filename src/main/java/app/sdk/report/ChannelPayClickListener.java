/*
 * Marks payment option 2 as chosen in the shared PayViewDialog and swaps drawables so the second
 * option layout looks selected and the first looks normal.
 */
package app.sdk.report;

import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class ChannelPayClickListener implements View.OnClickListener {
    public final PayViewDialog payContext;

    public ChannelPayClickListener(PayViewDialog payViewDialog) {
        payContext = payViewDialog;
    }

    @Override
    public void onClick(View v) {
        // PayOrderClickListener reads this value when the order button is pressed.
        payContext.selectedOption = 2;
        payContext.secondOptionLayout.setBackgroundResource(ResUtil.getInstance(payContext.activity).getIdentifier("pay_layout_selected", "drawable"));
        if (payContext.firstOptionLayout != null) {
            payContext.firstOptionLayout.setBackgroundResource(ResUtil.getInstance(payContext.activity).getIdentifier("pay_layout_normal", "drawable"));
        }
    }
}
