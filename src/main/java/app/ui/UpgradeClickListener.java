/*
 * Stops the back key from closing the user center, then shows the DialogHost dialog on the
 * center's activity.
 */
package app.ui;

import android.view.View;

import app.login.new_.else_.DialogHost;

public class UpgradeClickListener implements View.OnClickListener {
    public final UserCenterDialog owner;

    public UpgradeClickListener(UserCenterDialog userCenterDialog) {
        owner = userCenterDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismissible = false;
        DialogHost.getInstance().showDialog(owner.activity);
    }
}
