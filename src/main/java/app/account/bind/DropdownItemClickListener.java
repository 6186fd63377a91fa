package app.account.bind;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * items is a raw ArrayList. Each entry is the key used to look up the dialing code in
 * BindDataHolder.
 */
public class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    private final BindPage holder;
    private final PopupWindow popup;
    private final ArrayList items;

    public DropdownItemClickListener(BindPage holder, PopupWindow popup, ArrayList items) {
        this.holder = holder;
        this.popup = popup;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        // Writes text such as " +86". BindConfirmClickListener strips the space and "+" before sending.
        holder.countryCodeText.setText(" +" + BindDataHolder.getInstance().cache.get(items.get(position)));
    }
}
