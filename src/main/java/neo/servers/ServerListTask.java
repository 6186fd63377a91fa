/*
 * Requests the server list with a plain GET and forwards it to the manager's handleServerList,
 * first blanking its data whenever players cannot enter yet. If game_status is 0, the list is
 * blanked after a maintenance toast. With a serverId, only the first entry is inspected. Status 4
 * blanks the list, and a first_opentime still in the future shows a countdown toast and blanks it
 * too. Whether serverId is empty also decides failure handling: full-list requests retry through
 * retryServerHttp on code 101, timeouts and exceptions. Single-server lookups call serverListFail
 * at once.
 */
package neo.servers;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import sdk.review.new_.SdkInitializer;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the server list and reports maintenance or opening times.
 */
public class ServerListTask implements Runnable {
    public final ServersManager repository;
    public final ServersCallBack callback;
    /**
     * An empty value means the whole list is requested and failures are retried. A non-empty value
     * means a single-server lookup whose first entry is checked and whose failures are not
     * retried.
     */
    public final String serverId;
    public final String utcIdentifier;
    public final String columns;
    public final String type;
    public final String pageNum;
    public final String limit;
    /**
     * errorTag, limit and serverId are handed unchanged to handleServerList in every branch;
     * errorTag also goes to retries.
     */
    public final String errorTag;

    public ServerListTask(ServersManager repository, String serverId, String utcIdentifier, String columns, String type, String pageNum, String limit, String errorTag, ServersCallBack callback) {
        this.repository = repository;
        this.serverId = serverId;
        this.utcIdentifier = utcIdentifier;
        this.columns = columns;
        this.type = type;
        this.pageNum = pageNum;
        this.limit = limit;
        this.errorTag = errorTag;
        this.callback = callback;
    }


