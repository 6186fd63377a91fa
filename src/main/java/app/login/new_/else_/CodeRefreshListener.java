/*
 * Click handler that logs the press and asks NeoUtils to refresh the code view; it keeps no state.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import app.sdk.core.login.view.LoginView;

public class CodeRefreshListener implements View.OnClickListener{
    public CodeRefreshListener(LoginView loginView) {}

    @Override
    public void onClick(View view) {
        NeoLog.i("codeView refreshcode:");
        NeoUtils.refreshcode(true);
    }
}
