/*
 * Shows a short toast from any thread by running it on the main looper, keeping one static Toast
 * so a new message cancels the one still showing.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
	private static Toast toast;

	private static void doShowToast(Activity activity,String msg){
		try {
			if(toast == null){
				// The application context is given, so the static Toast keeps no reference to the
				// activity itself.
				toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			}else{
				toast.cancel();
				toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			}
			toast.show();
		}catch (Exception e){
			NeoLog.e("doShowToast Exception:"+e.getLocalizedMessage() );
		}
	}
	public static void toast(final Activity activity,final String msg) {

			boolean isMain = (Looper.getMainLooper() == Looper.myLooper());
			if (isMain) {
				doShowToast(activity,msg);
			} else {
				// Off the main thread the toast is posted and appears after this method has
				// returned.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						doShowToast(activity,msg);
					}//end run
				});
			}//end else

	}
}
