/*
 * Downloads one per-game JSON document over HTTP and hands the raw text, unparsed, to a
 * CommonJsonCallBack. The URL is a base address followed by the game id used twice, as folder and
 * file name. Success and failure are both delivered on the worker thread started by ThreadUtil.
 */
package app.shield;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

public class CommonJsonLoader {
    /**
     * Fetches the game's common JSON on a background thread, so the callback runs there, not on
     * the caller's thread. An exception is reported through onError.
     */
    public static void getCommonJson(final CommonJsonCallBack callback) {
        NeoLog.i("NeoBaseUtils getCommonJson:" );
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    String gameId = NeoData.getInstance().getGameId();
                    // The base can be replaced through the system property "neo.common_json_url".
                    // With gameId "42", the path ends in "42/42.json".
                    String url = System.getProperty("neo.common_json_url", "https://static.gamevendor.example/static/accounts/games/") + gameId + "/" + gameId+".json";
                    String result = new HttpResult().doGet(url, params);
                    NeoLog.i("getCommonJson result:" + result);
                    // A null or empty body is treated as an error, so onSuccess only ever receives
                    // non-empty text.
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(-1, "result is null");
                    } else {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf turns a null exception message into the text "null", so
                    // onError never receives a null string.
                    callback.onError(-1, String.valueOf(e.getMessage()));
                }
            }
        });

    }

}
