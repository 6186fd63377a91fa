/*
 * Privacy link handler for the sign-up panel. Unless NeoUtils.onCheck returns true for privacy, it
 * recolors the panel's password label with neo_text2_color and opens the NeoUrl.privacy page
 * through LoginManager.showIntent.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.module.login.LoginManager;

/**
 * 预登录界面隐私条款点击事件
 */

public class PrivacyClickListener implements View.OnClickListener {
    public final SignUpPanel panel;

    public PrivacyClickListener(SignUpPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (NeoUtils.onCheck("privacy", panel.activity, true)) return;
        {
            panel.passwordLabel.setTextColor(NeoUtils.getColor(panel.activity, "neo_text2_color"));
            //跳转到web页面的隐私条款网页
            LoginManager.getInstance().showIntent(NeoUrl.privacy());
        }
    }
}
