/*
 * Applies a pick from the hint popup: it closes the popup, shows the chosen label as the input
 * hint, and switches the page between the phone fields and the email field. Position 0 shows the
 * country code, phone code and arrow and hides email; any other position does the reverse. It then
 * calls addEmailBindSection and sets the verification code input to numbers for phone or to text
 * for email.
 */
package app.account.bind;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.ArrayList;

public class HintItemClickListener implements AdapterView.OnItemClickListener {
    public final BindPage page;
    public final PopupWindow popup;
    public final TextView input;
    public final ArrayList items;

    public HintItemClickListener(BindPage page, PopupWindow popup, TextView input, ArrayList items) {
        this.page = page;
        this.popup = popup;
        this.input = input;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.popup.dismiss();
        // Two leading spaces pad the hint text inside the input.
        this.input.setHint("  " + this.items.get(position));
        NeoLog.i("show position:" + position);
        BindPage bp = this.page;
        if (position == 0) {
            // The visibility checks skip re-toggling when the page is already in the chosen mode.
            if (bp.countryCodeText.getVisibility() != View.VISIBLE) {
                bp.countryCodeText.setVisibility(View.VISIBLE);
                bp.phoneCodeInput.setVisibility(View.VISIBLE);
                bp.countryDropdownArrow.setVisibility(View.VISIBLE);
                bp.emailInput.setVisibility(View.GONE);
            }
        } else if (bp.emailInput.getVisibility() != View.VISIBLE) {
            bp.countryCodeText.setVisibility(View.GONE);
            bp.phoneCodeInput.setVisibility(View.GONE);
            bp.countryDropdownArrow.setVisibility(View.GONE);
            bp.emailInput.setVisibility(View.VISIBLE);
        }

        bp.addEmailBindSection(page.contentLayout);
        // This check runs after the toggle above, so it reads the mode just chosen.
        if (this.page.emailInput.getVisibility() != View.VISIBLE) {
            NeoLog.i("code set TYPE_CLASS_NUMBER。。。。。。");
            this.page.verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            NeoLog.i("code set TYPE_CLASS_TEXT。。。。。。");
            this.page.verifyCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
