/*
 * Marks payment option 1 as chosen in the shared PayViewDialog and swaps drawables so the first
 * option layout looks selected and the second looks normal.
 */
package app.sdk.report;

import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class OfficialPayClickListener implements View.OnClickListener {
    public final PayViewDialog payContext;

    public OfficialPayClickListener(PayViewDialog payViewDialog) {
        payContext = payViewDialog;
    }

    @Override
    public void onClick(View v) {
        // Option 1 is also the value PayOrderClickListener falls back to when the selection is
        // neither 1 nor 2.
        payContext.selectedOption = 1;
        payContext.firstOptionLayout.setBackgroundResource(ResUtil.getInstance(payContext.activity).getIdentifier("pay_layout_selected", "drawable"));
        if (payContext.secondOptionLayout != null) {
            payContext.secondOptionLayout.setBackgroundResource(ResUtil.getInstance(payContext.activity).getIdentifier("pay_layout_normal", "drawable"));
        }
    }
}
