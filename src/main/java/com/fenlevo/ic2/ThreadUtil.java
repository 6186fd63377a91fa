package com.fenlevo.ic2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ThreadUtil {

  /**
   * The no-arg Handler binds to the Looper of the thread that first loads this class.
   * runInUiThread reaches the main thread only if that happens there.
   */
  public static Handler handler = new Handler() {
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
