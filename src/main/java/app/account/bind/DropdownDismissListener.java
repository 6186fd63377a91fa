/*
 * When the country dropdown popup closes, the arrow beside the dialing code is reset to the
 * dropdown bitmap that ResUtil loads from the app's images.
 */
package app.account.bind;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownDismissListener implements PopupWindow.OnDismissListener {
    private final BindPage holder;

    public DropdownDismissListener(BindPage holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
        holder.countryDropdownArrow.setBackground(
                new BitmapDrawable(holder.activity.getResources(),
                        ResUtil.getBitmap(holder.activity, "fenlevo/img/dropdown"))
        );
    }
}
