/*
 * Shows or hides the password on a LoginView. Each click flips page.passwordShown through
 * LoginView.setPasswordShown, switches the input between plain and masked display, and swaps the
 * toggle icon to match. The flag, the transformation and the icon must stay in step, because the
 * next click chooses its branch from the flag alone.
 */
package app.login.new_.else_;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;
import app.sdk.core.login.view.LoginView;

public class PasswordToggleClickListener implements View.OnClickListener {
    public final LoginView page;
    public final TextView toggleView;

    public PasswordToggleClickListener(LoginView page, TextView toggleView) {
        this.page = page;
        this.toggleView = toggleView;
    }

    @Override
    public void onClick(View view) {
        if (!page.passwordShown) {
            LoginView.setPasswordShown(page, true);
            // HideReturnsTransformationMethod displays the typed characters as they are, which
            // reveals the password.
            page.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // A new BitmapDrawable is built from the bundled image on every click, using the
            // activity's resources for density.
            toggleView.setBackground(new BitmapDrawable(page.activity.getResources(), ResUtil.getBitmap(page.activity,"fenlevo/img/show_view")));
        } else {
            LoginView.setPasswordShown(page, false);
            page.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggleView.setBackground(new BitmapDrawable(page.activity.getResources(), ResUtil.getBitmap(page.activity,"fenlevo/img/show_view_off")));
        }
    }
}
