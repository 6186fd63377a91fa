/*
 * Builds and drives a server-picker dialog. showView inflates the layout, wires the close, "my
 * servers" and three region buttons, then requests page 1 of the chosen region's server list.
 * ServerInfo handles each page on the UI thread: it adds one tab button per page to the title row,
 * caches that page's server JSON in serverMap under the tab text, and requests the next page until
 * the computed page count is reached, then fetches a further list through dstServer and dstData.
 * myServerData renders the player's own servers, and tapping any server button passes its id and
 * name to GameChangeView and closes the dialog. getServer resets the shared curUtc and num for
 * each new region, so late pages from another region are dropped.
 */
package com.fenlevo.ic2;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neo.R;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.ServersCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.WHITE;

//界面
public class GameServerView {
    /**
     * Single shared instance created lazily by getInstance, so showView and the data handlers all
     * act on the same dialog and state.
     */
    private static GameServerView gameServerView;
    private Dialog dialog;
    private Activity act;
    private LinearLayout serverTiltel;
    private LinearLayout serverList;
    /**
     * Cached server JSON strings per tab, keyed by the tab button's text, e.g. "服列表2" for page 2
     * or "dst服"; tab clicks rebuild the list from here.
     */
    private Map<String, List<String>> serverMap = new HashMap<>();
    /**
     * Page count for the current region as count / page_size, kept fractional so a partial last
     * page still counts: 25 servers at 10 per page gives 2.5. Zero means not yet computed, and
     * getServer resets it to zero.
     */
    double num = 0;
    /**
     * Region id passed to showView; yaServer reads it to highlight the starting region button, and
     * showView requests its first page.
     */
    private String utcIdt;
    // Region whose pages are currently being loaded.
    private String curUtc;
    /**
     * Tab buttons for my servers and the three regions; every tab click recolors all four, so all
     * four must be found before any click happens.
     */
    Button my, ya, mei, ou;

    private GameServerView() {
    }


    public static GameServerView getInstance() {
        if (gameServerView == null) {
            gameServerView = new GameServerView();
        }
        return gameServerView;
    }


    //显示选服窗口
    public void showView(Activity act, String utcIdt) {

        // Stored before the dialog is built because yaServer reads utcIdt and the data handlers
        // post their work through act.
        this.act = act;
        this.utcIdt = utcIdt;

        Log.e("NeoSDK_DEMO", "NeoLoginDialog login:");
        try {
            // A second call while the dialog is showing does nothing, keeping the current region
            // and lists.
            if (null != dialog && dialog.isShowing()) {
                Log.e("NeoSDK_DEMO", "NeoLoginDialog Not closed, no operation！");
                return;
            }
            dialog = new Dialog(act);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Not cancelable, so back presses and outside touches do not close it; only the close
            // button or picking a server dismisses it.
            dialog.setCancelable(false);

            //布局文件

            dialog.setContentView(R.layout.game_server);
            // The title row holds one tab per loaded page and the list holds the server buttons;
            // every handler below writes into these two containers.
            serverTiltel = dialog.findViewById(R.id.servername);
            serverList = dialog.findViewById(R.id.serverlist);


            //添加关闭按钮
            close(act);
            // Order matters: these lookups need the content view set above, and getServer clears
            // the two containers found just before. A null utcIdt throws inside yaServer and lands
            // in the catch, so the dialog is never shown.
            myServer(act);
            yaServer(act);
            getServer(utcIdt);

            dialog.show();

        } catch (Exception e) {
            Log.e("NeoSDK_DEMO", "NeoLoginDialog login Exception:" + e.getLocalizedMessage());
        }

    }


    /**
     * Requests page "1" of the further list for region utcId; only the success callback does
     * anything, handing the raw JSON to dstData, so a failed request adds no dst tab.
     */
    private void dstServer(int utcId) {
        //dst
          NeoSDK.getInstance().getServersList("","" + utcId, "server_id|server_name|first_opentime|socket_domain2|socket_port2|utcIdentifier|status",  "1","20", "19", new ServersCallBack() {
              @Override
              public void onServersListSuccess(String response) {
                  Log.i("NeoSDK", "DEMO: DST服拉取成功!" + response);
                  dstData(response);
              }

              @Override
              public void onServersListFail(int i, String s) {

              }


              @Override
              public void onMyServersListSucess(String s) {

              }

              @Override
              public void onMyServersListFail(int i, String s) {

              }


              @Override
              public void onConnectServerSucess() {

              }

              @Override
              public void onConnectServerFail(int i, String s) {

              }
          });
    }

