/*
 * When run, builds and shows a confirmation dialog for claiming a bind reward. BindDialog.builder
 * and BindDialog.confirmDialog serve as shared state, so a visible dialog is not built again.
 * Cancelling only closes the dialog. Confirming runs ExchangeTask on a worker thread and tells it
 * whether to send the pathId, which also decides the exchange endpoint.
 */
package app.account.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.shield.StringCache;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;

public class ExchangeDialog implements Runnable {
    private final BindDialog holder;
    private final Activity activity;
    private final GameData gameData;
    private final String pathId;

    public ExchangeDialog(BindDialog holder, Activity activity, GameData gameData, String pathId) {
        this.holder = holder;
        this.activity = activity;
        this.gameData = gameData;
        this.pathId = pathId;
    }

    @Override
    public void run() {
        // A new dialog is built only when none exists or the stored one is not showing, so
        // repeated runs don't stack dialogs.
        if (holder.confirmDialog == null || !holder.confirmDialog.isShowing()) {
            // The theme id is looked up by the name "neoDialog" among style resources, through the
            // same manager context that the dialog is built on.
            int dialogTheme = ResUtil.getInstance(NeoManager.getInstance().getContext())
                    .getIdentifier("neoDialog", "style");
            holder.builder = new AlertDialog.Builder(NeoManager.getInstance().getContext(), dialogTheme);
            holder.confirmDialog = holder.builder.setTitle("")
                    .setMessage(StringCache.getInstance().values.get("Neo_rewardtext3") + "")
                    .setNegativeButton(StringCache.getInstance().values.get("Neo_rewardtext4") + "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(StringCache.getInstance().values.get("Neo_rewardtext5") + "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // The pathId variant, which posts to bindExchangeUrl, is
                                    // chosen only when BindManager reports the email bound and its
                                    // email reward not yet taken. Every other case uses
                                    // bindExchangePhoneUrl.
                                    if (BindManager.getInstance().isEmailBound &&
                                            !BindManager.getInstance().isEmailReward) {
                                        ThreadUtil.runInSubThread(new ExchangeTask(holder, activity, true,
                                                pathId, gameData));
                                    } else {
                                        ThreadUtil.runInSubThread(new ExchangeTask(holder, activity, false,
                                                pathId, gameData));
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }
    }
}
