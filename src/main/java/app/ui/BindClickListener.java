/*
 * Opens the bind page from the user center. It first stops the back key from closing the center,
 * then gives BindManager the center's activity and shows BindPage on it.
 */
package app.ui;

import android.view.View;

import app.account.bind.BindManager;
import app.account.bind.BindPage;

public class BindClickListener implements View.OnClickListener {
    public final UserCenterDialog userCenterDialog;

    public BindClickListener(UserCenterDialog userCenterDialog) {
        this.userCenterDialog = userCenterDialog;
    }

    @Override
    public void onClick(View v) {
        userCenterDialog.dismissible = false;
        BindManager.getInstance().activity = userCenterDialog.activity;
        BindPage.getInstance().show(userCenterDialog.activity);
    }
}
