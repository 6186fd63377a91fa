/*
 * Receives the maintenance time and server status from NeoUtils and stores both on the
 * ServersManager.
 */
package neo.servers;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class MaintainTimeCallback implements NeoUtils.MaintainTimeCallback {
    public final ServersManager owner;

    public MaintainTimeCallback(ServersManager manager) {
        this.owner = manager;
    }

    public void onGameInfo(long time, int status) {
        NeoLog.i("getMaintainTime GameInfoCallBack status:" + status + ",time:" + time);
        this.owner.maintainTime = time;
        this.owner.serverStatus = status;
        // A time of 0 is stored as 1, so maintainTime is never 0 right after this callback.
        if (time == 0L) {
            this.owner.maintainTime = 1L;
        }
        NeoLog.i("getMaintainTime GameInfoCallBack mStatus:" + status + ",maintainTime:" + time);
    }
}
