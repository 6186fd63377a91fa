/*
 * Backs an account drop-down list in which each row shows one account string and has a clickable
 * body and a delete button. Both row handlers cast the registered listener objects to LoginView
 * and work on its accountNames list, popup and input fields. This means setOnItemClickListener and
 * setOnDelBtnClickListener must be given a LoginView before any row is clicked. Selecting a row
 * fills the email and password inputs and moves that account to the front of the list. Deleting
 * removes matching records from the account_info preferences, the AccountStore cache and the list.
 */
package app.login.new_.else_;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.prefs.PreferenceUtil;
import app.account.AccountStore;
import app.sdk.core.login.view.LoginView;

public class AccountListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Row data. The constructor replaces this default with the caller's list reference, so
     * getCount and getView read the same object the caller holds.
     */
    public ArrayList<String> accounts = new ArrayList<String>();

    // 单击选项时的回调接口
    public interface OnItemClickListener {
    }

    /**
     * Set through setOnItemClickListener. The row click handler casts it to LoginView, so any
     * other implementation throws ClassCastException on click.
     */
    public OnItemClickListener itemClickListener;

    // 单击删除图片的回调接口
    public interface OnDeleteListener {
    }

    /**
     * Set through setOnDelBtnClickListener and cast to LoginView by the delete handler, under the
     * same rule as the item listener.
     */
    public OnDeleteListener deleteListener;

    public AccountListAdapter(Activity activity, ArrayList<String> accounts) {
        // The inflater comes from the activity, while getView resolves layout and id names against
        // the context from NeoManager.
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.accounts = accounts;
    }

    public void setOnDelBtnClickListener(OnDeleteListener onDeleteListener) {
        this.deleteListener = onDeleteListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //获取集合中的条目总数
    @Override
    public int getCount() {
        return accounts.size();
    }

    // 获取集合中的某个条目
    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    //获取当前条目的id
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever an account before it is removed.
        return position;
    }

    //获取列表项的视图
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ViewHolder控件缓存器，对控件ID的优化
        ViewHolder holder;
        Context context = NeoManager.getInstance().getContext();
        ResUtil resUtil = ResUtil.getInstance(context);
        // Only a new row is inflated and searched for its three child views. A recycled row reuses
        // the ViewHolder kept in its tag and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(resUtil.getLayoutId("neo_login_item"), null);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(resUtil.getIdentifier("input_selectitem_item", "id"));
            holder.accountText = (TextView) convertView
                    .findViewById(resUtil.getIdentifier("input_selectitem_account", "id"));
            holder.deleteButton = (ImageButton) convertView
                    .findViewById(resUtil.getIdentifier("input_selectitem_delete", "id"));
            // 将View对象holdr缓存起来
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both listeners are attached again on every bind, so the captured position always matches
        // the data now shown, even in a recycled row.
        holder.accountText.setText(accounts.get(position));
        // 单击条目
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginView loginDialog = (LoginView) itemClickListener;
                loginDialog.accountPopup.dismiss();
                loginDialog.emailInput.setText(loginDialog.accountNames.get(position));
                // The password is filled only when the AccountStore cache exists, and the selected
                // account name is used as the cache key.
                if (AccountStore.getInstance().getAccountCache() != null) {
                    loginDialog.passwordInput.setText(AccountStore.getInstance().getAccountCache()
                            .get(loginDialog.accountNames.get(position)).toString());
                }
                // 将选中的账号移到列表首位
                String selected = loginDialog.accountNames.get(position);
                ArrayList<String> accountList = loginDialog.accountNames;
                if (accountList != null && accountList.size() > 0) {
                    int size = loginDialog.accountNames.size();
                    // Swaps every match with index 0. Example: with [a, b, c] and c selected at i
                    // = 2, first = a and the list becomes [c, b, a]; later iterations find a at
                    // index 2 and change nothing.
                    for (int i = 0; i < size; i++) {
                        if (selected.equals(loginDialog.accountNames.get(i))) {
                            String first = loginDialog.accountNames.get(0);
                            ArrayList<String> list = loginDialog.accountNames;
                            list.set(0, list.get(i));
                            loginDialog.accountNames.set(i, first);
                        }
                    }
                }
            }
        });
        // 单击删除按钮
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginView loginDialog = (LoginView) deleteListener;
                // The popup is dismissed before any data changes.
                loginDialog.accountPopup.dismiss();
                Context dialogContext = loginDialog.activity;
                // The account name is read before the list changes, because a later removal shifts
                // positions.
                String account = loginDialog.accountNames.get(position);
                // 删除本地保存的该账号记录
                try {
                    Map<String, ?> all;
                    // Every read and write of the account_info preferences here holds the
                    // PreferenceUtil class lock.
                    synchronized (PreferenceUtil.class) {
                        all = dialogContext.getSharedPreferences("account_info", Context.MODE_PRIVATE).getAll();
                    }
                    NeoLog.i("allContent.account\uff1a" + account);
                    for (Map.Entry entry : (Set<Map.Entry>) (Set) all.entrySet()) {
                        // Keys must parse as long and values must be JSON with an account field.
                        // Otherwise the throw lands in the catch below, which ends the scan and
                        // leaves the remaining entries untouched.
                        long logTime = Long.valueOf((String) entry.getKey());
                        NeoLog.i("deletsPreferences logTime:" + logTime);
                        String userName = new JSONObject(entry.getValue().toString()).getString("account");
                        NeoLog.i("deletsPreferences userName:" + userName);
                        // Every record whose account field equals the deleted name is removed, so
                        // duplicate records for one account are all cleared. commit writes each
                        // removal synchronously.
                        if (userName.equals(account)) {
                            NeoLog.i("deletsPreferences account!");
                            String key = "" + logTime;
                            synchronized (PreferenceUtil.class) {
                                SharedPreferences.Editor editor = dialogContext
                                        .getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
                                editor.remove(key);
                                editor.commit();
                            }
                        }
                    }
                } catch (Exception e) {
                    NeoLog.e("checkAccountInfo Exception:" + e.getMessage());
                    e.printStackTrace();
                }
                // The branch depends on whether the deleted account is the one currently typed in
                // the email input.
                if (loginDialog.emailInput.getText().toString().equals(loginDialog.accountNames.get(position))) {
                    NeoLog.i("onDelBtnClicked:");
                    if (AccountStore.getInstance().getAccountCache() != null) {
                        AccountStore session = AccountStore.getInstance();
                        String removed = loginDialog.accountNames.get(position);
                        Map<String, Object> savedAccounts = session.accountCache;
                        if (savedAccounts != null) {
                            savedAccounts.remove(removed);
                        }
                    }
                    // After the removal, the inputs switch to the new first account, or are
                    // cleared when the list is empty. The password is looked up in the cache only
                    // for a non-empty name.
                    loginDialog.accountNames.remove(position);
                    String next = "";
                    if (loginDialog.accountNames.size() != 0) {
                        next = loginDialog.accountNames.get(0);
                    }
                    loginDialog.emailInput.setText(next);
                    if (AccountStore.getInstance().getAccountCache() != null && !TextUtils.isEmpty(next)) {
                        loginDialog.passwordInput.setText(
                                AccountStore.getInstance().getAccountCache().get(next).toString());
                    } else {
                        loginDialog.passwordInput.setText("");
                    }
                } else {
                    // Deleting an account that is not shown only updates the cache and the list,
                    // and both inputs keep their text.
                    NeoLog.i("onDelBtnClicked not NUM 1 user:");
                    if (AccountStore.getInstance().getAccountCache() != null) {
                        AccountStore session = AccountStore.getInstance();
                        String removed = loginDialog.accountNames.get(position);
                        Map<String, Object> savedAccounts = session.accountCache;
                        if (savedAccounts != null) {
                            savedAccounts.remove(removed);
                        }
                    }
                    loginDialog.accountNames.remove(position);
                }
            }
        });
        return convertView;
    }

    // Holder控件缓存器
    public static class ViewHolder {
        /**
         * Cached child views of one row, stored in the row's tag by getView.
         */
        public RelativeLayout itemLayout;
        public TextView accountText;
        public ImageButton deleteButton;
    }
}
