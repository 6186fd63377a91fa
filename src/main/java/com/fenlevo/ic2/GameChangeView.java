/*
 * Runs a server-selection screen that one shared instance drives through the `showView` entry
 * point. `showView` binds the activity and inflates the layout, then wires each button and starts
 * login if `GameForNeo` reports it is initialized. It then asks for the recommended servers and
 * the full server list. The recommended-server callback stores a server id and a UTC identifier in
 * the singleton, and the enter-game and server-picker buttons read them later. `setTuijian` lets
 * other code replace the chosen server. `onCheck` is a static one-second debounce for the
 * enter-game button.
 */
package com.fenlevo.ic2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neo.R;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameChangeView {

    private static final String TAG = "NeoSDK";

    /**
     * Created lazily by `getInstance` and never replaced, so its fields keep their values across
     * repeated `showView` calls.
     */
    private static GameChangeView gameChangeView;
    Activity act;
    TextView serverView;
    /**
     * The server id sent with the enter-game request. It is set by the recommended-server
     * callback, `setEnterServer` or `setTuijian`, and stays null until one of them runs, so a
     * click before then passes null.
     */
    private String enterServer;

    /**
     * Set only by the recommended-server callback and handed to `GameServerView` when the server
     * label is tapped; it is null until that callback succeeds.
     */
    private String utcIdentifier;

    /**
     * Time in milliseconds of the previous `onCheck` call, where 0 means it has never been called.
     * It is static, so one timestamp covers every click.
     */
    private static long first = 0;

    private GameChangeView() {
    }

    public static GameChangeView getInstance() {
        if (gameChangeView == null) {
            gameChangeView = new GameChangeView();
        }
        return gameChangeView;
    }

    public String getEnterServer() {
        return enterServer;
    }

    public void setEnterServer(String enterServer) {
        this.enterServer = enterServer;
    }

    /**
     * setContentView must run before the bind methods below, because each of them looks up its
     * button in this layout. openServer also runs before the recommended-server request, so the
     * callback normally finds serverView already bound.
     */
    public void showView(Activity activity) {
        this.act=activity;
        act.setContentView(R.layout.game_switch_server);
        openServer();
        switchlogin();
        enterGame();
        ggao();
        ortion();
        init();
        // Login is tried once here, only when init has already finished; otherwise the screen just
        // logs and does not retry login on its own.
        if (GameForNeo.getInstance().isInit) {
            NeoSDK.getInstance().login();
        } else {
            Log.i(TAG, "初始化失败，等待中!");
        }

        NeoSDK.getInstance().getRecommendServers(new ServersCallBack() {

            @Override
            public void onServersListSuccess(String response) {
                Log.i(TAG, "DEMO: 推荐服拉取成功!" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The data value is first read as a string and must be longer than 8
                    // characters before it is parsed as an array, so an empty array "[]" (2
                    // characters) takes the else branch. A non-array value makes `getJSONArray`
                    // throw into the catch below.
                    if (object.getString("data").length() > 8) {
                        JSONArray array = object.getJSONArray("data");
                        // Only the first listed server is used as the recommendation.
                        JSONObject jsonObject = array.getJSONObject(0);
                        enterServer = jsonObject.getString("server_id");
                        utcIdentifier=jsonObject.getString("utc_identifier");
                        String name = jsonObject.getString("server_name");
                        Log.i(TAG, "DEMO:拉取成功! serverListSuccess ##########################:" + enterServer + " , " + name);

                        if (serverView != null) {
                            serverView.setText("推荐服：" + name);
                        }
                    } else {
                        Log.e(TAG, "data is null!");
                    }

                } catch (Exception e) {
                    // A missing key also lands here. Fields assigned before the failure keep their
                    // new values: if only utc_identifier is absent, `enterServer` is already
                    // updated while `utcIdentifier` keeps its previous value.
                    Log.e(TAG, "socket_domain josn Exception" + e.getLocalizedMessage());
                }
            }

            // The other callback events are ignored by this listener.
            @Override
            public void onConnectServerSucess() {

            }

            @Override
            public void onConnectServerFail(int code, String message) {

            }

            @Override
            public void onServersListFail(int code, String message) {

            }

            @Override
            public void onMyServersListFail(int code, String message) {

            }

            @Override
            public void onMyServersListSucess(String response) {

            }
        });

        // Results of the full list go to `GameForNeo`'s shared `serversCallBack`, not to the
        // listener above.
        NeoSDK.getInstance().getServersList(
                "",  "3",
                "server_id|server_name|first_opentime|socket_domain2|socket_port2|utcIdentifier|status",
                "15",  "10",
                "3",  GameForNeo.getInstance().serversCallBack
        );

    }


    private void switchlogin() {
        Button switchLoginButton = act.findViewById(R.id.switchlogin);
        switchLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameForNeo.getInstance().switchLogin();
            }
        });
    }

    private void openServer() {
        serverView = act.findViewById(R.id.server_change);
        serverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameServerView.getInstance().showView(act,utcIdentifier);
            }
        });
    }

    /**
     * The id is stored at once on the calling thread, while the label change is posted with
     * `runOnUiThread`, so callers need not be on the main thread. `act` must already be set by
     * `showView`, or this throws.
     */
    public void setTuijian(String serverId, final String serverName) {
        this.enterServer = serverId;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serverView != null) {
                    serverView.setText("推荐服：" + serverName);
                }
            }
        });
    }

    /**
     * Returns true when called again within 1000 ms of the previous call, and always updates the
     * timestamp. Example: a call at t=5000 returns false; one at 5600 (600 ms later) returns true;
     * one at 7000 (1400 ms after 5600) returns false. A gap of exactly 1000 ms counts as too soon.
     */
    public static boolean onCheck() {
        Log.e("NeoSDK_DEMO", " onCheck: call enterGame!");
        long now = System.currentTimeMillis();
        if (first == 0) {
            first = now;
        } else if (first != 0 && (now - first) > 1000) {
            first = now;
        } else {
            first = now;
            Log.e("NeoSDK_DEMO", " onCheck: call enterGame in 1 seconds!");
            return true;
        }
        return false;
    }

    private void enterGame() {
        Button enterGameButton = act.findViewById(R.id.enter_game);
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap within a second is dropped before any request is sent.
                if(onCheck()) return;

                if (GameForNeo.getInstance().isInit) {

                    // Both requests report to the same shared `serversCallBack`, so their order of
                    // arrival is decided by the SDK.
                    NeoSDK.getInstance().getServersList(enterServer, "0",
                            "server_id|server_name|socket_domain|socket_port|socket_domain2|socket_port2|timezone|job|level|img|role_id|role_name|roleId|roleName",
                            "1", "10", "3", GameForNeo.getInstance().serversCallBack);
                    NeoSDK.getInstance().getMyServerList(
                            "server_id|server_name|first_opentime|timezone"
                            , GameForNeo.getInstance().serversCallBack);
                } else {
                    ToastHelper.toast(act, "Not initialized yet, please wait!");
                }
            }
        });
    }

    /**
     * The notice response is shown raw in a toast; errors are ignored.
     */
    private void ggao() {
        Button gonggao = act.findViewById(R.id.gonggao);
        gonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NeoSDK.getInstance().getNoticeData(new NoticeCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        ToastHelper.toast(act, "Notice:" + response);
                    }

                    @Override
                    public void onError(int code, String error) {

                    }

                });
            }
        });
    }

    /**
     * Any orientation other than landscape, including an unspecified one, switches to landscape;
     * only landscape switches to portrait.
     */
    private void ortion() {
        Button ortion = act.findViewById(R.id.ortion);
        ortion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "切换屏幕方向!");
                if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }
        });
    }

    /**
     * Runs `GameForNeo` init again with the current activity, for when the first attempt did not
     * finish.
     */
    private void init() {
        Button init = act.findViewById(R.id.init);
        init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "重新初始化!");
                GameForNeo.getInstance().init(act, NeoSDK.getInstance());
            }
        });
    }

}