    /**
     * Adds a "dst服" tab and caches the response's data array under that key; unlike ServerInfo, it
     * puts nothing in the list until the tab is tapped.
     */
    private void dstData(String data) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ////////选区server/////////
                Button tiltel = new Button(dialog.getContext());
                tiltel.setText("dst服");
                // Rebuilds the list from the cache at tap time, so it shows whatever was last
                // stored under "dst服"; with nothing cached the list is just left cleared.
                tiltel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        serverList.removeAllViews();
                        List<String> list = serverMap.get("dst服");
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Each entry is parsed in its own try, so an entry missing server_id
                            // or server_name is logged and skipped while the rest still get
                            // buttons.
                            try {
                                JSONObject jsonObject = new JSONObject(list.get(i));
                                String serverId = jsonObject.getString("server_id");
                                String serverName = jsonObject.getString("server_name");
                                String name = "名称:" + serverName + "  ID:" + serverId;
                                Button button = new Button(dialog.getContext());
                                button.setText(name);

                                button.setOnClickListener(new View.OnClickListener() {


                                    // Picking a server hands its id and name to GameChangeView and
                                    // closes the picker.
                                    @Override
                                    public void onClick(View v) {
                                        //选中区服
                                        GameChangeView.getInstance().setTuijian(serverId, serverName);
                                        dialog.dismiss();
                                    }

                                });
                                serverList.addView(button,param);

                            } catch (Exception e) {
                                Log.e("EMASDK", "DEMO list Exception:" + e.getLocalizedMessage());
                            }
                        }
                    }
                });
                serverTiltel.addView(tiltel ,param);
                ////////选区server/////////
                try {
                    JSONObject json = new JSONObject(data);
                    Log.e("NeoSDK_DEMO", "ServerData num:" + num);
                    JSONArray array = json.getJSONArray("data");
                    // An empty data array removes the tab just added, so no empty dst tab stays
                    // visible; a parse error instead leaves the tab in place.
                    if (array.length() >= 1) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.getJSONObject(i);
                            list.add(jsonObject.toString());
                        }
                        serverMap.put( "dst服",list);
                    }else {
                        Log.e("NeoSDK_DEMO", " num:" + num);
                        serverTiltel.removeView(tiltel);
                        return;
                    }

                } catch (Exception e) {
                    Log.e("NeoSDK_DEMO", "ServerData josn Exception" + e.getLocalizedMessage());
                }
            }
        });
    }

    //我的服按钮
    private void myServer(Activity act) {
        my = (Button) dialog.findViewById(R.id.myserver);
        my.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Requests the player's own servers through the shared GameForNeo callback.
                NeoSDK.getInstance().getMyServerList("server_id|server_name|first_opentime|timezone|socket_domain2|socket_port2", GameForNeo.getInstance().serversCallBack);
                // Clearing curUtc makes ServerInfo drop any region page still in flight, since a
                // non-empty page's utc_identifier never equals null.
                curUtc = null;
                serverTiltel.removeAllViews();
                serverList.removeAllViews();
                // ou, ya and mei are assigned in yaServer, which showView calls after this method;
                // they are only touched on click, by which time all four exist.
                my.setBackgroundColor(BLUE);
                ou.setBackgroundColor(WHITE);
                ya.setBackgroundColor(WHITE);
                mei.setBackgroundColor(WHITE);
            }
        });

    }

    /**
     * Renders the player's own servers under a "我的服" tab; it relies on showView having run, since
     * act and dialog come from there, and does nothing while act is still null.
     */
    public void myServerData(String data) {
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ////////选区server/////////
                    Button tiltel = new Button(dialog.getContext());
                    tiltel.setText("我的服");
                    // This tab gets no click listener and nothing goes into serverMap, so the
                    // buttons below are the only view of this list.
                    serverTiltel.addView(tiltel, param);


                    try {
                        // Expects a bare JSON array here, unlike the object with a data field that
                        // the region handlers parse.
                        JSONArray json = new JSONArray(data);

                        if (json.length() >= 1) {

                            for (int i = 0; i < json.length(); i++) {

                                // Every getString field is required; a missing one throws and
                                // aborts the loop, so entries before it keep their buttons and
                                // later ones are not shown.
                                JSONObject jsonObject = json.getJSONObject(i);
                                //职业名称
                                String job = jsonObject.getString("job");
                                //等级:
                                String level = jsonObject.getString("level");
                                //角色名:
                                String role_name = jsonObject.getString("role_name");


                                //服Id:
                                String serverId = jsonObject.getString("server_id");
                                //服名称:
                                String serverName = jsonObject.getString("server_name");

                                String name = "名称:" + serverName + "  ID:" + serverId;
                                // Builds a two-line label, e.g. "名称:S1  ID:101\nmage lv:30 hero".
                                name = name + "\n" + job + " lv:" + level + " " + role_name;

                                Button button = new Button(dialog.getContext());
                                button.setText(name);

                                button.setOnClickListener(new View.OnClickListener() {


                                    @Override
                                    public void onClick(View v) {
                                        //选中区服
                                        GameChangeView.getInstance().setTuijian(serverId, serverName);
                                        dialog.dismiss();
                                    }

                                });
                                serverList.addView(button, param);

                            }
                        }
                    } catch (Exception e) {
                        Log.e("NeoSDK_DEMO", "myServerData josn Exception" + e.getLocalizedMessage());
                    }
                }
            });
        }

    }

    /**
     * Handles one page of a region's server list. It drops pages from a region no longer selected,
     * adds a "服列表N" tab and caches the page. Page 1 is shown directly, then the method either
     * requests the next page or moves on to dstServer.
     */
    public void ServerInfo(String data) {
        Log.e("NeoSDK_DEMO", "进入了   ServerInfo!");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ////////选区server/////////
                try {
                    JSONArray cur = new JSONObject(data).getJSONArray("data");
                    // Discards a late response: after switching from region 1 to region 2, a page
                    // whose first entry has utc_identifier "1" no longer matches curUtc. A parse
                    // failure in this check is only logged, and processing continues.
                    if (cur.length() >= 1 && !cur.getJSONObject(0).getString("utc_identifier").equals(curUtc)) {
                        return;
                    }
                } catch (Exception e) {
                    Log.e("NeoSDK_DEMO", "ServerData region Exception" + e.getLocalizedMessage());
                }
                // The tab is added before parsing so it can be removed again below if the page
                // turns out empty.
                Button tiltel = new Button(dialog.getContext());
                serverTiltel.addView(tiltel, param);
                ////////选区server/////////

                try {
                    JSONObject json = new JSONObject(data);

                    double count = json.getInt("count");
                    int page_num = json.getInt("page_num");
                    double page_size = json.getInt("page_size");
                    Log.e("NeoSDK_DEMO", "ServerData count:" + count);
                    // Computed once per region, from the first page handled after getServer reset
                    // num; later pages reuse it.
                    if (num == 0) {
                        num = count / page_size;
                    }
                    Log.e("NeoSDK_DEMO", "ServerData num:" + num);
                    String s = "服列表" + page_num;

                    // The listener reads the tab's text at tap time, and setText(s) below makes
                    // that text equal to the serverMap key s.
                    tiltel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            serverList.removeAllViews();
                            Log.e("EMASDK", "tiltel:" + tiltel.getText());
                            List<String> list = serverMap.get(tiltel.getText());
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                try {
                                    JSONObject jsonObject = new JSONObject(list.get(i));
                                    //服Id:
                                    String serverId = jsonObject.getString("server_id");
                                    //服名称:
                                    String serverName = jsonObject.getString("server_name");
                                    String name = "名称:" + serverName + "  ID:" + serverId;
                                    Button button = new Button(dialog.getContext());
                                    button.setText(name);

                                    button.setOnClickListener(new View.OnClickListener() {


                                        @Override
                                        public void onClick(View v) {
                                            //选中区服
                                            GameChangeView.getInstance().setTuijian(serverId, serverName);
                                            dialog.dismiss();
                                        }


                                    });
                                    serverList.addView(button, param);

                                } catch (Exception e) {
                                    Log.e("EMASDK", "DEMO list Exception:" + e.getLocalizedMessage());
                                }
                            }
                        }
                    });
                    tiltel.setText(s);
                    JSONArray array = json.getJSONArray("data");
                    if (array.length() >= 1) {
                        List<String> list = new ArrayList<>();
                        // Ends up holding the last entry's utc_identifier, which drives the
                        // next-page and dst requests.
                        String utc_identifier=null;
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.getJSONObject(i);
                            list.add(jsonObject.toString());
                            //服Id:
                            String serverId = jsonObject.getString("server_id");
                            //服名称:
                           final String serverName = jsonObject.getString("server_name");
                             utc_identifier = jsonObject.getString("utc_identifier");
                            String name = "名称:" + serverName + "  ID:" + serverId;
                            Button button = new Button(dialog.getContext());
                            button.setText(name);


                            button.setOnClickListener(new View.OnClickListener() {


                                @Override
                                public void onClick(View v) {
                                    //选中区服
                                    GameChangeView.getInstance().setTuijian(serverId, serverName );
                                    dialog.dismiss();
                                }

                            });

                            // Puts the same growing list on every pass, so after the loop the
                            // cache for this page holds all of its entries.
                            serverMap.put(s, list);
                            // Only page 1 fills the list right away; later pages are reachable
                            // through their tabs.
                            if (page_num == 1) {
                                serverList.addView(button, param);
                            }

                        }
                        // Stops when page_num reaches the page count. With num 2.5, pages 1, 2 and
                        // 3 request onward, and page 3 calls dstServer. With exactly 20 servers
                        // (num 2.0), page 2 is the last.
                        if (num > page_num) {
                            NeoSDK.getInstance().getServersList("", utc_identifier, "server_id|server_name|first_opentime|socket_domain2|socket_port2|utcIdentifier|status",  "" + (page_num + 1),"10", "3", GameForNeo.getInstance().serversCallBack);
                        }else {
                            Log.e("NeoSDK_DEMO", "DMEO:没有下一页了!请求dst服.");
                            // Integer.valueOf throws on a non-numeric utc_identifier; the outer
                            // catch logs it and no dst list is requested.
                            dstServer(Integer.valueOf(utc_identifier));
                        }
                    }else {
                        // An empty page removes its tab and requests nothing further.
                        serverTiltel.removeView(tiltel);
                        return;
                    }
                } catch (Exception e) {
                    Log.e("NeoSDK_DEMO", "ServerData josn Exception" + e.getLocalizedMessage());
                }
            }
        });
    }

    //亚美欧
    private void yaServer(Activity act) {
        // Highlights the button matching utcIdt ("1" ya, "2" mei, "3" ou); any other value leaves
        // the layout's own colors.
        ya = (Button) dialog.findViewById(R.id.yasever);
        mei = (Button) dialog.findViewById(R.id.meiserver);
        ou = (Button) dialog.findViewById(R.id.ouserver);
        if (utcIdt.equals("3")) {
            ou.setBackgroundColor(BLUE);
            ya.setBackgroundColor(WHITE);
            mei.setBackgroundColor(WHITE);
        }
        if (utcIdt.equals("1")) {
            ya.setBackgroundColor(BLUE);
            mei.setBackgroundColor(WHITE);
            ou.setBackgroundColor(WHITE);
        }
        if (utcIdt.equals("2")) {
            mei.setBackgroundColor(BLUE);
            ou.setBackgroundColor(WHITE);
            ya.setBackgroundColor(WHITE);
        }


        // Each region button loads that region from page 1 and moves the highlight to itself.
        ya.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getServer("1");
                my.setBackgroundColor(WHITE);
                ya.setBackgroundColor(BLUE);
                mei.setBackgroundColor(WHITE);
                ou.setBackgroundColor(WHITE);
            }
        });
        mei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getServer("2");
                my.setBackgroundColor(WHITE);
                mei.setBackgroundColor(BLUE);
                ou.setBackgroundColor(WHITE);
                ya.setBackgroundColor(WHITE);
            }
        });
        ou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getServer("3");
                my.setBackgroundColor(WHITE);
                ou.setBackgroundColor(BLUE);
                ya.setBackgroundColor(WHITE);
                mei.setBackgroundColor(WHITE);
            }
        });

    }

    /**
     * Starts loading a region. Resetting num forces the page count to be recomputed from the new
     * region's pages, and curUtc lets ServerInfo reject pages of the previous region. Both
     * containers are cleared so earlier tabs and buttons disappear.
     */
    private void getServer(String utcId) {
        num = 0;
        curUtc = utcId;

        NeoSDK.getInstance().getServersList("", utcId, "server_id|server_name|first_opentime|socket_domain2|socket_port2|utcIdentifier|status", "1", "10", "3", GameForNeo.getInstance().serversCallBack);
        serverTiltel.removeAllViews();
        serverList.removeAllViews();
    }

    //关闭按钮
    private void close(Activity act) {

        // Dismissing is the only action; serverMap keeps its entries in this singleton for the
        // next showView.
        TextView close = (TextView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

    }

}
