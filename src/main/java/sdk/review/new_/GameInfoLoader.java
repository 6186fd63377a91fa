/*
 * Holds the state of one game-info request: requestGameInfo stores the activity and callback, then
 * runs GameInfoRequest on a worker thread. retryGameInfo either schedules another request after a
 * one-second pause or, once retries run out, posts GameInfoFailTask to the UI thread.
 */
package sdk.review.new_;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.InitCallBack;

public class GameInfoLoader {
    public static GameInfoLoader instance;

    public int status;

    public int retryCount = 0;

    public Activity activity;

    public long maintainTime;

    public InitCallBack callback;

    public static void retryGameInfo(GameInfoLoader loader,int code, String message, String data, String key){  //重连
        NeoLog.i("reproductHttp########");
        // The count is checked before the increment: failures seen at counts 0 to 3 each start a
        // new request, so the fifth failed attempt is reported instead.
        if (loader.retryCount <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            NeoLog.i("android gameInfoHttp########");
            ThreadUtil.runInSubThread(new GameInfoRequest(loader));
        } else{
            loader.activity.runOnUiThread(new GameInfoFailTask(loader,code,message));
        }
        loader.retryCount++;
    }

    public void requestGameInfo(Activity activity, InitCallBack callback ){
        this.callback = callback;
        this.activity = activity;
        try {
            NeoLog.i("android gameInfoHttp########");
            ThreadUtil.runInSubThread(new GameInfoRequest(this));
        }catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
    }
}
