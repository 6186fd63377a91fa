/*
 * Hosts the SDK login dialog in a full-screen activity with no title bar, keeping the system bars
 * hidden. onCreate binds the shared LoginDialog singleton to this activity and builds and shows a
 * non-cancelable dialog, unless one is already showing. Activity results always go to
 * ThirdLoginManager, and also to the platform held by PlatformManager when the configured opId is
 * "2". The ProgressUtil progress dialog is closed on Back, two seconds after each resume, and on
 * destroy, and the login dialog is dismissed before the activity is destroyed.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.platform.NeoPlatformBase;

import do_.do_.do_.platform.PlatformManager;
import app.login.new_.else_.LoginDialog;

public class NeoLoginActivity extends Activity implements View.OnTouchListener {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		NeoLog.i("NeoLoginActivity onActivityResult!");
		try {
			// Third-party login always gets the result first. Any Throwable from either forward is
			// printed and swallowed, including the exception a null opId would throw, so
			// super.onActivityResult still runs.
			ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
			if (NeoData.getInstance().getOpId().equals("2")) {
				// The returned instance is discarded. The platform is read from the static
				// PlatformManager.platform field and may be null.
				PlatformManager.getInstance();
				NeoPlatformBase platform = PlatformManager.platform;
				if (platform != null) {
					platform.onActivityResult(requestCode, resultCode, data);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is never called, so Back does not finish this activity. It only
		// closes the progress dialog when ProgressUtil has an instance.
		NeoLog.i("call onBackPressed!");
		if (ProgressUtil.getInstance() != null) {
			ProgressUtil.getInstance().closeProgressDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both window features are set before any content is added, which requestWindowFeature
		// requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LoginDialog loginDialog = LoginDialog.getInstance();
		// The singleton keeps a reference to the newest instance of this activity, and the Dialog
		// below is built on that activity's context.
		loginDialog.activity = this;
		NeoLog.e("NeoLoginDialog login:");
		try {
			if (NeoData.getInstance().getOpId().equals("2")) {
				// Only opId "2" sets buttonHeight to 33. Other opIds keep whatever value
				// LoginDialog already holds.
				loginDialog.buttonHeight = 33;
			}
			Dialog dialog = loginDialog.dialog;
			// When a dialog is already showing it is left alone, so a second onCreate does not
			// stack another one. The existing dialog keeps the context it was built with.
			if (dialog != null && dialog.isShowing()) {
				NeoLog.e("NeoLoginDialog Not closed, no operation\uff01");
			} else {
				// A fresh Dialog is built here. Its transparent window background lets only the
				// login view draw, and being non-cancelable means Back cannot dismiss it.
				loginDialog.dialog = new Dialog(loginDialog.activity);
				loginDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loginDialog.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loginDialog.dialog.setCancelable(false);
				// The login view is added before show(), and the pop-up is logged through
				// NeoUtils.logOnClick just before it appears.
				loginDialog.addLoginView(loginDialog.dialog);
				NeoUtils.logOnClick("dc_neo_sdk_pop", 0);
				loginDialog.dialog.show();
			}
		} catch (Exception e) {
			// Any failure while building the dialog shows a toast with this code string and logs
			// the message. The activity stays open with no dialog.
			ToastHelper.toast(this, "1902002");
			NeoLog.e("NeoLoginDialog login Exception:" + e.getLocalizedMessage());
		}
		
		// The window is final so the anonymous listener below can capture it.
		final Window window = getWindow();
		setHideVirtualKey(window);
		// re-hide the system bars whenever they become visible again
		window.getDecorView().setOnSystemUiVisibilityChangeListener(
			                new View.OnSystemUiVisibilityChangeListener() {
			                    @Override
			                    public void onSystemUiVisibilityChange(int visibility) {
			                        setHideVirtualKey(window);
			                    }
			                }); 
	}

	@Override
	public void onDestroy() {
		// Both closes share one try block, so an exception from the progress dialog skips the
		// login dialog dismissal. super.onDestroy() runs either way.
		try {
			if (ProgressUtil.getInstance() != null) {
				ProgressUtil.getInstance().closeProgressDialog();
			}
			if (LoginDialog.getInstance().dialog != null) {
				LoginDialog.getInstance().dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		NeoLog.i("NeoLoginActivity onPause");
		super.onPause();
	}

	@Override
	public void onRestart() {
		NeoLog.i(" NeoLoginActivity onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		NeoLog.i(" NeoLoginActivity onResume");
		super.onResume();
		// The Handler is bound to the main looper. Every resume posts its own 2000 ms close, and
		// none is ever removed, so one can fire after the activity has paused or been destroyed.
		final Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressUtil.getInstance().closeProgressDialog();
			}
		}, 2000);
	}

	@Override
	public void onStart() {
		NeoLog.i(" NeoLoginActivity onStart");
		super.onStart();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves every touch unconsumed. This class never registers itself as a
		// touch listener.
		return false;
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same KitKat-and-up flags as setHideVirtualKey are reapplied each time the window
        // regains focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        	                | View.SYSTEM_UI_FLAG_FULLSCREEN
        	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setHideVirtualKey(Window window){
        // From KitKat (API 19) IMMERSIVE_STICKY is available, so bars swiped into view hide again
        // on their own. Older versions add LOW_PROFILE instead, and there the hidden navigation
        // bar comes back on the next touch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(flag);
        }else {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(flag);
        }
    }
}
