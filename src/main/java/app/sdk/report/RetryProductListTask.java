/*
 * Timer task that runs MPayManager.queryProducts again with the manager's stored activity and the
 * shared static callback.
 */
package app.sdk.report;

import java.util.TimerTask;

public class RetryProductListTask extends TimerTask {
    public final MPayManager owner;

    public RetryProductListTask(MPayManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MPayManager manager = this.owner;
        manager.queryProducts(manager.activity, MPayManager.callBack);
    }
}
