/*
 * When the hint popup closes, by an item pick or an outside tap, this puts the phone dropdown
 * arrow back to its down image, undoing the up image that HintDropdownOpener sets on opening.
 */
package app.account.bind;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class HintDismissListener implements PopupWindow.OnDismissListener {
    public final BindPage owner;

    public HintDismissListener(BindPage owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        BindPage bp = this.owner;
        bp.phoneDropdownArrow.setBackground(
                new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropdown")));
    }
}
