/*
 * Fetches game server lists, keeps a short-lived cache of response bodies, and reports results to
 * a ServersCallBack on the activity's UI thread. getServersList throttles serverId lookups and
 * blocks requests during maintenance. It then builds a cache key and either replays a cached body
 * or starts a ServerListTask on a worker thread; handleServerList delivers the body, caches it,
 * and for a serverId lookup applies update and socket data. The static retry helpers re-run tasks
 * after a one-second sleep, counting attempts in fields of the shared instance, then fall back to
 * the matching fail method. The reporting methods post through the activity field, which only
 * getServersList assigns, so it must run before them.
 */
package neo.servers;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.shield.SignatureUtils;
import app.shield.StringCache;
import do_.do_.do_.platform.PlatformManager;
import sdk.review.new_.SdkInitializer;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServersManager {
    /**
     * Replaced on every getServersList call; every reporting method posts its callback through
     * this activity's runOnUiThread.
     */
    public Activity activity;
    /**
     * Holds the numeric utcId of the last request, or 0 for "all". handleServerList overwrites it
     * with the first server's utc_identifier, and it is sent as the value of the
     * dc_neo_sdk_server_call and dc_neo_sdk_server_retuen events.
     */
    public int groupId = 0;
    /**
     * Loaded from loginConfig "maintain_time" only while it is 0, so a nonzero value is kept for
     * later calls. It is treated as seconds: it is multiplied by 1000 for Date and compared with
     * NeoUtils.getTimes(false).
     */
    public long maintainTime = 0;
    public static ServersManager instance;
    /**
     * Maps a request key to the raw response body. handleServerList creates it lazily, so it is
     * null until the first success that carries a non-empty key.
     */
    public Map<String, String> serverListCache;
    /**
     * Checked with loginConfig "status": while this is 0, a status of "0" means maintenance and
     * the request is refused.
     */
    public int serverStatus = 0;
    /**
     * lastCheckTime and lastKey define the 3000 ms window in which a repeated request with the
     * same key is answered from serverListCache.
     */
    public long lastCheckTime = 0;
    public String lastKey = "";
    /**
     * Key of the latest getServersList call. The cached-reply runnable reads this field, not a
     * local copy, when it runs.
     */
    public String currentKey;
    public String utcIdentifier;
    public String[] addMyServerLevels;
    /**
     * Starts at 1 and only grows, so the timeout retry budget in deleteServerData is shared by
     * every call on this instance.
     */
    public int deleteRetryCount = 1;
    /**
     * serversRetryCount, myServersRetryCount and serverRetryCount each count retries for one
     * request type and are reset to 0 only when that type's retries run out.
     */
    public int serversRetryCount = 0;
    public int myServersRetryCount = 0;
    public int serverRetryCount = 0;
    /**
     * Static, so the 5000 ms serverId throttle applies to every caller of the process, not per
     * instance.
     */
    public static long lastCallTime;

    /**
     * 获取服务器列表
     *
     * @param activity
     * @param serverId
     * @param utcId
     * @param columns
     * @param pageNum
     * @param limit
     * @param serversType
     * @param serversCallBack
     */
    public void getServersList(Activity activity, String serverId, String utcId, String columns, String pageNum, String limit, String serversType, ServersCallBack serversCallBack) {

        // Stored first because the failure paths below toast and post through this.activity.
        this.activity = activity;

        // Only lookups for one server are throttled. A rejected call does not move lastCallTime:
        // with an accepted call at t=10000 ms, a call at t=13000 fails, and one at t=15001 is
        // accepted.
        if (!TextUtils.isEmpty(serverId)){
            NeoLog.e( " onCheck: call serverId list!");
            long timeMillis = System.currentTimeMillis();
            boolean isCall=false;
            if (lastCallTime == 0 ){
                lastCallTime = timeMillis;
            }else {
                if (lastCallTime == 0 || timeMillis - lastCallTime > 5000) {
                    lastCallTime = timeMillis;
                }else {
                    NeoLog.e( " onCheck: call serverId list in 5 seconds!");
                    isCall=true;
                }
            }

            if (isCall) {
                Collections.getInstance().saveLog(this.activity, 4, "2", "", NeoUtils.getErrorMsg(-1, "call serverId list in 5 seconds!"), "getServersList-serverId");
                serversCallBack.onServersListFail(-1, "call serverId list in 5 seconds!");
                return;
            }
        }
        // Review mode overrides any requested list type with "2".
        if (NeoManager.getInstance().isReview()){
            serversType="2";
            NeoLog.i("getServersList isReview to type:"+serversType);
        }
        // A utcId other than "all" must be numeric. Integer.valueOf throws NumberFormatException
        // here, outside the try, so the error reaches the caller.
        if (!TextUtils.isEmpty(utcId) && utcId.equals("all"))
            this.groupId = 0;
        else if (!TextUtils.isEmpty(utcId))
            this.groupId = Integer.valueOf(utcId);
        // Records groupId as it stands after parsing utcId; an empty utcId leaves the previous
        // value.
        NeoUtils.logOnClick("dc_neo_sdk_server_call",this.groupId);

        // server_id is always requested so handleServerList can read it from the first entry.
        columns += "|server_id";

        //获取我的服务器时，没必要设置查询部分字段了
        if (TextUtils.isEmpty(serverId) && !NeoData.getInstance().getGameId().equals("181")) {
            NeoLog.i("getServersList to column");
            columns = columns.replace("socket_domain|", "").replace("socket_port|", "");
        }
        try {
            NeoLog.i("getServersList  mStatus:" + serverStatus);
            // Any exception in this maintenance block, such as a non-numeric maintain_time, is
            // only logged, and the request goes ahead as if the servers were open.
            if (serverStatus == 0 && "0".equals(String.valueOf(SdkInitializer.getInstance().loginConfig.get("status")))) {
                // Maintenance from the login config also fetches the maintenance time through
                // MaintainTimeCallback before failing the request.
                NeoUtils.getMaintainTime(activity, new MaintainTimeCallback(this));
                ToastHelper.toast(this.activity, StringCache.get("Neo_game_maintenance"));
                NeoLog.i("The server has been maintained,please try later!");
                serversCallBack.onServersListFail(-1, StringCache.get("Neo_game_maintenance"));
                return;
            } else {
                if (maintainTime == 0) {
                    // A missing maintain_time becomes "0", which leaves maintainTime at 0 and
                    // skips the countdown.
                    maintainTime = Long.valueOf(SdkInitializer.getInstance().loginConfig.get("maintain_time") != null ? SdkInitializer.getInstance().loginConfig.get("maintain_time") + "" : "0");
                }

                if (maintainTime != 0) {
                    NeoLog.i("maintainTime !=0  maintainTime:" + maintainTime);
                    long currentTime = NeoUtils.getTimes(false);
                    // Once the stored time has passed, the request continues. A time equal to now
                    // still counts as closed, and its message has no time units.
                    if (maintainTime < currentTime) {
                        NeoLog.i("Service open！");
                    } else {
                        long leftTime = maintainTime - currentTime;
                        String serviceRefresh;
                        try {
                            new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss").format(new Date(maintainTime * 1000));
                            NeoLog.i("Service open time:" + leftTime);

                            // All parts are in seconds and each unit only appears when leftTime
                            // passes its threshold. Example: 90061 s gives 1 d, 90061 % 86400 =
                            // 3661 gives 1 h, 3661 % 3600 = 61 gives 1 min and 1 second, so the
                            // text is "Server opens in 1 d 1 h 1 min 1 seconds".
                            String serviceD = leftTime > (1 * 24 * 60 * 60) ? (int) Math.floor(leftTime / (1 * 24 * 60 * 60)) + " d " : "";
                            String  serviceH = leftTime > (1 * 60 * 60) ? (int) Math.floor((leftTime % (24 * 60 * 60) / (60 * 60))) + " h " : "";
                            String  serviceM = leftTime >= 60 ? (int) Math.floor(((leftTime % (24 * 60 * 60)) % (60 * 60)) / 60) + " min " : "";
                            if (leftTime > 0)
                                serviceRefresh = "Server opens in " + serviceD + serviceH + serviceM + (int) Math.floor(((leftTime % (24 * 60 * 60)) % (60 * 60)) % 60) + " seconds";
                            else
                                serviceRefresh = "Server opens in " + serviceD + serviceH + serviceM;
                        } catch (Exception e) {
                            // Fallback text that shows the raw number of seconds left.
                            serviceRefresh = String.format("Server opens in %d seconds", leftTime);
                        }
                        if (!TextUtils.isEmpty(serviceRefresh)) {
                            ToastHelper.toast(this.activity, serviceRefresh);
                        }
                        // The countdown text is toasted and also passed as the failure message.
                        // The maintenance time is fetched again, while the cached maintainTime
                        // stays as it is.
                        NeoUtils.getMaintainTime(activity, new MaintainTimeCallback(this));
                        NeoLog.i(serviceRefresh);
                        serversCallBack.onServersListFail(-1, serviceRefresh);
                        return;
                    }
                } else
                    NeoLog.i("maintainTime = =0 ");
            }

        } catch (Exception e) {
            NeoLog.e("Exception:" + e.getLocalizedMessage());
        }
        // The key uses the columns before the status suffix is added to them below, together with
        // the paging and type arguments. Any change to a request argument therefore gives a
        // different cache entry.
        String key=serverId+utcId+columns+"|utc_identifier|first_opentime|status"+pageNum+limit+serversType;
        this.currentKey=key;
        long nowTime = System.currentTimeMillis();
        NeoLog.e("checkList firstTime:" + (nowTime-lastCheckTime));
        NeoLog.e("checkList key:" + key);
        boolean isCheck=true;

        // A key that is not cached always triggers a request and opens a new 3000 ms window.
        if (serverListCache == null || !serverListCache.containsKey(key)) {
            lastCheckTime = nowTime;
            lastKey = key;
            NeoLog.e("map not have！");
        } else {
            // Cached entries older than the window, or cached while no window exists yet, are
            // removed and fetched again.
            if (lastCheckTime == 0) {
                lastCheckTime = nowTime;
                lastKey = key;
                NeoLog.e("map has，yes！");
                isCheck = true;
                serverListCache.remove(key);
            } else {
                if (lastCheckTime == 0 || nowTime - lastCheckTime >= 3000) {
                    lastCheckTime = nowTime;
                    lastKey = key;
                    NeoLog.e("map has，but time >3!:");
                    isCheck = true;
                    serverListCache.remove(key);
                } else {
                    // Within 3000 ms the cache is only used if the previous key ends with this
                    // one. Otherwise a request is made without opening a new window.
                    if (lastKey.endsWith(key)) {
                        isCheck = false;
                        NeoLog.e("map has，and 3 <3 ！checkList in3000 seconds!:");
                    }else {
                        NeoLog.e("map has，but key!=，but time <3！");
                    }
                }
            }
        }

        // limit must not be null. A request with limit "1" always goes to the network, so
        // handleServerList can refresh utcIdentifier from the reply.
        if (!isCheck && !limit.equals("1")) {// 不需要重新请求时走缓存
            NeoLog.i("serverMap data："+serverListCache.get(currentKey));
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    serversCallBack.onServersListSuccess(serverListCache.get(currentKey));
                }
            });
        }else{
            columns += "|utc_identifier|first_opentime|status";
            // Poor connectivity only shows a toast; the request is still started.
            if (!NeoUtils.isNetworkConnected(this.activity)) {
                ToastHelper.toast(this.activity, "poor network connection");
            }
            key=currentKey;
            NeoLog.i("android getServerHttp########");
            // ServerListTask runs off the UI thread and receives the key, so the reply can be
            // stored under the same cache entry.
            ThreadUtil.runInSubThread(new ServerListTask(this, serverId, utcId, columns, serversType, pageNum, limit, key, serversCallBack));
        }
    }

    /**
     * Lazily created shared instance; synchronized so that concurrent first calls make only one.
     */
    public static synchronized ServersManager getInstance() {
        if (instance == null)
            instance = new ServersManager();
        return instance;
    }

    /**
     * The counter allows a retry while it is 0 to 3, so the first run of failures gets four
     * retries 1000 ms apart. The fifth failure resets it to 0 and returns before the increment
     * below, so later runs get four retries too. The sleep blocks the calling thread.
     */
    public static void retryLevelUpHttp(final ServersManager instance, final GameData gameData, final String ext, int code, String msg, final ServersCallBack serversCallBack) {
        NeoLog.i("reproductHttp########");
        if (instance.serversRetryCount <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + instance.serversRetryCount);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            NeoLog.i("android levelUpHttp########");
            ThreadUtil.runInSubThread(new LevelUpTask(instance, gameData, ext, serversCallBack));
        } else {
            instance.serversRetryCount = 0;
            NeoLog.e("code:" + code + " , msg" + msg);
            instance.connectServerFail(code, msg, serversCallBack);
            return;
        }
        instance.serversRetryCount++;
    }

    /**
     * Uses the same counting as retryLevelUpHttp, but with serverRetryCount. It re-runs
     * ServerListTask with the original arguments and key, and when the retries run out it fails
     * through serverListFail.
     */
    public static void retryServerHttp(final ServersManager instance, final String serverId, final String utcIdentifier, final String type, final String pageNum, final String limit, final String columns, int code, String msg, final String key, final ServersCallBack serversCallBack) {
        NeoLog.i("reproductHttp########");
        if (instance.serverRetryCount <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + instance.serverRetryCount);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }

            NeoLog.i("android getServerHttp########");
            ThreadUtil.runInSubThread(new ServerListTask(instance, serverId, utcIdentifier, columns, type, pageNum, limit, key, serversCallBack));
        } else {
            instance.serverRetryCount = 0;
            instance.serverListFail(code, msg, serversCallBack);
            return;
        }
        instance.serverRetryCount++;
    }

    /**
     * Unlike myServersListFail, this also saves an error log against the server list URL before
     * recording the return code.
     */
    public void serverListFail(final int code, final String msg, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager ServersListFail:" + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onServersListFail(code, msg);
            }
        });
        Collections.getInstance().saveLog(activity, 4, "2", "", NeoUtils.getErrorMsg(code, msg), NeoUrl.serverList());
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen",code);
    }

    /**
     * Only columns and the callback reach the new MyServerTask; the data and key arguments are not
     * used here. When the retries run out, it reports through myServersListFail.
     */
    public static void retryMyServersHttp(final ServersManager instance, final String columns, int code, String msg, final String data, final String key, final ServersCallBack serversCallBack) {
        NeoLog.i("reproductHttp########");
        if (instance.myServersRetryCount <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########" + instance.myServersRetryCount);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            NeoLog.i("android getMyServerHttp########");
            ThreadUtil.runInSubThread(new MyServerTask(instance, columns, serversCallBack));
        } else {
            instance.myServersRetryCount = 0;
            instance.myServersListFail(code, msg, serversCallBack);
            return;
        }
        instance.myServersRetryCount++;
    }

    public void myServersListFail(final int code, final String msg, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager myServersListFail:" + msg);
        // NotifyServersFail carries the code and message to the callback on the UI thread.
        activity.runOnUiThread(new NotifyServersFail(this, serversCallBack, code, msg));
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen",code);
    }

    public void myServersListSuccess(final String serverList, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager myServersListSucess" + serverList);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onMyServersListSucess(serverList);
            }
        });
        // Records 4 as the return value for a successful "my servers" reply.
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen",4);

    }


    /**
     * connectServerSucess and connectServerFail only move the callback onto the UI thread; they
     * keep no state.
     */
    public void connectServerSucess(final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager connectServerSucess");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onConnectServerSucess();
            }
        });
    }

    public void connectServerFail(final int code, final String msg, final ServersCallBack serversCallBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serversCallBack.onConnectServerFail(code, msg);
            }
        });
    }

    /**
     * Reports success before any parsing, so the caller gets the body even if the JSON steps below
     * throw.
     */
    public void handleServerList(final String serverList, String key, String limit, String serverId, final ServersCallBack serversCallBack) {
        NeoLog.i("ServersManager serverListSuccess" + serverList);
        activity.runOnUiThread(new NotifyServersSuccess(this, serversCallBack, serverList));
        NeoLog.i("ServersManager serverListSuccess limit" + limit);

        try {
            JSONObject jsonObject = new JSONObject(serverList);
            Object data = jsonObject.get("data");
            // Parse errors here, such as an empty data array or a non-numeric utc_identifier, are
            // logged and processing continues. A data value that is a string returns at once, so
            // that reply is neither cached nor applied.
            if (data instanceof JSONArray) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject firstServer = jsonArray.getJSONObject(0);
                this.groupId = Integer.valueOf(firstServer.getString("utc_identifier"));
                NeoUtils.logOnClick("dc_neo_sdk_server_retuen",this.groupId);
                NeoLog.i("ServersManager dc_neo_sdk_server_retuen utc_identifier:" + utcIdentifier);
            } else if (data instanceof String) {
                return;
            }

        } catch (Exception e) {
            NeoLog.e("ServersManager utc_identifier josn Exception" + e.getLocalizedMessage());
        }
        // Cached entries get a RemoveKeyTask for their key 6000 ms later. An empty key skips
        // caching altogether.
        if (!TextUtils.isEmpty(key)){
            NeoLog.i("saveList："+key);
            if (serverListCache == null){
                serverListCache=new HashMap<String, String>();
            }
            serverListCache.put(key,serverList);
            ThreadUtil.runPostDelayed(new RemoveKeyTask(this, key), 6000);
        }
        // Only single-entry requests update utcIdentifier, from the first server in data.
        if (limit.equals("1")) {
            try {
                JSONArray jsonArray = new JSONObject(serverList).getJSONArray("data");
                JSONObject firstServer = jsonArray.getJSONObject(0);
                utcIdentifier = firstServer.getString("utc_identifier");
                NeoLog.i("ServersManager serverListSuccess utc_identifier:" + utcIdentifier);
            } catch (Exception e) {
                NeoLog.e("utc_identifier josn Exception" + e.getLocalizedMessage());
            }
        }
        String socket_domain = "", socket_port = "";
        if (!TextUtils.isEmpty(serverId)) {
            try {
                JSONObject jsonObject = new JSONObject(serverList);
                // A reply without is_update or url throws here; the error is logged and the socket
                // step still runs. When is_update is 1, the update dialog is shown and the method
                // returns before the socket data is applied.
                int is_update = jsonObject.getInt("is_update");
                String url = jsonObject.getString("url");
                NeoLog.i("is_update："+is_update+" ,updateUrl："+url);
                if (is_update == 1) {
                    SdkInitializer.getInstance().showUpdateDialog(url, is_update,null);
                    return;
                }
            } catch (Exception e){
                NeoLog.e("请求服务器内获取版本错误："+e.getLocalizedMessage());
            }

            try {
                JSONObject jsonObject = new JSONObject(serverList);
                // The text of data must be longer than 8 characters; an empty array "[]" fails
                // this check and nothing is applied.
                if (jsonObject.getString("data").length() > 8) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    JSONObject firstServer = jsonArray.getJSONObject(0);
                    socket_domain = firstServer.getString("socket_domain");
                    socket_port = firstServer.getString("socket_port");
                    String currentServerId = firstServer.getString("server_id");
                    String serverName = firstServer.getString("server_name");

                    NeoLog.i("serverListSuccess ########################## setServerData" + serverId + " , " + serverName);
                    // Game data is updated only outside game "181" and only when both socket
                    // fields are present. A Throwable from the platform hook is caught so it
                    // cannot stop the ping below.
                    if (!NeoData.getInstance().getGameId().equals("181") && !TextUtils.isEmpty(socket_domain) && !TextUtils.isEmpty(socket_port)) {
                        NeoUtils.logOnClick("dc_neo_sdk_gamedata_service", 0);
                        NeoManager.getInstance().getGameData().setServerId(currentServerId);
                        NeoManager.getInstance().getGameData().setServerName(serverName);
                        try {
                            if (NeoManager.getInstance().getIsOpenPlatform())
                                PlatformManager.getInstance().callOtherFun(2, new HashMap<String, Object>());
                        } catch (Throwable e) {
                            NeoLog.e("levelUp other Throwable" + e.getMessage());
                        }
                    } else
                        NeoLog.i("181 No need to setServerData ！");
                    // The ping and server message run even for game "181" or empty socket fields,
                    // using whatever socket_domain was read.
                    NeoUtils.toPing(activity,socket_domain);
                    NeoUtils.serverMsg(activity, LoginManager.getInstance().getUserLoginInfo(activity).getAccount(), socket_domain);
                    NeoLog.i("ServersManager serverListSuccess socket_domain:" + socket_domain);
                } else {
                    NeoLog.i("socket_domain data is null , not to set!");
                }
            } catch (Exception e) {
                NeoLog.e("socket_domain josn Exception" + e.getLocalizedMessage());
            }

        } else
            NeoLog.e("socket_domain josn serverId is null:" + serverId);
    }

    /**
     * Empty job and img become "-1", so only an empty level yields "" with a warning. Example:
     * ("", "10", null) gives {"job":"-1","level":"10","img":"-1"}. A JSON error also returns "".
     */
    public final String buildExtJson(String job, String level, String img) {
        if (TextUtils.isEmpty(img))
            img = "-1";
        if (TextUtils.isEmpty(job))
            job = "-1";
        String ext = "";
        if (!TextUtils.isEmpty(job) && !TextUtils.isEmpty(level) && !TextUtils.isEmpty(img)) {
            try {
                JSONObject object = new JSONObject();
                object.put("job", job);
                object.put("level", level);
                object.put("img", img);
                ext = object.toString();
                NeoLog.i("ext:" + ext);
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        } else
            NeoLog.w("job ,level ,img  hava  a empty value!");
        return ext;
    }

    public void deleteServerData(final Activity activity,final String serverId,final String roleId,final String inact, final String player_id, final OperateCallBack operateCallBack)  {

        // Returns without any callback only when serverId, roleId and inact are all empty; one
        // non-empty value is enough to proceed.
        if (TextUtils.isEmpty(serverId)&&TextUtils.isEmpty(roleId)&&TextUtils.isEmpty(inact)) {
            NeoLog.e("serverId or roleId is null!");
            return;
        }

        // The network work runs on a worker thread, and every callback is posted back through the
        // passed activity.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long time=NeoUtils.getTimes(false);
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    // The full payload, including the hash values, timestamp and status, only
                    // travels inside data. The plain params repeat just the ids, the account and
                    // data.
                    map.put("hashValue", SignatureUtils.getHashValue(NeoManager.getInstance().getContext()));
                    map.put("md5Value", SignatureUtils.getMd5Value(NeoManager.getInstance().getContext()));
                    map.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    map.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    map.put("account", player_id);
                    map.put("serverId", serverId);
                    map.put("roleId", roleId);
                    map.put("timestamp",time);
                    map.put("status",inact);

                    String json = NeoUtils.getJson(map);
                    // Line breaks are removed from secret, iv, the encoded data and the key before
                    // they go into the request.
                    String secret=NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv=NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data=NeoUtils.getData(json,secret,iv).replaceAll("\r\n|\r|\n", "");
                    // The key sent with the request is getRSA applied to iv followed by secret,
                    // using the configured public key.
                    String key=NeoUtils.getRSA(iv+secret,NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    HashMap<String,Object> params = new HashMap<String,Object>();
                    params.put("opId",Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId",Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("account",player_id);
                    params.put("serverId",serverId);
                    params.put("roleId",roleId);
                    params.put("data",data);

                    String result= new HttpResult().dataPost(NeoUrl.getdelUrl(),params,data,key);
                    NeoLog.i("deleteServerData:"+result);
                    JSONObject jsonObject =new JSONObject(result);

                    // A reply without code or msg throws and falls through to the generic onError
                    // with 1902014.
                    final int code = jsonObject.getInt("code");
                    final String msg = jsonObject.getString("msg");
                    // Code 0 is the only success; every other code is passed to onError with the
                    // server's message.
                    if (code == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                operateCallBack.onSuccess();
                            }
                        });
                        NeoLog.i("deleteServerData success!");
                    }else {
                        NeoLog.i("deleteServerData error!"+code);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                operateCallBack.onError(code, msg);
                            }
                        });
                    }


                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    NeoLog.e("deleteretry Will try again soon");
                    try {
                        // deleteRetryCount starts at 1 and is only incremented here. It allows
                        // five retries in total across every call on this instance, each after a
                        // 5000 ms sleep on the worker thread. Once they are used up, a timeout
                        // is reported through onError.
                        if (deleteRetryCount < 6){
                            Thread.sleep(5000);
                            // The retry starts a new worker-thread run, and the counter is
                            // incremented after that run is dispatched.
                            deleteServerData(activity, serverId,roleId, inact, player_id, operateCallBack);
                            NeoLog.e("deleteretry retryTime :  "+deleteRetryCount);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    operateCallBack.onError(1902014,"operateServerData Exception:"+e.getLocalizedMessage());
                                }
                            });
                        }
                        deleteRetryCount++;
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }catch (Exception e){
                    // Any other failure, including a non-numeric opId or gameId, is reported as
                    // error 1902014 with the exception message.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            operateCallBack.onError(1902014,"operateServerData Exception:"+e.getLocalizedMessage());
                        }
                    });

                }
            }
        });


    }

}
