package app.ui;

import android.view.View;

import app.account.bind.BindDialogView;

public class BindClickListener implements View.OnClickListener {
    public final UserCenterDialog userCenterDialog;

    public BindClickListener(UserCenterDialog userCenterDialog) {
        this.userCenterDialog = userCenterDialog;
    }

    @Override
    public void onClick(View v) {
        // Stops back from closing the user center, which stays open beneath the bind dialog.
        userCenterDialog.dismissible = false;
        BindDialogView.getInstance().show(userCenterDialog.activity);
    }
}
