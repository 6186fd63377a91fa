/*
 * Runs the role screen: it loads a role id and name from preferences, or creates a random id, then
 * wires the name field and three buttons. The id and name live in static fields shared by
 * showView, clear, setRoleName and the button listeners. Listeners read those fields when clicked,
 * not when they are wired. Creating or entering a role reports it through NeoSDK.setRoleData and
 * opens GameCenterView. The delete button sends an alternating status through operateServerData.
 * showView must run before setRoleName, which uses the stored activity.
 */
package com.fenlevo.ic2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.neo.R;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.OperateCallBack;

import java.util.UUID;

public class GameRoleView {
	
	private static GameRoleView gameRoleView = null;

	private GameRoleView() {

	}

	public static GameRoleView getInstance() {
		if (gameRoleView == null) {
			gameRoleView = new GameRoleView();
		}
		return gameRoleView;
	}

	Activity act;

	/**
	 * Static, so the values survive a new showView and are overwritten by setRoleName.
	 */
	public static String roleId = "";
	public static String roleName = "";
	EditText name;
	
	public void showView(Activity activity) {
		Log.i("NeoSDK", "DEMO: 跳转页面!");
		this.act = activity;
		act.setContentView(R.layout.game_role);
		
		try {
			// A stored id is reused; otherwise a new UUID is saved, so the id stays the same
			// across launches until clear deletes it.
			if (!TextUtils.isEmpty(PreferencesUtils.readFromPreferences(activity, "gameRole", "gameRole"))) {
				roleId = PreferencesUtils.readFromPreferences(activity, "gameRole", "gameRole");
			} else {
				roleId = UUID.randomUUID().toString();
				PreferencesUtils.savePreferences(activity, "gameRole", "gameRole", roleId);
			}
			
			// With no saved name, roleName keeps whatever value it already had.
			if (!TextUtils.isEmpty(PreferencesUtils.readFromPreferences(activity, "gameRoleName", "gameRoleName"))) {
				roleName = PreferencesUtils.readFromPreferences(activity, "gameRoleName", "gameRoleName");
			}
			Log.e("NeoSDK_DEMO", "game DEMO roleId:" +roleId);

		} catch (Exception e) {
			Log.e("NeoSDK_DEMO", "读取roleId报错 Exception！" + e.getLocalizedMessage());
			
		}

	
		// The layout was set above, so these lookups find their views. getRoleName must precede
		// any create click, which reads name.
		getRoleName(activity);
		chuanjianRole(activity);
		chanegRole(activity);
		delRole(activity);

	}
	
	/**
	 * Removes both stored keys, so the next showView makes a new UUID and starts without a saved
	 * name.
	 */
	public void clear(Activity activity) {
		roleId = "";
		roleName = "";
		PreferencesUtils.deletsPreferences(activity, "gameRole", "gameRole");
		PreferencesUtils.deletsPreferences(activity, "gameRoleName", "gameRoleName");
	}
	
	private void chanegRole(final Activity activity) {
		Button enter = (Button) activity.findViewById(R.id.role);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the static name, which may come from preferences, from setRoleName or
				// from a create click.
				if(TextUtils.isEmpty(roleName)) {
					ToastHelper.toast(activity, "DEMO:roleName 不能为空！");
					return;
				}
				NeoSDK.getInstance().setRoleData(roleId, roleName, "1", "战士", "");
				
				GameCenterView.getInstance().showView(activity);
			}
		});
	}
	
	/**
	 * Starts at 2. The toggle after each click sends 2, then 1, then 2 again.
	 */
	int status = 2;
	private void delRole(final Activity activity) {
		Button delrole = (Button) activity.findViewById(R.id.delrole);
		delrole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(status == 2) {
					
					// The server comes from GameChangeView.getEnterServer, and the status is sent
					// as text.
					NeoSDK.getInstance().operateServerData(GameChangeView.getInstance().getEnterServer(), roleId, status + "", new OperateCallBack() {
						
						@Override
						public void onSuccess() {
							ToastHelper.toast(activity, "DEMO:操作角色成功！！！");
						}
						
						@Override
						public void onError(int code, String msg) {
							ToastHelper.toast(activity, "DEMO:删除角色失败："+ code + " , msg" +msg);
						}
					});
				}else {
					NeoSDK.getInstance().operateServerData(GameChangeView.getInstance().getEnterServer(), roleId, status + "", new OperateCallBack() {
						
						@Override
						public void onSuccess() {
							ToastHelper.toast(activity, "DEMO:操作角色成功！！！");
						}
						
						@Override
						public void onError(int code, String msg) {
							ToastHelper.toast(activity, "DEMO:删除角色失败："+ code + " , msg" +msg);
						}
					});
				}
				
				//每次点击在 2 和 1 之间切换操作状态
				if(status == 2)
					status = 1;
				else status = 2;
			}
		});
	}
	/**
	 * Updates the shared id and name even when r_name is empty, but never saves them to
	 * preferences.
	 */
	public void setRoleName(String id, String r_name) {

		Log.e("NeoSDK_DEMO", "game myserver roleId:" +id + " , role_name:" + r_name);
		roleName = r_name;
		roleId = id;
		name = (EditText) act.findViewById(R.id.rolaname);
		Button roleButton = (Button) act.findViewById(R.id.role);
		if (!TextUtils.isEmpty(r_name)) {
			// 可能没有后台数据 所以要判断非空
			name.setText(r_name);
			roleButton.setText(r_name);
		}
	}

	/**
	 * Caches the name field that the create button reads on click.
	 */
	private void getRoleName(Activity activity) {
		name = (EditText) activity.findViewById(R.id.rolaname);
	}

	private void chuanjianRole(final Activity activity) {
		Button createButton = (Button) activity.findViewById(R.id.chuanjian);

		createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Trimming turns a whitespace-only entry into an empty name, which is
					// rejected.
					roleName = name.getText().toString().trim();
					if(TextUtils.isEmpty(roleName)) {
						ToastHelper.toast(activity, "DEMO:roleName 不能为空！");
						return;
					}
					// The name is saved before it is reported, so a later showView restores it.
					PreferencesUtils.savePreferences(activity, "gameRoleName", "gameRoleName", roleName);
					NeoSDK.getInstance().setRoleData(roleId, roleName, "1", "战士", "");
					GameCenterView.getInstance().showView(activity);
				} catch (Exception e) {
					// Reached if name is null, for example when the field was not found.
					ToastHelper.toast(activity, "DEMO:roleName 为空:" + e.getMessage());
				}
			}
		});
	}
}
