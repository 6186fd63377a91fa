/*
 * On a click, switches the country-code arrow to its up image and opens BindPage's code hint list,
 * anchored on the phone row.
 */
package app.account.bind;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownToggleListener implements View.OnClickListener {
    public final BindPage owner;

    public DropdownToggleListener(BindPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.countryDropdownArrow.setBackground(
                new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));
        BindPage.showCodeHints(owner, owner.phoneRow);
    }
}
