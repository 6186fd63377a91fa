/*
 * Runs a test screen that connects a grid of buttons to calls on the NeoSDK singleton and reports
 * results through logs and toasts. showView must run first: it stores the Activity, inflates the
 * layout and registers this one object as the click listener for every button. onClick then
 * dispatches by view id, either straight to an SDK call or to a helper that builds a dialog in
 * code and calls the SDK when a row or button is picked. The helpers and the shared
 * ServersCallBack all read the stored Activity, and a few fields (inv, lv, language, goodsList,
 * preProductId) carry state from one click to the next.
 */
package com.fenlevo.ic2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.neo.R;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.LanguageType;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏中心的界面
 */
public class GameCenterView implements View.OnClickListener {
	/** 游戏中心的界面 */
	private static GameCenterView gameCenterView = null;
	/** 展示view的activity上下文 */
	private Activity act;
    /**
     * Text field from the layout that the sensitive-word check reads; it stays null until showView
     * has run.
     */
    private EditText stext;

	private static final String TAG = "NeoSDK";
	/**
	 * Private so that instances come only from getInstance.
	 */
	private GameCenterView() {
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object afterwards; there
	 * is no synchronization around the null check.
	 */
	public static GameCenterView getInstance() {
		if(gameCenterView == null)
			gameCenterView = new GameCenterView();
		return gameCenterView;
	}

	/**
	 * 展示游戏中心界面
	 *
	 * @param activity
	 */
	public void showView(Activity activity) {
		// Stored first because every dialog, toast and callback below reads act; calling showView
		// again with another Activity sends all later output there.
		this.act = activity;
		// The layout must be set before the findViewById calls, otherwise they find no views and
		// the setOnClickListener calls below throw.
		act.setContentView(R.layout.game_layout);
		Button upgrade = (Button) act.findViewById(R.id.upgrade);
		Button bind = (Button) act.findViewById(R.id.bind);
		Button pay = (Button) act.findViewById(R.id.pay);
		Button paylist = (Button) act.findViewById(R.id.paylist);
		Button giftcode = (Button) act.findViewById(R.id.giftcode);
		Button lan = (Button) act.findViewById(R.id.lan);
		Button logout = (Button) act.findViewById(R.id.logout);
		Button switc = (Button) act.findViewById(R.id.switc);
		Button support = (Button) act.findViewById(R.id.support);
		Button myserver = (Button) act.findViewById(R.id.myserver);
		Button to = (Button) act.findViewById(R.id.to);
		Button share = (Button) act.findViewById(R.id.share);
		Button usercenter = (Button) act.findViewById(R.id.usercenter);
		Button admob = (Button) act.findViewById(R.id.admob);

		Button resh = (Button) act.findViewById(R.id.resh);
		Button userrate = (Button) act.findViewById(R.id.userrate);
		Button bindcliam = (Button) act.findViewById(R.id.bindcliam);

		Button vip = (Button) act.findViewById(R.id.vip);
		Button lvup = (Button) act.findViewById(R.id.lvup);
		Button tofb = (Button) act.findViewById(R.id.tofb);
		Button cus = (Button) act.findViewById(R.id.cus);
		Button questionnaire = (Button) act.findViewById(R.id.questionnaire);
		Button invcode = (Button) act.findViewById(R.id.invcode);
		Button invlist = (Button) act.findViewById(R.id.invlist);
		Button invter = (Button) act.findViewById(R.id.invter);

		Button shile = (Button) act.findViewById(R.id.shile);
		stext = (EditText) act.findViewById(R.id.editText);

		// Every button shares this object as its listener and onClick tells them apart by id, so a
		// new button needs both a registration here and a case there.
		shile.setOnClickListener(this);
		invcode.setOnClickListener(this);
		invlist.setOnClickListener(this);
		invter.setOnClickListener(this);
		questionnaire.setOnClickListener(this);
		cus.setOnClickListener(this);
		tofb.setOnClickListener(this);
		lvup.setOnClickListener(this);
		vip.setOnClickListener(this);
		bindcliam.setOnClickListener(this);
		userrate.setOnClickListener(this);
		resh.setOnClickListener(this);
		admob.setOnClickListener(this);
		upgrade.setOnClickListener(this);
		bind.setOnClickListener(this);
		pay.setOnClickListener(this);
		paylist.setOnClickListener(this);
		giftcode.setOnClickListener(this);
		lan.setOnClickListener(this);
		logout.setOnClickListener(this);
		switc.setOnClickListener(this);
		support.setOnClickListener(this);
		myserver.setOnClickListener(this);
		to.setOnClickListener(this);
		share.setOnClickListener(this);
		usercenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id with no case falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.upgrade:
			upgrade();
			break;
			case R.id.shile:
			    // An empty field skips the check; otherwise the entered text and the boolean
			    // result go to both a long toast and the error log.
			    if(!TextUtils.isEmpty(stext.getText())){
                    boolean isSensitive =NeoSDK.getInstance().sensitiveCheck(stext.getText().toString());
                    Toast.makeText(act,stext.getText().toString()+" |是否屏蔽词:"+isSensitive,Toast.LENGTH_LONG).show();
                    Log.e("NeoSDKDEMO",stext.getText().toString()+" |是否屏蔽词:"+isSensitive);
                }
				break;
		case R.id.bind:
			bindEmail();
			break;
		case R.id.pay:
            // This button does not pay directly: it fetches the goods list, and goodlist may then
            // open the purchased-goods dialog.
            goodlist();
			break;
			case R.id.cus:
				NeoSDK.getInstance().contactUs();
				break;
		case R.id.paylist:
			NeoSDK.getInstance().getProductList();
			break;
		case R.id.giftcode:
			libaoma();
			break;
		case R.id.invcode:
			invCode();
			break;
			case R.id.invlist:
				NeoSDK.getInstance().inviterList(new InvitePeopleCallBack() {
					@Override
					public void onSuccess(String json) {
						Log.e("NeoSDK_DEMO","获取邀请人信息成功 onSuccess:"+json);
					}

					@Override
					public void onError(int resultCode, String error) {
						Log.e("NeoSDK_DEMO","获取邀请人信息失败 onError code:"+resultCode+" , msg:"+error);
					}
				});
				break;
			case R.id.invter:
				// One callback instance serves both charge calls below, and the log line just
				// before each call records which one was made.
				InviteChargeCallBack callBack=new InviteChargeCallBack() {
					@Override
					public void onSuccess() {
						Log.e("NeoSDK_DEMO","邀请领奖 onSuccess,只做通知用!");
					}

					@Override
					public void onError(int resultCode, String error) {
						Log.e("NeoSDK_DEMO","邀请领奖失败  onError code:"+resultCode+" , msg:"+error);
					}
				};
				// inv starts true, so the first press calls inviterCharge and sets it false, the
				// second calls beInviterCharge and sets it true, and presses keep alternating.
				if(inv){
					inv=false;
					Log.e("NeoSDK_DEMO","调用邀请人领奖!");
					NeoSDK.getInstance().inviterCharge(callBack);
				}else{
					inv=true;
					Log.e("NeoSDK_DEMO","调用被邀请人领奖!");
					NeoSDK.getInstance().beInviterCharge(callBack);
				}
                break;
			case R.id.questionnaire:
				NeoSDK.getInstance().callQuestionnaire();
				break;
		case R.id.lan:
			laguage();
			break;
		case R.id.logout:
			NeoSDK.getInstance().logout();
			// login is scheduled 1500 ms after logout returns rather than from a callback, so
			// nothing here waits for logout to complete.
			ThreadUtil.runPostDelayed(new Runnable() {
				@Override
				public void run() {
					NeoSDK.getInstance().login();
				}
			},1500);
			break;
		case R.id.switc:
			NeoSDK.getInstance().switchAccout();
			break;
		case R.id.support:
			NeoSDK.getInstance().openSupport();
			break;
		case R.id.to:
			to();
			break;
		case R.id.myserver:
			// The first argument names the requested fields, separated by pipes; results arrive
			// through the shared serversCallBack.
			NeoSDK.getInstance().getMyServerList("server_id|server_name|first_opentime|timezone", serversCallBack);
			break;
		case R.id.share:
			String picPath = act.getExternalFilesDir(null)+ "/appicon.png";//注意权限，需要写到自己有权限的路径
			// The screenshot is written before ShareActivity starts, and getScreenHot returns
			// early when the file already exists, so later presses keep the first capture.
			getScreenHot(act.getWindow().getDecorView(), picPath);
			Intent intent = new Intent(act, com.fenlevo.ic2.ShareActivity.class);
            act.startActivity(intent);
			break;
		case R.id.usercenter:
			NeoSDK.getInstance().userCenter();
			break;
		case R.id.admob:
			showAdTestDialog();
			break;
			case R.id.resh:
				refresh();
				break;
			case R.id.userrate:
			/**
			 * 调用好评接口
			 */
				NeoSDK.getInstance().userRating();
				break;
			case R.id.bindcliam:
			/**
			 * 判断是否绑定了邮箱
			 * 用户如果已经绑定且未领取则领取邮箱奖励
			 * 用户如果未绑定，提示游戏内可展示绑定邮箱页面
			 * */
				NeoSDK.getInstance().getBindInfo("1", new BindCallBack() {
					@Override
					public void onSuccess(String json,boolean isRewarded,boolean isBound) {
						if(!isBound){
							Log.e("NeoSDK_DEMO","玩家未绑定邮箱，游戏内可展示绑定邮箱页面！");
						}else{
							if(!isRewarded){
								NeoSDK.getInstance().claimReward("1");
							}else{
								Log.i("NeoSDK_DEMO","玩家已经领取邮箱了奖励！"+json);
							}
						}
					}
					@Override
					public void onFail(int code, String errorMessage) {
						Log.i("NeoSDK_DEMO","获取邮箱信息失败，稍后再试！");
					}
				});
				break;
			case R.id.vip:
				// The raw JSON is toasted before parsing, so it is shown even when parsing fails;
				// a missing "level" key throws JSONException, which is caught and printed.
				NeoSDK.getInstance().getVIPLevel(new VIPLevelCallBack() {
					@Override
					public void onSuccess(String json) {
						ToastHelper.toast(act, "VIP信息为：" + json);
						JSONObject infoJson = null;
						try {
							infoJson = new JSONObject(json);
							Log.e("NeoSDKDEMO", "getVIPLevel VIP等级:" + infoJson.getString("level"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int resultCode, String error) {
						Log.e("NeoSDKDEMO", "getVIPLevel resultCode:" + resultCode + " , error:" + error);
					}
				});
				break;
			case R.id.lvup:
				Log.e("NeoSDKDEMO","角色升级了！！！");
				// lv is sent as a string before it is incremented, so the first press sends "2",
				// the next "3", and so on; results arrive through serversCallBack.
				NeoSDK.getInstance().levelUp(GameRoleView.roleId,""+lv,"战士","图片路径或url",serversCallBack);
				lv++;
				break;
			case R.id.tofb:
				NeoSDK.getInstance().openFBUrl("https://m.facebook.com/100000000000000");
				break;
		default:
			break;
		}
	}
	String status = "2";
	/**
	 * Toggle for the invite-charge button; true means the next press calls inviterCharge.
	 */
	boolean inv = true;
	/**
	 * Level sent by the next level-up press; it starts at 2 and grows by one per press.
	 */
	int lv = 2;
	/**
	 * 用户升级 示例
	 */
	ServersCallBack serversCallBack = new ServersCallBack() {

		@Override
		public void onServersListSuccess(String servList) {
			Log.i(TAG, "DEMO:拉取成功!" + servList);
			ToastHelper.toast(act, "DEMO:拉取成功!" + servList);
		}

		@Override
		public void onServersListFail(int resultCode, String error) {
			ToastHelper.toast(act, "DEMO:onServersListFail失败！！！" + resultCode + " , "
					+ error);
			Log.e(TAG, "onServersListFail");
		}

		@Override
		public void onMyServersListSucess(String json) {
			ToastHelper.toast(act, "DEMO:onMyServersSuccess 拉取成功!" + json);
			Log.e(TAG, "onMyServersSuccess");
		}

		@Override
		public void onMyServersListFail(int resultCode, String error) {
			ToastHelper.toast(act, "DEMO:onMyServersFail！！！" + resultCode + " , "
					+ error);
			Log.e(TAG, "onMyServersFail");
		}

		@Override
		public void onConnectServerSucess() {
			ToastHelper.toast(act, "DEMO:onConnectServerSucess 上传成功!");
			Log.e(TAG, "onConnectServerSucess");
		}

		@Override
		public void onConnectServerFail(int resultCode, String error) {
			ToastHelper.toast(act, "DEMO:onConnectServerFail！！！" + resultCode + " , "
					+ error);
			Log.e(TAG, "onConnectServerFail");
		}
	};

	/**
	 * Builds the gift-code dialog in code: a white 300 x 280 dp panel with an input and a blue
	 * button. The dialog is not dismissed after submitting and stays until the user cancels it,
	 * which setCancelable(true) allows.
	 */
	private void libaoma() {
		final Dialog pd = new Dialog(act);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		pd.setCancelable(true);

		RelativeLayout layout = new RelativeLayout(act);
		layout.setBackgroundColor(Color.WHITE);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// applyDimension converts dp to pixels by screen density, and the cast truncates; at
		// density 2.0, 280 dp becomes 560 px.
		lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
		lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, act.getResources().getDisplayMetrics());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		LayoutParams editMargin = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editMargin.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
		editMargin.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
		editMargin.addRule(RelativeLayout.CENTER_IN_PARENT);
		editMargin.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, act.getResources().getDisplayMetrics());

		final EditText codeInput = new EditText(act);
		codeInput.setTextSize(12); // 设置大小
		codeInput.setTextColor(Color.BLACK); // 设置文字颜色
		codeInput.setHint("礼包码");
		layout.addView(codeInput, editMargin);

		LayoutParams btnMargin = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnMargin.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources().getDisplayMetrics());
		btnMargin.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
		btnMargin.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// With a 232 dp top margin and a 35 dp height, the button ends at 267 dp, inside the 280
		// dp panel.
		btnMargin.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232, act.getResources().getDisplayMetrics());

