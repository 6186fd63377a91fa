/*
 * Connects the demo game screens to the NeoSDK by running its ad and SDK setup, then reacting to
 * every SDK event through one InitCallBack. Initialisation success switches to GameChangeView.
 * Logout wipes the stored role and goes back to that view. A product list opens a picker whose
 * choice calls neoSDK.pay. The serversCallBack field handles server-list and role-list replies: it
 * forwards raw data to GameServerView and the first role to GameRoleView. The singleton keeps the
 * activity and SDK passed to init, and every later call reads them, so init must run first.
 */
package com.fenlevo.ic2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.neo.R;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameForNeo {
	/**
	 * Created lazily on the first getInstance call; later calls return the same object.
	 */
	private static GameForNeo gameForNeo = null;
	Activity act;
	NeoSDK neoSDK;
	/**
	 * Set to true only in onInitSuccess and never reset.
	 */
	boolean isInit = false;

	private GameForNeo() {

	}

	public static GameForNeo getInstance() {
		if (gameForNeo == null) {
			gameForNeo = new GameForNeo();
		}
		return gameForNeo;
	}

	public void init(final Activity activity, NeoSDK sdk) {
		neoSDK = sdk;
		this.act = activity;
		
		// adInit runs before initSDK. The act and activity used inside the callbacks are the same
		// object.
		neoSDK.adInit(act);
		neoSDK.initSDK(act, "0", "200", new InitCallBack() {

			@Override
			public void onInitSuccess(String data) {
				// The screen changes before the payload is parsed, so a malformed payload still
				// leaves GameChangeView showing. A missing key jumps to the catch and skips the
				// success toast.
				GameDemoActivity.close();
				isInit = true;
				GameChangeView.getInstance().showView(activity);
				try {
					JSONObject dataObj = new JSONObject(data);
					Log.e("NeoSDK", "onInitSucces,cdn:" + dataObj.toString());
					String cdn = "" + dataObj.getString("cdn");
					String gameResourceVersion = "" + dataObj.getString("gameResourceVersion");
					String maintain_time ="" + dataObj.getString("maintain_time");
					String noticeurl = "" + dataObj.getString("notice_url");
					String status =""  + dataObj.getString("status");
					ToastHelper.toast(activity, "DEMO:初始化成功!");
					Log.e("NeoSDK", "onInitSucces,cdn:" + cdn + " ,gameResourceVersion:"+gameResourceVersion +",maintain_time:"+ maintain_time +",noticeurl:"+noticeurl + ",status:" + status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onInitError(String code, String msg) {
				ToastHelper.toast(act, "DEMO:初始化失败！！！" + code+ " , " + msg);
				Log.e("NeoSDK", "onInitError");
			}

			@Override
			public void onLoginSuccess(String data) {
				try { 
					JSONObject dataObj = new JSONObject(data);
					// The value is discarded, but getString throws if the key is absent. A login
					// payload without accessToken therefore skips the push data and the event
					// below.
					dataObj.getString("accessToken");
					String account = dataObj.getString("account");
					String isUpgrade = dataObj.getString("isUpgrade");
					String nickName = dataObj.getString("nickName");
					String type = dataObj.getString("type");
					String userName = dataObj.getString("username");
					Log.e("NeoSDK", "onLoginSuccess," + "account:" + account
							+ ",isUpgrade:"
							+ isUpgrade + ",nickName:" + nickName + ",type:" + type
							+ ",userName:" + userName);
					
					// 获取日历对象
		            Calendar calendar = Calendar.getInstance();;

		            // 获取年份
		            int mYear = calendar.get(Calendar.YEAR);

		            // 获取月份
		            int mMonth = calendar.get(Calendar.MONTH) + 1;

		            // 获取日
		            int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		            // 获取星期
		            int mWeek = calendar.get(Calendar.DAY_OF_WEEK);
		            // HOUR_OF_DAY gives 0 to 23, so the sum below stays within one day.
		            int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		            int mMinute = calendar.get(Calendar.MINUTE);
		            Log.e("NeoSDK", "################mHour:"+mHour + " , mMinute:" + mMinute );
					// The fourth argument counts seconds from midnight to the current minute, plus
					// one. At 14:30 that is 14*3600 + 30*60 + 1 = 52201. The seconds of the
					// current minute are ignored.
					neoSDK.savePushData(8, "温馨提示","abcdeabcdeabcdeabcdeabcdeabcdea\nbcdeabcdeabcdeabcdeabcdeabcde", mHour*60*60+mMinute*60 + 1, 8, 1, 
							"com.fenlevo.ic2.GameDemoActivity");
					
		            ToastHelper.toast(act, "调用了新的baLogEvent数据广告,neoSDK.baLogEvent(activity,\"\",\"\",0,map);!");
		            // The map of string pairs goes to baLogEvent together with the event name,
		            // given twice, and 0.
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("111", "222");
					neoSDK.baLogEvent(activity, "dc_gm_log", "dc_gm_log", 0, map);
		            
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}

			@Override
			public void onLogoutSuccess() {
				Log.i("NeoSDK", "DEMO:注销成功!");
				ToastHelper.toast(act, "DEMO:注销成功!");
				// Clears the role id and name both in memory and in preferences before showing the
				// change view, so the next role screen creates a fresh role id.
				GameRoleView.getInstance().clear(activity);
				GameChangeView.getInstance().showView(activity);

			}

			@Override
			public void onUpgradeSuccess() {
				try {
					// The callback carries no data, so the state is read back from the SDK. A
					// missing isUpgrade throws and is caught.
					JSONObject userInfo = neoSDK.getUserInfo();
					Log.i("NeoSDK", "onUpgradeSucces:" + userInfo.toString());
					ToastHelper.toast(act, "DEMO:用户升级状态："
							+ userInfo.getString("isUpgrade"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onbindEmailSuccess() {
				Log.i("NeoSDK", "onbindEmailSucces:");
				ToastHelper.toast(act, "DEMO:用户已绑定邮箱！");
			}

			@Override
			public void onclaimRewardSuccess() {
				ToastHelper.toast(act, "DEMO:onclaimRewardSuccess:");
			}

			@Override
			public void onPaySuccess() {
				ToastHelper.toast(act, "DEMO:支付成功onPaySuccess:");
				Log.i("NeoSDK", "DEMO:支付成功onPaySuccess:");
			}
			
			@Override
			public void onPayFail(String code, String msg) {
				ToastHelper.toast(act, "DEMO:支付失败！！！"+ code + " , " + msg);
				Log.e("NeoSDK", "DEMO:支付失败！！！"+ code + " , " + msg);
			}

			@Override
			public void onGiftSuccess() {
				ToastHelper.toast(act, "DEMO:礼包使用成功！！！");
				Log.e("NeoSDK", "DEMO:礼包使用成功！！！");
			}

			@Override
			public void onProductSuccess(List<String> list) {
				ToastHelper.toast(act, "DEMO:onProductSuccess:" + list.toString());
				Log.e("NeoSDK", "DEMO:onProductSuccess:" + list.toString());
				
				// The product list goes straight into the purchase picker.
				toPay(list);
			}

			@Override
			public void onProductFail(String error, String msg) {
				Log.e("NeoSDK", "DEMO:onProductFail:" + msg);
				ToastHelper.toast(act, "DEMO:onProductFail:" + msg);
			}

			@Override
			public void onGameInfoSuccess(int status, long maintainTime) {
				ToastHelper.toast(act, "DEMO:onGameInfoSuccess:" + status + "，maintainTime：" + maintainTime);
				Log.e("NeoSDK", "DEMO:onGameInfoSuccess:" + status + "，maintainTime：" + maintainTime);
			}

			@Override
			public void onGameInfoFail(int code, String msg) {
				ToastHelper.toast(act, "DEMO:onGameInfoFail:" + msg);
				Log.e("NeoSDK", "DEMO:onGameInfoFail:" + msg);
			}
		});
	}
	
	/**
	 * Shows the product ids for selection; a null or empty list only toasts. An entry that fails
	 * to parse leaves its slot in items empty, and its row still appears.
	 */
	private void toPay(List<String> list) {
		if(list == null || list.size() == 0) {
			ToastHelper.toast(act, "没有拉取到商品信息");
			return;
		}
		// The array has the same size as the list, so the dialog index which is also the list
		// index.
		final String[] items = new String[list.size()]; 
		for(int i =0; i < list.size(); i++) {
			try {
				JSONObject obj = new JSONObject(list.get(i));
				String id = obj.getString("productId");
				// Reading price makes an entry without it throw, so that row shows an empty id
				// even when productId exists.
				String price = obj.getString("price");
				items[i] = id;
			}catch (Exception e) {
				items[i] = "";
				Log.e("EMASDK", "DEMO list Exception:" + e.getLocalizedMessage());
			}
		}
		AlertDialog.Builder builder=new AlertDialog.Builder(act,R.style.ActionSheetDialogStyle);
		builder.setTitle("支付商品id");
		// Row 0 is preselected; nothing is paid until a row is tapped.
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("NeoSDK_DEMO", "**************which:" + which);
				act.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// An empty slot is sent as an empty productId.
						Log.e("NeoSDK_DEMO", "************** items which:" + items[which]);
						Map<String, String> map = new HashMap<>();
						map.put("quantity", "1");
						map.put("productId", items[which]);
						// Each purchase asks for quantity 1 of the chosen id.
						map.put("customData", "NDAwJCRvdW1laXRlc3QkJDEkJDIxMDYkJDEzMjEkJDQuOTkkJDE2MTQ4NDQ5MzAkJDEyJCQyMTA2JCQyNQ==");
						neoSDK.pay(map);
					}
				});
				// Dismissed after each tap, so one dialog yields at most one pay call.
				dialog.dismiss();
			}
		});
		builder.show();		
	}

	public void switchLogin() {
		neoSDK.switchAccout();
	}
	
	/**
	 * Receives server-list, my-servers and connect results. Failures only toast and log.
	 */
	ServersCallBack serversCallBack = new ServersCallBack() {
		
		@Override
		public void onServersListFail(int code, String msg) {
			ToastHelper.toast(act, "DEMO:onServersListFail失败！！！" + code + " , " + msg);
			Log.e("NeoSDK", "onServersListFail");
		}

		@Override
		public void onServersListSuccess(String data) {
			Log.i("NeoSDK", "DEMO:拉取成功!" + data);
			ToastHelper.toast(act, "DEMO:拉取成功!" + data);
			
			try {
				JSONObject dataObj = new JSONObject(data);

				// getString returns the array's JSON text, so "[]" (two characters) falls to the
				// else branch. A missing data key throws and reaches the catch.
				if (dataObj.getString("data").length() > 8) {
					// Only the first server entry is read.
					JSONObject json = dataObj.getJSONArray("data").getJSONObject(0);
					String socketDomain = json.getString("socket_domain");
					String serverId = json.getString("server_id");
					String serverName = json.getString("server_name");
					Log.e("NeoSDK_DEMO", "DEMO:拉取成功! serverListSuccess ##########################:" + serverId + " , " + serverName);
					if (!TextUtils.isEmpty(socketDomain)) {// 可能没有后台数据 所以要判断非空
						Log.i("NeoSDK", "DEMO: 有服数据,开始跳转页面!");
						// The role screen opens only when socket_domain is non-empty; otherwise
						// the domain is just logged.
						GameRoleView.getInstance().showView(act);
					}
					Log.e("NeoSDK_DEMO", "ServersManager serverListSuccess socket_domain:" + socketDomain);
				} else {
					Log.e("NeoSDK", "data is null!");
				}
			} catch (Exception e) {
				Log.e("NeoSDK_DEMO", "socket_domain josn Exception" + e.getLocalizedMessage());
				// Any parse failure hands the raw reply to GameServerView instead.
				GameServerView.getInstance().ServerInfo(data);
			}
		}
		
		@Override
		public void onMyServersListSucess(String data) {
			ToastHelper.toast(act, "DEMO:onMyServersSuccess 拉取成功!" + data);
			// The raw data is passed on before parsing, so the server view updates even if the
			// role parse fails.
			GameServerView.getInstance().myServerData(data);
			Log.e("NeoSDK", "onMyServersSuccess");
			try {
				JSONArray roles = new JSONArray(data);
				// An empty array leaves the current role unchanged; only the first role is used.
				if(roles.length() >= 1) {
					JSONObject role = roles.getJSONObject(0);
					String roleName = role.getString("role_name");
					String roleId = role.getString("role_id");
					// GameRoleView must already have shown its screen, because setRoleName looks
					// up views on its stored activity. Otherwise the resulting exception is caught
					// below and logged.
					GameRoleView.getInstance().setRoleName(roleId, roleName);
				}
			} catch (Exception e) {
				Log.w("NeoSDK_DEMO", "set role_name ex:" + e.getLocalizedMessage());
			}
		}
		
		@Override
		public void onMyServersListFail(int code, String msg) {
			ToastHelper.toast(act, "DEMO:onMyServersFail！！！" + code + " , " + msg);
			Log.e("NeoSDK", "onMyServersFail");
		}

		@Override
		public void onConnectServerSucess() {
			ToastHelper.toast(act, "DEMO:onConnectServerSucess 上传成功!");
			Log.e("NeoSDK", "onConnectServerSucess");
		}

		@Override
		public void onConnectServerFail(int code, String msg) {
			ToastHelper.toast(act, "DEMO:onConnectServerFail！！！" + code + " , " + msg);
			Log.e("NeoSDK", "onConnectServerFail");
		}
	};
}
