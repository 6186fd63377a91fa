/*
 * Shows a non-cancelable "In Test" alert with the given message, built from the manager's context
 * and the host's back-key listener. The static shownDialog is shared by all instances, so a second
 * run does not stack another alert while one is still showing. The OK button only dismisses it.
 */
package sdk.review.new_;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

public class TestModeDialog implements Runnable{
    public final SdkInitializer host;
    public final String message;
    private static AlertDialog shownDialog;
    public TestModeDialog(SdkInitializer host,String message){
        this.host= host;
        this.message=message;
    }
    @Override
    public void run() {
        // Nothing is shown for a missing or finishing activity, though the dialog itself uses
        // NeoManager's context rather than the activity.
        if (host.activity != null && !host.activity.isFinishing()) {
            if (host.updateDialogBuilder == null || shownDialog == null || !shownDialog.isShowing()) {
                int styleId = ResUtil.getInstance(NeoManager.getInstance().getContext()).getIdentifier("neoDialog", "style");
                host.updateDialogBuilder = new AlertDialog.Builder(NeoManager.getInstance().getContext(),styleId);
                host.updateDialogBuilder.setCancelable(false);
                host.updateDialogBuilder.setOnKeyListener(host.backKeyListener);
                shownDialog = host.updateDialogBuilder.setTitle("In Test").setMessage(message).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        }else {
            NeoLog.i("Game is closed, do nothing");
        }
    }
}
