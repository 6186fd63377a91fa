/*
 * Holds an error code and message and forwards them to an InviteCallBack's onError when run.
 * InviteManager posts it on the UI thread after add-inviter retries are used up.
 */
package invite.task;

import com.fenlevo.neosdk.callback.InviteCallBack;

public class InviteErrorTask implements Runnable {
    public final InviteCallBack callback;
    public final int code;
    public final String message;

    public InviteErrorTask(InviteManager manager, InviteCallBack callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onError(code, message);
    }
}
