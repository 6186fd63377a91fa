/*
 * Passes the servers string to the callback's onServersListSuccess when run; the manager passed to
 * the constructor is not stored.
 */
package neo.servers;

import com.fenlevo.neosdk.callback.ServersCallBack;

public class NotifyServersSuccess implements Runnable {
    public final ServersCallBack callback;
    public final String servers;

    public NotifyServersSuccess(ServersManager manager, ServersCallBack callback, String servers) {
        this.callback = callback;
        this.servers = servers;
    }

    @Override
    public void run() {
        this.callback.onServersListSuccess(this.servers);
    }
}
