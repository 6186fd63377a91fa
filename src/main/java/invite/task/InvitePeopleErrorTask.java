package invite.task;

import com.fenlevo.neosdk.callback.InvitePeopleCallBack;

/**
 * Delivers the final invite-list error and is posted with runOnUiThread. The manager argument is
 * not kept.
 */
public class InvitePeopleErrorTask implements Runnable {
    public final InvitePeopleCallBack callback;
    public final int code;
    public final String message;

    public InvitePeopleErrorTask(InviteManager manager, InvitePeopleCallBack callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onError(code, message);
    }
}
