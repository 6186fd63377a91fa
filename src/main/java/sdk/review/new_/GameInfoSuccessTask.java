/*
 * Runs on the UI thread with the decoded game info: it parses status and maintain_time into the
 * loader, reports them to the callback, then copies the raw values into the initializer's
 * loginConfig.
 */
package sdk.review.new_;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.Map;

public class GameInfoSuccessTask implements Runnable{
    public final GameInfoLoader loader;
    public final Map info;
    public GameInfoSuccessTask (GameInfoLoader loader,Map info){
        this.loader=loader;
        this.info=info;
    }
    @Override
    public void run() {
        try {
            // A missing key or non-numeric value throws before the callback, so neither the
            // callback nor loginConfig changes; the error is only logged.
            loader.status = Integer.parseInt(info.get("status").toString());
            loader.maintainTime = Long.parseLong(info.get("maintain_time").toString());
            if (loader.callback != null) {
                loader.callback.onGameInfoSuccess(loader.status, loader.maintainTime);
            }

            SdkInitializer.getInstance().loginConfig.put("status", info.get("status"));
            SdkInitializer.getInstance().loginConfig.put("maintain_time", info.get("maintain_time"));
        } catch (Exception e) {
            NeoLog.e("gameInfoSucess Exception:" + e.getLocalizedMessage());
        }
    }
}
