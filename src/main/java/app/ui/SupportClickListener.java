/*
 * Opens support by passing the center's activity and NeoManager's current game data to
 * LoginManager.openSupport. It leaves dismissible unchanged, so the back key can still close the
 * center.
 */
package app.ui;

import android.view.View;

import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

public class SupportClickListener implements View.OnClickListener {
    public final UserCenterDialog owner;

    public SupportClickListener(UserCenterDialog userCenterDialog) {
        owner = userCenterDialog;
    }

    @Override
    public void onClick(View v) {
              LoginManager.getInstance().openSupport(owner.activity, NeoManager.getInstance().getGameData());
    }
}
