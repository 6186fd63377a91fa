/*
 * Click handler whose onClick has no effect, so the view it is set on gets clicks that trigger
 * nothing.
 */
package app.login.new_.else_;

import android.view.View;
import app.sdk.core.login.view.LoginView;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(LoginView page) {
    }

    @Override
    public void onClick(View view) {
    }
}
