/*
 * Handles the bind page's back button: when NeoUtils.onCheck for "bindBack" returns false, the
 * BindPage is dismissed.
 */
package app.account.bind;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;

public class BackClickListener implements View.OnClickListener {
    private final BindPage holder;

    public BackClickListener(BindPage holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!NeoUtils.onCheck("bindBack", holder.activity, true)) {
            holder.dismiss();
        }
    }
}
