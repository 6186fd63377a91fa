/*
 * Click handler that closes the owner's dialog through DialogHost.dismissDialog on every click.
 */
package app.login.new_.else_;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final DialogHost owner;

    public BackClickListener(DialogHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismissDialog();
    }
}
