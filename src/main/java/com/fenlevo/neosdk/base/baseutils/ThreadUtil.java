package com.fenlevo.neosdk.base.baseutils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ThreadUtil {

  /**
   * The Handler binds to the main Looper, so runInUiThread reaches the main thread
   * whichever thread first loads this class.
   */
  public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.i("NeoSDK_DEMO", "what=1" + (String) msg.obj);
			}
		}
  };

  public static void runInSubThread(Runnable task) {
    ThreadPoolManager.getInstance().addTask(task);
  }

  public static void runInUiThread(Runnable task) {
    handler.post(task);
  }

  public static void runPostDelayed(Runnable runnable, long delay) {
    handler.postDelayed(runnable, delay);
  }
}
