/*
 * Opens the terms page: once NeoUtils.onCheck with the "terms" key lets the click through, the
 * panel's accountLabel is recoloured to neo_text2_color and LoginManager is asked to show
 * NeoUrl.terms().
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.module.login.LoginManager;

public class TermsClickListener implements View.OnClickListener {
    public final SignUpPanel form;

    public TermsClickListener(SignUpPanel form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        if(NeoUtils.onCheck("terms", this.form.activity, true)){return;}
        this.form.accountLabel.setTextColor(NeoUtils.getColor(this.form.activity, "neo_text2_color"));
        LoginManager.getInstance().showIntent(NeoUrl.terms());
    }
}