		Button btn = new Button(act);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextColor(Color.WHITE);
		btn.setText("确定");
		btn.setAllCaps(false);
		btn.setBackgroundColor(Color.BLUE);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// trim removes the outer whitespace and replaceAll removes every inner space, so "
				// AB C1 " becomes "ABC1"; tabs inside are kept, and an empty field sends ""
				// because nothing checks it.
				String giftCode = codeInput.getText().toString().trim()
						.replaceAll(" ", "");
				NeoSDK.getInstance().checkGiftCode(giftCode);
			}
		});
		layout.addView(btn, btnMargin);
		pd.setContentView(layout, lp);
		pd.show();
	}

	/**
	 * Builds the same dialog layout as libaoma, with a different hint and a different submit call;
	 * the result of inviterAddData is only logged.
	 */
	private void invCode() {
		final Dialog pd = new Dialog(act);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		pd.setCancelable(true);

		RelativeLayout layout = new RelativeLayout(act);
		layout.setBackgroundColor(Color.WHITE);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
		lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, act.getResources().getDisplayMetrics());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		LayoutParams editMargin = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editMargin.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
		editMargin.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
		editMargin.addRule(RelativeLayout.CENTER_IN_PARENT);
		editMargin.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, act.getResources().getDisplayMetrics());

		final EditText codeInput = new EditText(act);
		codeInput.setTextSize(12); // 设置大小
		codeInput.setTextColor(Color.BLACK); // 设置文字颜色
		codeInput.setHint("对方邀请码");
		layout.addView(codeInput, editMargin);

		LayoutParams btnMargin = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnMargin.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources().getDisplayMetrics());
		btnMargin.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
		btnMargin.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		btnMargin.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232, act.getResources().getDisplayMetrics());

		Button btn = new Button(act);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextColor(Color.WHITE);
		btn.setText("确定");
		btn.setAllCaps(false);
		btn.setBackgroundColor(Color.BLUE);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String inviteCode = codeInput.getText().toString().trim()
						.replaceAll(" ", "");
				NeoSDK.getInstance().inviterAddData(inviteCode, new InviteCallBack() {
					@Override
					public void onSuccess() {
						Log.e("NeoSDK_DEMO","邀请码填写成功 onSuccess,只做通知用!");
					}

					@Override
					public void onError(int resultCode, String error) {
						Log.e("NeoSDK_DEMO","邀请码填写失败  onError code:"+resultCode+" , msg:"+error);
					}
				});
			}
		});
		layout.addView(btn, btnMargin);
		pd.setContentView(layout, lp);
		pd.show();
	}

    /**
     * Holds the last non-empty list returned by getGoodsList; when a pre-registration id arrives
     * it also holds that id, since the same list object is appended to below.
     */
    List<String> goodsList;
    /**
     * Last non-empty id returned with the goods list.
     */
    String preProductId;
    private void goodlist(){
        NeoSDK.getInstance().getGoodsList(new GoodsListCallBack() {
            @Override
            public void onSuccess(List<String>  list,String id) {
                // The list is stored only when it is non-empty; a null or empty list produces a
                // toast and leaves goodsList unchanged.
                if(list!=null && list.size()!=0){
					goodsList=list;
                    Log.e("NeoSDK","list:"+list.toString());
                }else{
                    ToastHelper.toast(act,"没有已购买商品");
                }
                // Only a non-empty id opens the dialog. The id is appended to the received list,
                // or to a new list when it is null, so a list [a, b] with id c shows a, b, c.
                if(!id.isEmpty()){
                	preProductId=id;
					if(list==null){
						list=new ArrayList<String>();
					}
					list.add(id);
                    showPurchasedGoodsDialog(list);
                }else{
                	Log.e("NeoSDK","没有预注册奖励");
				}
            }

            // Errors are ignored: nothing is logged or shown.
            @Override
            public void onError(int resultCode, String error) {

            }
        });
    }

	/*
     *支付并确认
     */
	private void toPay(List<String> list){
		// A null or empty list only shows a toast; otherwise one dialog row is built per entry.
		if(list!=null && list.size()!=0){
			final String[] items = new String[list.size()];
			for(int i =0 ;i<list.size() ;i++){
				try {
					// Each entry is parsed as a JSON object and only its productId is shown; an
					// entry that fails to parse or lacks productId is logged and leaves a null
					// slot in items.
					final JSONObject aJson = new JSONObject(list.get(i));
					String productId = aJson.getString("productId");
					String price = aJson.getString("price");
					items[i] = productId;
				} catch (Exception e) {
					Log.e("EMASDK", "DEMO list Exception:"+e.getLocalizedMessage());
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.ActionSheetDialogStyle);
			builder.setTitle("支付商品id");
			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				// which is the index of the picked row, which matches the entry's index in list.
				public void onClick(DialogInterface dialog,final int which) {
					Log.e("NeoSDK_DEMO", "**************which:"+which);
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("NeoSDK_DEMO", "************** items which:"+items[which]);
							HashMap<String,String> extParams = new HashMap<String,String>();
							extParams.put("quantity", "1");
							extParams.put("productId", items[which]);
							// customData is a fixed string sent unchanged with every payment,
							// together with quantity 1 and the picked productId.
							extParams.put("customData", "MTA0JCRlbnRlc3QkJDEkJDIxMDYkJDE1NiQk6aKE5rOo5YaM5ZWG5ZOBJCQxNjMyNzI1MTky");
							NeoSDK.getInstance().pay(extParams);
						}
					});
					dialog.dismiss();
				}
			});
			builder.show();
		}else{
			ToastHelper.toast(act, "没有拉取到商品信息");
		}
	}

	/*
	 * 已购商品列表
	 */
	private void showPurchasedGoodsDialog(List<String> list){
		// Reads index 0, so the list must not be empty; goodlist always appends the id before
		// calling here, so it holds at least one entry.
		Log.e("NeoSDK", "DEMO list list[i]:"+list.get(0));
		// runOnUiThread runs the block immediately when already on the UI thread and posts it
		// otherwise, so the dialog is built on the UI thread whatever thread delivered the list.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String[] items = new String[list.size()];
				for(int i =0 ;i<list.size() ;i++){
					try {
						items[i] = list.get(i);
						Log.e("NeoSDK", "DEMO list items[i]:"+items[i]);
					} catch (Exception e) {
						Log.e("NeoSDK", "DEMO list Exception:"+e.getLocalizedMessage());
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.ActionSheetDialogStyle);
				builder.setTitle("已购买商品id");
				builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,final int which) {
						Log.e("NeoSDK_DEMO", "**************which:"+which);
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								HashMap<String, String> map = new HashMap<String,String>();
								map.put("quantity", "1");
								map.put("productId", items[which]);
								map.put("customData", "custom_data");
								// Sends the picked id with quantity 1 and the fixed customData
								// "custom_data".
								NeoSDK.getInstance().goodsNotify(map);
							}
						});
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * 游戏中进行翻译
	 */
	void to() {
		// Translates a fixed English sentence with target "cn"; the result or the error code is
		// both toasted and logged.
		NeoSDK.getInstance().getTranslation("what is your name!", "cn",
				new TranslationCallBack() {
					@Override
					public void onSuccess(String result) {
						Log.i(TAG, "DEMO:onSuccess!" + result);
						ToastHelper.toast(act, "DEMO:onSuccess!" + result);
					}

					@Override
					public void onError(int resultCode, String error) {
						ToastHelper.toast(act, "DEMO:onError！！！" + resultCode
								+ " , " + error);
						Log.e(TAG, " getTranslation onError");
					}
				});
	}
	
	/**
	 * 游戏内升级
	 */
	private void upgrade() {
		// Reads isUpgrade from the SDK user info: "0" starts the upgrade flow, and any other value
		// is only logged. A null user info or a missing key throws, and the catch only prints the
		// trace.
		try {
			JSONObject userInfo = NeoSDK.getInstance().getUserInfo();
			Log.i(TAG, "用户升级状态：" + userInfo.get("isUpgrade"));
			if (userInfo.getString("isUpgrade").equals("0")) {
				NeoSDK.getInstance().upgrade();
			} else {
				Log.e(TAG, "onUpgrade:用户已升级！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refresh() {
		NeoSDK.getInstance().refreshGameInfo();
	}

	private void bindEmail() {
		try {
			// Same pattern as upgrade, applied to the isBind flag: "0" opens the binding page, and
			// any other value is only logged.
			JSONObject userInfo = NeoSDK.getInstance().getUserInfo();
			Log.i(TAG, "用户邮箱绑定状态：" + userInfo.get("isBind"));
			// 用户未绑定可调用绑定页面;
			if (userInfo.getString("isBind").equals("0")) {
				NeoSDK.getInstance().bindEmail();
			} else {
				Log.e(TAG, "onUpgrade:用户邮箱已绑定！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void laguage(){
	    ToastHelper.toast(act,"DEMO:当前语言为："+NeoSDK.getInstance().getLanguage());

        // The array index must match the switch cases below (0 is NEO_CHINESE, 13 is NEO_CN, 14 is
        // NEO_KOREAN), so adding a language needs an entry here and a case at the same index.
        final String[] items = {"繁体中文","英语","德语","法语","西班牙语","土耳其语","葡萄牙语","俄语","印尼语","泰语",
                "意大利语","波兰语","阿拉伯语","简体中文","韩语"};
        AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.ActionSheetDialogStyle);
        builder.setTitle("切换语言");
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,final int which) {
                Log.e("DEMO", "**************which:"+which);
				// Assigned before the posted block runs, so an index without a case keeps English.
				language = LanguageType.NEO_ENGLISH;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch(which){
							//遍历结束无匹配语言时，返回默认语言（英文）
							case 0:
								language = LanguageType.NEO_CHINESE;
								break;
							case 1:
								language =LanguageType.NEO_ENGLISH;
								break;
							case 2:
								language =LanguageType.NEO_GERMAN;
								break;
							case 3:
								language =LanguageType.NEO_FRENCH;
								break;
							case 4:
								language =LanguageType.NEO_SPANISH;
								break;
							case 5:
								language =LanguageType.NEO_TURKISH;
								break;
							case 6:
								language =LanguageType.NEO_PORTUGUESE;
								break;
							case 7:
								language =LanguageType.NEO_RUSSIAN;
								break;
							case 8:
								language =LanguageType.NEO_INDONESIAN;
								break;
							case 9:
								language =LanguageType.NEO_THAI;
								break;
							case 10:
								language =LanguageType.NEO_ITALIAN;
								break;
							case 11:
								language =LanguageType.NEO_POLISH;
								break;
							case 12:
								language =LanguageType.NEO_ARABIC;
								break;
							case 13:
								language = LanguageType.NEO_CN;
								break;
							case 14:
								language =LanguageType.NEO_KOREAN;
								break;
							default:
								break;
						}
						Log.e("NeoSDK_DEMO", "**************language:"+language);
						// The chosen value is also left in the language field after this call.
						NeoSDK.getInstance().setLanguage(language);
					}
				});
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Last language chosen in the dialog, holding one of the LanguageType constants; it stays null
	 * until the first pick.
	 */
	String language;

	/**
	 * Static, so it belongs to the class rather than to the instance; each method only logs, and
	 * onError drops the error text.
	 */
	static NeoShareCallBack shareCallBack = new NeoShareCallBack(){

		@Override
		public void onSuccess() {
			Log.i(TAG, "########################### NeoShareCallBack onSuccess:");
		}

		@Override
		public void onCanel() {
			Log.i(TAG, "########################### NeoShareCallBack onCanel:");
		}

		@Override
		public void onError(String error) {
			Log.i(TAG, "########################### NeoShareCallBack onError:");
		}
	};

	/**
	 * 获取屏幕截图 图片格式png
	 * 
	 * @param view
	 *            view
	 * @param filePath
	 *            文件路径
	 */
	private void getScreenHot(View view, String filePath) {
		try {
			File file = new File(filePath);
			// An existing file is never overwritten; the method logs and returns.
			if (file.exists()) {
				Log.e("NeoSDK", "The file [ " + filePath
						+ " ] has already exists");
				return;
			}
			// A path ending in the separator names a directory and is rejected.
			if (filePath.endsWith(File.separator)) {
				Log.e("NeoSDK", "The file [ " + filePath
						+ " ] can not be a directory");
				return;
			}
			// Missing parent directories are created first; if mkdirs fails, nothing is written.
			if (!file.getParentFile().exists()) {
				Log.e("NeoSDK", "creating parent directory...");
				if (!file.getParentFile().mkdirs()) {
					Log.e("NeoSDK", "created parent directory failed.");
					return;
				}
			}
			// 构建Bitmap

			int w = view.getWidth();
			int h = view.getHeight();

			// Each side is one third of the view, by integer division, and RGB_565 uses 2 bytes
			// per pixel with no alpha; a 1080 x 2340 view gives a 360 x 780 bitmap. A view smaller
			// than 3 px on a side gives a zero dimension, createBitmap throws, and the outer catch
			// prints it.
			Bitmap bm = Bitmap.createBitmap(w / 3, h / 3, Bitmap.Config.RGB_565);
			// Bitmap的画布
			Canvas canvas = new Canvas();
			canvas.setBitmap(bm);
			// Scaling the canvas by one third lets the full-size view draw into the smaller
			// bitmap.
			canvas.scale(1f / 3, 1f / 3);
			// 把Bitmap画到Canvas上
			view.draw(canvas);
			// A FileNotFoundException is rethrown as InvalidParameterException, which the outer
			// catch receives and prints, so no exception leaves this method.
			try {

				// The inner finally closes the stream even when compress or flush throws; for PNG
				// the quality value 100 has no effect because the format is lossless.
				FileOutputStream out = new FileOutputStream(filePath);
				try {
					// 把bm转换为PNG图片
					bm.compress(Bitmap.CompressFormat.PNG, 100, out);

					out.flush();
				} finally {
					// 释放资源，把输出流out关闭
					out.close();
				}
			} catch (FileNotFoundException e) {
				// 抛出无效参数异常
				throw new InvalidParameterException();
			} finally {
				// Runs on every path after the bitmap is created, freeing its pixels once the
				// write ends or fails.
				bm.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists event names; the picked name is passed to logAdEvent on the UI thread and the dialog
	 * is dismissed.
	 */
	private void showAdTestDialog() {
		final String[] items = { "dc_activation_log", "dc_delay", "active",
				"levelup", "completion", "dc_sdk_log", "报错用提示" };
		AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.ActionSheetDialogStyle);
		builder.setTitle("广告测试列表");
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				Log.e("DEMO", "**************which:" + which);
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						logAdEvent(items[which]);
					}
				});
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void logAdEvent(String eventName) {
		Map<String, String> extraParam = new HashMap<String, String>();
		extraParam.put("level", "1");
		extraParam.put("roleId", "1000101");
		// The event name is passed twice along with 0, and the extra parameters are always level
		// "1" and roleId "1000101", whatever event was picked.
		NeoSDK.getInstance().baLogEvent(act, eventName, eventName, 0, extraParam);
	}
}
