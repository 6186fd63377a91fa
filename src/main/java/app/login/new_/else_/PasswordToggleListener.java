/*
 * Flips a DialogHost's password field between plain and masked text on each click, and swaps the
 * eye icon to match.
 */
package app.login.new_.else_;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * 密码旁边 显示密码*点击事件
 */
public class PasswordToggleListener implements View.OnClickListener {
    /**
     * The host's fields are read at click time, so the password field in use is the one from the
     * host's latest build.
     */
    public final DialogHost owner;

    public final TextView icon;

    public PasswordToggleListener(DialogHost owner, TextView icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        TextView eyesIcon = icon;
        // The current state comes from owner.showPassword, which buildDialogView resets to false.
        // The first click after each build therefore reveals the password.
        if (!owner.showPassword) {
            DialogHost.setShowPassword(owner, true);
            // HideReturnsTransformationMethod shows the characters as typed;
            // PasswordTransformationMethod in the other branch masks them again.
            owner.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyesIcon.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/show_view")));
        } else {
            DialogHost.setShowPassword(owner, false);
            owner.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyesIcon.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/show_view_off")));
        }
    }
}
