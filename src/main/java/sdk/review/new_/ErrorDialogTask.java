/*
 * Shows a non-cancelable init-failure alert and, in the same pass, queues a SaveInitErrorTask on a
 * worker thread to log the failure. The OK button hands control to RetryInitClickListener, which
 * re-runs initialization. A static field keeps the last shown dialog, so a failure arriving while
 * it is still on screen is dropped, log entry included. showInitFailure posts this task with
 * ThreadUtil.runInUiThread.
 */
package sdk.review.new_;

import android.app.Activity;
import android.app.AlertDialog;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.NeoManager;

import app.shield.StringCache;

public class ErrorDialogTask
implements Runnable {
	public final int code;
	public final String ext1;
	
	public ErrorDialogTask(SdkInitializer initializer, String postData, String errorMsg, int code, String message) {
		this.initializer = initializer;
		this.ext1 = postData;
		this.ext2 = errorMsg;
		this.code = code;
		this.message = message;
	}
	
	public final String ext2;
	public final String message;
	public final SdkInitializer initializer;
	/**
	 * Shared by every task instance, so it tracks the one failure dialog currently on screen.
	 */
	private static AlertDialog shownDialog;
	
	@Override
	public void run() {
		Activity activity = initializer.activity;
		if ((activity != null) && (!activity.isFinishing())) {
			// A fresh dialog is built when none exists yet or the previous one has been closed.
			if ((initializer.errorDialogBuilder == null) || (shownDialog == null) || (!shownDialog.isShowing())) {
				ThreadUtil.runInSubThread(new SaveInitErrorTask(this));
				int styleId = ResUtil.getInstance(NeoManager.getInstance().getContext()).getIdentifier("neoDialog", "style");
				initializer.errorDialogBuilder = new AlertDialog.Builder(NeoManager.getInstance().getContext(), styleId);
				initializer.errorDialogBuilder.setCancelable(false);
				initializer.errorDialogBuilder.setOnKeyListener(initializer.backKeyListener);
				// Example: code 1901007 with currentVersion "" gives the first line
				// "CODE:1901007().".
				shownDialog = initializer.errorDialogBuilder.setTitle(StringCache.get("Neo_initFailure")).setMessage(new StringBuilder().append("CODE:").append(code).append("(").append(initializer.currentVersion).append(").\n").append(StringCache.get("Neo_click_again")).toString()).setNegativeButton("OK", new RetryInitClickListener(this)).show();
			}
		} else {
			NeoLog.i("Game is closed, do nothing");
		}
	}
}
