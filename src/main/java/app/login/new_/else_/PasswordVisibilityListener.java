package app.login.new_.else_;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * Switches passwordInput between plain and masked text. form.passwordShown is the state read here:
 * false means the text is masked, so a click reveals it and shows the show_view icon.
 */
public class PasswordVisibilityListener implements View.OnClickListener {
    public final SignUpPanel form;
    public final TextView toggleView;

    public PasswordVisibilityListener(SignUpPanel form, TextView toggleView) {
        this.form = form;
        this.toggleView = toggleView;
    }

    @Override
    public void onClick(View v) {
        if (!this.form.passwordShown) {
            // The flag changes through SignUpPanel.setPasswordShown before the input and icon
            // do.
            SignUpPanel.setPasswordShown(this.form, true);
            this.form.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.toggleView.setBackground(new BitmapDrawable(this.form.activity.getResources(),
                    ResUtil.getBitmap(this.form.activity, "fenlevo/img/show_view")));
        } else {
            SignUpPanel.setPasswordShown(this.form, false);
            this.form.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.toggleView.setBackground(new BitmapDrawable(this.form.activity.getResources(),
                    ResUtil.getBitmap(this.form.activity, "fenlevo/img/show_view_off")));
        }
    }
}
