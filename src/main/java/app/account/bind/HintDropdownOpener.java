/*
 * On a click, opens a popup list under the hint input for choosing between phone and email input.
 * It flips the phone arrow up and fills a list with the two labels. It then wires
 * HintDismissListener to restore the arrow and HintItemClickListener to apply the choice.
 */
package app.account.bind;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;

import java.util.ArrayList;

import app.shield.StringCache;

public class HintDropdownOpener implements View.OnClickListener {
    public final BindPage owner;

    public HintDropdownOpener(BindPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BindPage bp = this.owner;
        bp.phoneDropdownArrow.setBackground(
                new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));
        // The popup takes its width from this input's measured width, which stays 0 until the
        // input has been laid out.
        TextView displayTarget = bp.phoneHintInput;
        ResUtil resUtil = ResUtil.getInstance(bp.activity);
        // Order matters: HintItemClickListener treats position 0 as phone and any other position
        // as email.
        ArrayList<Object> entries = new ArrayList<>();
        entries.add(StringCache.getInstance().values.get("Neo_phone"));
        entries.add(StringCache.getInstance().values.get("Neo_new_neoEmail"));
        ListView dropList = new ListView(bp.activity);
        // With a divider height of 0, no lines separate the rows built from the item_auto_hint
        // layout.
        dropList.setDividerHeight(0);
        dropList.setAdapter(new ArrayAdapter(bp.activity, resUtil.getLayoutId("item_auto_hint"), entries));
        RelativeLayout root = new RelativeLayout(bp.activity);
        root.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 20.0F));
        root.addView(dropList);
        // The popup is as wide as the hint input and wraps its content height. It is
        // focusable, so a tap outside dismisses it.
        PopupWindow dropWindow = new PopupWindow(root,
                displayTarget.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dropWindow.setOutsideTouchable(true);
        dropWindow.setFocusable(true);
        dropWindow.setOnDismissListener(new HintDismissListener(bp));
        // The same entries list is passed on, so click positions map straight back to these
        // labels.
        dropList.setOnItemClickListener(new HintItemClickListener(bp, dropWindow, displayTarget, entries));
        dropWindow.showAsDropDown(displayTarget, 0, 0);
    }
}
