/*
 * Opens a drop-down of saved account names beneath the owner's email field when clicked. The owner
 * LoginView supplies the activity, inflater, account list and anchor views. It is also registered
 * as the item-click, delete-click and dismiss listener, so later events from the popup go back to
 * it. The new PopupWindow is stored on the owner in accountPopup.
 */
package app.login.new_.else_;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import app.sdk.core.login.view.LoginView;

public class AccountChoiceClickListener implements View.OnClickListener {
    public final LoginView owner;

    public AccountChoiceClickListener(LoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no saved accounts the click does nothing: the arrow image is not changed and no
        // popup is built.
        if (owner.accountNames.size() != 0) {
            owner.dropdownArrow.setBackground(
                    new BitmapDrawable(owner.activity.getResources(),
                            ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));

            ResUtil res = ResUtil.getInstance(owner.activity);
            View listRoot = owner.layoutInflater
                    .inflate(res.getLayoutId("neo_select_list"), null);
            final RelativeLayout menuListLayout = listRoot.findViewById(res.getIdentifier("input_select_listlayout", "id"));
            final ListView listView = listRoot.findViewById(res.getIdentifier("input_select_list", "id"));
            listView.setDividerHeight(0);

            NeoLog.i("showAccountChoiceWindow mAccounts:" + owner.accountNames.size());
            AccountListAdapter adapter = new AccountListAdapter(owner.activity, owner.accountNames);
            adapter.setOnItemClickListener(owner);
            adapter.setOnDelBtnClickListener(owner);
            listView.setAdapter(adapter);
            // The width matches the email field's measured width so the list lines up under it,
            // and the final true makes the window focusable.
            owner.accountPopup = new PopupWindow(menuListLayout, owner.emailInput.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            owner.accountPopup.setOutsideTouchable(true);
            owner.accountPopup.setFocusable(true);
            owner.accountPopup.setOnDismissListener(owner);
            owner.accountPopup.showAsDropDown(owner.emailInput, 0, 0);
        }
    }
}
