/*
 * Asks the status endpoint whether this game version needs an update, and decides how init
 * continues. A zero code with status 1 or 2 shows the host's update dialog with the returned URL;
 * its callback continues init on 1 or retries otherwise. Every other parsed reply goes straight to
 * SdkInitializer.checkStatus. Parse errors in data retry with 1901002, timeouts with 1900001, and
 * other failures with 1901005.
 */
package sdk.review.new_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask implements Runnable{
    public final SdkInitializer host;
    public VersionCheckTask (SdkInitializer host){
        this.host = host;
    }
    @Override
    public void run(){
        try {
            // Parameters use snake_case names and are sent as a plain GET, unlike the encrypted
            // init requests.
            HashMap<String, Object> params = new HashMap<>();
            params.put("op_id", NeoData.getInstance().getOpId());
            params.put("game_id", NeoData.getInstance().getGameId());
            params.put("version", host.currentVersion);
            params.put("sdk_version", NeoData.getInstance().getSdkVersion());
            params.put("gameDataFrom", NeoManager.getInstance().getGameDataFrom());
            String result = new HttpResult().doGet(NeoUrl.getStatusUrl(), params);
            NeoLog.i("check version:" + result);
            JSONObject JSONData = new JSONObject(result);
            // A missing code throws outside the inner try, so it reaches the generic catch and
            // retries with 1901005.
            int code = JSONData.getInt("code");
            try {
                // data and status are read even when code is non-zero, so a failure reply without
                // them retries with 1901002 instead of proceeding to checkStatus.
                JSONObject data = JSONData.getJSONObject("data");
                int status = data.getInt("status");
                if (code != 0 || status == 0) {
                    SdkInitializer.checkStatus(host);
                } else if (code == 0) {
                    if (status == 1 || status == 2) {
                        String updateUrl = data.getString("url");
                        host.showUpdateDialog(updateUrl, status, new LVCallback() {
                            @Override
                            public boolean call(Object... args) {
                                // Only a first argument equal to 1 continues init; any other
                                // number retries with 1901005.
                                if (Integer.valueOf(args[0].toString()) == 1) {
                                    //继续初始化
                                    SdkInitializer.checkStatus(host);
                                } else {
                                    //重试check
                                    host.retryCheckUpdate(1901005, "onUpdataOver error!","","");
                                }
                                return false;
                            }
                        });
                    } else {
                        SdkInitializer.checkStatus(host);
                    }
                }
            } catch (JSONException jsonException) {
                NeoLog.i("check version JSONException:" + jsonException.getLocalizedMessage());
                host.retryCheckUpdate(1901002, "checkUpdata JSONException:" + jsonException.getLocalizedMessage(), "", "");

            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("checkUpdata SocketTimeoutException:" + e.getLocalizedMessage());
            host.retryCheckUpdate(1900001, "checkUpdata SocketTimeoutException:" + e.getLocalizedMessage(), "", "");

        } catch (Exception e) {
            NeoLog.e("checkUpdata Exception:" + e.getLocalizedMessage());
            host.retryCheckUpdate(1901005,"checkUpdata SocketTimeoutException:" + e.getLocalizedMessage(),"","");
        }
    }
}
