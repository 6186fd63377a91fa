/*
 * Click handler for a back control in a login dialog: it hides the given layout and has the
 * LoginDialog singleton put the login view back into the same dialog.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;

public class DialogBackClickListener implements View.OnClickListener {
    public final ActivityHolder page;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public DialogBackClickListener(ActivityHolder page, RelativeLayout layout, Dialog dialog) {
        this.page = page;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The swap happens only when NeoUtils.onCheck returns false for the "neoback" key;
        // otherwise the click does nothing.
        if(!NeoUtils.onCheck("neoback",page.activity,true)){

            this.layout.setVisibility(View.GONE);
            LoginDialog.getInstance().addLoginView(this.dialog);
        }
    }
}
