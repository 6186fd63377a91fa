/*
 * Holds an error code and message and passes them to an InviteChargeCallBack's onError when run.
 * InviteManager posts it to the UI thread once charge retries run out.
 */
package invite.task;

import com.fenlevo.neosdk.callback.InviteChargeCallBack;

public class InviteChargeErrorTask implements Runnable {
    public final InviteChargeCallBack callback;
    public final int code;
    public final String message;

    public InviteChargeErrorTask(InviteManager manager, InviteChargeCallBack callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onError(code, message);
    }
}
