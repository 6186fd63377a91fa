/*
 * Asks the review-check endpoint about the current op, game and version, using the owner's
 * currentVersion and clientTag, and stores on the owner whether the reply's data.status is 0.
 * Unless the reply code is 113, it then starts InitRequestTask on a sub thread. A timeout or any
 * other failure in the request or in reading code and msg goes to the owner's retryCheckUpdate
 * instead.
 */
package neo.sdk.internal.module.review;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import java.net.SocketTimeoutException;
import sdk.review.new_.InitRequestTask;
import sdk.review.new_.SdkInitializer;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checks the review status for this op, game and version. Unless the server answers code 113, it
 * then starts InitRequestTask on a sub thread.
 */
public class ShieldUpdateTask implements Runnable {
    public final SdkInitializer owner;

    public ShieldUpdateTask(SdkInitializer initializer) {
        this.owner = initializer;
    }

    @Override
    public void run() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("op_id", NeoData.getInstance().getOpId());
            params.put("game_id", NeoData.getInstance().getGameId());
            params.put("version", this.owner.currentVersion);
            params.put("is_test", this.owner.clientTag);
            String result = new HttpResult().doGet(NeoUrl.checkReview(), params);
            NeoLog.i("check gamVversion:" + result);
            JSONObject json = new JSONObject(result);
            // A reply missing code or msg throws here and ends in the general handler with
            // 1901006, so neither the data check nor InitRequestTask runs.
            int code = json.getInt("code");
            String msg = json.getString("msg");
            // A broken "data" section is only logged; initialization still goes on
            try {
                // Data whose text is three characters or fewer, such as "{}", counts as absent and
                // leaves tokenReady unchanged.
                if (json.getString("data").length() > 3) {
                    // Any status other than 0 sets tokenReady to false.
                    SdkInitializer.setTokenReady(this.owner, json.getJSONObject("data").getInt("status") == 0);
                    NeoLog.i("check isReview:" + this.owner.tokenReady);
                } else {
                    NeoLog.i("check isReview no data!");
                }
            } catch (Exception e) {
                NeoLog.w("checkStatus Exception:" + e.getLocalizedMessage());
            }
            // Code 113 ends initialization with a toast only. Neither InitRequestTask nor retryCheckUpdate
            // runs.
            if (code == 113) {
                ToastHelper.toast(this.owner.activity, "code:" + code + " , msg:" + msg);
                return;
            }
            NeoLog.i("android initSDK########");
            // run returns at once; InitRequestTask does its work on its own thread.
            ThreadUtil.runInSubThread(new InitRequestTask(this.owner));
        } catch (SocketTimeoutException e) {
            // A timeout gets code 1900001, kept apart from the 1901006 used for every other
            // failure.
            NeoLog.e("checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
            this.owner.retryCheckUpdate(1900001, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("checkStatus Exception:" + e.getLocalizedMessage());
            this.owner.retryCheckUpdate(1901006, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
        }
    }
}
