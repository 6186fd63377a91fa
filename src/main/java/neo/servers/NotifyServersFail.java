package neo.servers;

import com.fenlevo.neosdk.callback.ServersCallBack;

/**
 * Passes the code and message to onMyServersListFail when run, so the failure is delivered on
 * whichever thread this is posted to.
 */
public class NotifyServersFail implements Runnable {
    public final ServersCallBack callback;
    public final int code;
    public final String message;

    public NotifyServersFail(ServersManager manager, ServersCallBack servers_fail_callBack, int i, String str) {
        this.callback = servers_fail_callBack;
        this.code = i;
        this.message = str;
    }

    @Override
    public void run() {
        this.callback.onMyServersListFail(this.code, this.message);
    }
}
