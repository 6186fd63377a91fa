/*
 * Delivers a servers-list failure code and message to the callback's onMyServersListFail when run;
 * the manager passed to the constructor is not kept.
 */
package neo.servers;

import com.fenlevo.neosdk.callback.ServersCallBack;

public class NotifyServersFail implements Runnable {
    public final ServersCallBack callback;
    public final int code;
    public final String message;

    public NotifyServersFail(ServersManager manager, ServersCallBack callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        this.callback.onMyServersListFail(this.code, this.message);
    }
}
