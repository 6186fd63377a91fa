/*
 * Click handler that only writes a fixed error-level log line on each click and changes no state.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class ErrorLogClickListener implements View.OnClickListener {

    public ErrorLogClickListener(ActivityHolder page) {
    }

    @Override
    public void onClick(View view) {
        NeoLog.e("relative2 OnClick:");
    }
}
