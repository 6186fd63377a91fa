/*
 * On click, calls LoginManager.openSupport with the holder's activity and null, unless
 * NeoUtils.onCheck with the key 'kefu' returns true, in which case nothing happens.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.module.login.LoginManager;

public class SupportClickListener implements View.OnClickListener {
    public final ActivityHolder holder;

    public SupportClickListener(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!NeoUtils.onCheck("kefu", holder.activity, true)) {
            LoginManager.getInstance().openSupport(holder.activity, null);
        }
    }
}
