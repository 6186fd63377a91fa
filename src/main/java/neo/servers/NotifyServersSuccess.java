package neo.servers;

import com.fenlevo.neosdk.callback.ServersCallBack;

/**
 * Passes the server list string to onServersListSuccess when run, so the call happens on whichever
 * thread this is posted to.
 */
public class NotifyServersSuccess implements Runnable {
    public final ServersCallBack callback;
    public final String servers;

    public NotifyServersSuccess(ServersManager manager, ServersCallBack servers_fail_callBack, String str) {
        this.callback = servers_fail_callBack;
        this.servers = str;
    }

    @Override
    public void run() {
        this.callback.onServersListSuccess(this.servers);
    }
}