    @Override
    public void run() {
        try {
            UserInfo info = null;
            // A failed lookup is only logged, so the list can still be requested without an
            // account; the account is then sent as an empty string.
            try {
                info = LoginManager.getInstance().getUserLoginInfo(repository.activity);
            } catch (Exception e) {
                NeoLog.e("android getServerHttp#######info Exception:" + e.getMessage());
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            if(info != null) {
                map.put("account", info.getAccount());
            }else{
                map.put("account", "");
            }
            map.put("serverId", serverId);
            map.put("utcIdentifier", utcIdentifier);
            map.put("columns", columns);
            map.put("type", type);
            map.put("pageNum", pageNum);
            map.put("limit", limit);
            // Test flag and version are read from the SdkInitializer singleton each time the
            // request runs.
            map.put("isTest", SdkInitializer.getInstance().clientTag);
            map.put("version", SdkInitializer.getInstance().currentVersion);
            // Fields go out as GET parameters, unencrypted, unlike the encrypted POST for the
            // account's own servers.
            String result = new HttpResult().doGet(NeoUrl.serverList(), map);
            NeoLog.i("getServerHttp result:" + result);

            JSONObject jsonObject = new JSONObject(result);
            int error = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");


            if (error == 0) {
                // game_status 0 blanks data to "" so handleServerList receives no servers; the
                // per-server checks below are then skipped.
                int gameStatus = jsonObject.getInt("game_status");
                if(gameStatus == 0){
                    NeoLog.i("status:The game is under maintenance, please try later！");
                    ToastHelper.toast(repository.activity, "The game is under maintenance, please try later!");
                    jsonObject.put("data", "");
                    result = jsonObject.toString();
                }
                // With no serverId, or under maintenance, the list goes on as it stands. Otherwise,
                // with a serverId, only the first entry of data decides the outcome.
                if(TextUtils.isEmpty(serverId) || gameStatus == 0){
                    repository.handleServerList(result, errorTag, limit, serverId, callback);
                }else{
                    // getJSONArray throws if data is not an array. With a serverId set, that
                    // exception reaches serverListFail with 1902017.
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    if(dataArray.length() == 0) {
                        repository.handleServerList(result, errorTag, limit, serverId, callback);
                    }else{
                        JSONObject dataJsonObject = dataArray.getJSONObject(0);
                        // Status 4 is treated as a closed server: toast, blank data and pass the
                        // emptied reply on.
                        int status = dataJsonObject.getInt("status");
                        if(status == 4) {
                            NeoLog.i("status:The server is under maintenance and the server is not opened!");
                            ToastHelper.toast(repository.activity, "The server is under maintenance and the server is not opened!");
                            jsonObject.put("data", "");
                            result = jsonObject.toString();
                            repository.handleServerList(result, errorTag, limit, serverId, callback);
                        }else{
                            // A first_opentime of 0 is taken as no scheduled opening, so the reply
                            // passes through unchanged.
                            long open_time = dataJsonObject.getLong("first_opentime");
                            if (open_time == 0) {
                                repository.handleServerList(result, errorTag, limit, serverId, callback);
                            } else {
                                // seconds until the server opens
                                long mTime = open_time - NeoUtils.getTimes(false);
                                if (mTime <= 0) {
                                    repository.handleServerList(result, errorTag, limit, serverId, callback);
                                } else {
                                    String message = "";
                                    try {
                                        NeoLog.e("Server opens mTime:" + mTime);
                                        String toastString = "";
                                        // Example: mTime 90061 gives day 1, hour 3661 / 3600 = 1,
                                        // minute 61 / 60 = 1 and seconds 90061 % 60 = 1, so "1 d 1
                                        // h 1 min 1 seconds". The strict > checks drop the day
                                        // part at exactly 86400, which gives "0 h 0 min 0
                                        // seconds".
                                        String day = mTime > 86400 ? (int) Math.floor(mTime / 86400) + " d " : "";
                                        String hour = mTime > 3600 ? (int) Math.floor((mTime % 86400) / 3600) + " h " : "";
                                        String minute = mTime >= 60 ? (int) Math.floor((mTime % 86400) % 3600 / 60) + " min " : "";
                                        // This branch is reached only with mTime above 0, so
                                        // toastString is set whenever no exception occurs.
                                        if (mTime > 0) {
                                            String time = day + hour + minute + (int) Math.floor(mTime % 60) + " seconds";
                                            toastString = "Server opens in " + time;
                                        }
                                        message = toastString;
                                    } catch (Exception e) {
                                        StackTraceElement[] stackArray = e.getStackTrace();
                                        for (int i = 0; i < stackArray.length; i++) {
                                            StackTraceElement element = stackArray[i];
                                            NeoLog.e("Server opens NException:" + element);
                                        }
                                        // If building the text throws, each stack frame is logged
                                        // and the toast falls back to the raw second count.
                                        message = String.format("Server opens in %d seconds", mTime);
                                    }
                                    if (!TextUtils.isEmpty(message)) {
                                        String finalMessage = message;
                                        // The toast is posted to the UI thread. finalMessage holds
                                        // a copy because message is reassigned and the anonymous
                                        // Runnable can only capture an effectively final variable.
                                        ThreadUtil.runInUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastHelper.toast(repository.activity, finalMessage);
                                            }
                                        });
                                    }
                                    // Data is blanked after the countdown toast, so the caller
                                    // gets no servers while the server is not yet open.
                                    jsonObject.put("data", "");
                                    result = jsonObject.toString();
                                    repository.handleServerList(result, errorTag, limit, serverId, callback);
                                }
                            }
                        }
                    }
                }
            } else if(error == 101 ) {
                // Code 101 is retried only for full-list requests; a single-server lookup fails at
                // once.
                if(!TextUtils.isEmpty(serverId)){
                    repository.serverListFail(error, msg, callback);
                    return;
                }
                ServersManager.retryServerHttp(repository, serverId, utcIdentifier, type, pageNum, limit, columns, error, "getServerHttp error code:" + error + " , msg" + msg, errorTag, callback);
            }else{
                // Any other nonzero code fails without retry and without a toast.
                repository.serverListFail(error, msg,callback);
            }

        } catch (SocketTimeoutException se) {
            NeoLog.e("getServerHttp SocketTimeoutException:" + se.getLocalizedMessage());
            // Timeouts follow the same rule with code 1900001: fail at once for a serverId, retry
            // otherwise.
            if(!TextUtils.isEmpty(serverId)){
                repository.serverListFail(1900001, "getServerHttp SocketTimeoutException:" + se.getMessage(), callback);
                return;
            }
            ServersManager.retryServerHttp(repository, serverId, utcIdentifier,type, pageNum, limit, columns, 1900001, "getServerHttp SocketTimeoutException:" + se.getMessage(), errorTag, callback);
        } catch (Exception e) {
            NeoLog.e("getServerHttp Exception:" + e.getLocalizedMessage());
            // Other exceptions, including JSON parsing errors, use code 1902017 under the same
            // serverId rule.
            if(!TextUtils.isEmpty(serverId)){
                repository.serverListFail(1902017, "getServerHttp Exception:" + e.getMessage(), callback);
                return;
            }
            ServersManager.retryServerHttp(repository, serverId, utcIdentifier,type, pageNum, limit, columns, 1902017, "getServerHttp Exception:" + e.getMessage(), errorTag, callback);
        }



    }
}
