/*
 * Holds only a SignUpPanel reference. Each click reads form.enabled and rewrites four things on
 * the panel together: the flag, agreeCheckBox's icon, submitButton's background and its binding
 * through bindSubmitButton.
 */
package app.login.new_.else_;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;

/**
 * Toggles form.enabled with matching visuals. true pairs with the on_in icon, a
 * colorMediumSeaGreen submit button and bindSubmitButton(true), as SignUpDialogClickListener
 * builds it. false pairs with no_in, neo_text_color and bindSubmitButton(false).
 */
public class RememberMeToggleListener implements View.OnClickListener {
    public final SignUpPanel form;

    public RememberMeToggleListener(SignUpPanel form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        // Both branches build a new drawable on every click instead of reusing one.
        if (!this.form.enabled) {
            this.form.enabled = true;
            this.form.agreeCheckBox.setBackground(new BitmapDrawable(this.form.activity.getResources(),
                    ResUtil.getBitmap(this.form.activity, "fenlevo/img/on_in")));
            this.form.submitButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.form.activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10.0F));
            // bindSubmitButton runs last, after the flag and visuals are updated, so it sees
            // form.enabled already changed.
            this.form.bindSubmitButton(true);
        } else {
            this.form.enabled = false;
            this.form.agreeCheckBox.setBackground(new BitmapDrawable(this.form.activity.getResources(),
                    ResUtil.getBitmap(this.form.activity, "fenlevo/img/no_in")));
            this.form.submitButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.form.activity, "neo_text_color"), Color.WHITE, 0, 10.0F));
            this.form.bindSubmitButton(false);
        }
    }
}
