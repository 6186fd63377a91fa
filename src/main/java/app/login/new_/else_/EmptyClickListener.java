package app.login.new_.else_;

import android.view.View;

/**
 * Taps do nothing, and the page argument is not kept.
 */
public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(LoginView page) {
    }

    @Override
    public void onClick(View view) {
    }
}
