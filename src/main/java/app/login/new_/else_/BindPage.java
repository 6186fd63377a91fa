/*
 * Click handler that calls NeoUtils.refreshcode(false) on every click to update the verification
 * code.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;

//验证码更新
public class BindPage implements View.OnClickListener {
    public BindPage(SignUpPanel panel) {
    }
    @Override
    public void onClick(View view) {
        NeoUtils.refreshcode(false);
    }
}
