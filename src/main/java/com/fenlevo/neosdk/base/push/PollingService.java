/*
 * A sticky service whose onCreate starts a thread that wakes every 60 seconds and turns due
 * messages stored through SignatureUtils into notifications. Each stored value is a JSON string
 * carrying a notification id, title, text, the class name of the activity to open and a due time
 * in epoch seconds. A message due within the last 1800 seconds is shown and removed, one more than
 * 1800 seconds overdue is removed unshown, and others stay for a later pass.
 */
package com.fenlevo.neosdk.base.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.shield.SignatureUtils;
import app.push.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PollingService extends Service {
	
	/**
	 * Sixty seconds in milliseconds, the pause between polling passes.
	 */
	private static final int CHECK_TICK = 60*1000;
    private PollingThread m_notifyThread  =  null; 
    public static final String ACTION = "com.fenlevo.neosdk.base.push.PollingService" ;  

	@Override
	public void onCreate() {
		try {
			// The static context is assigned before the thread starts, so it is in place for the
			// thread's first SignatureUtils call.
			SignatureUtils.context = this.getApplication().getApplicationContext();
			this.m_notifyThread = new PollingThread();
			m_notifyThread.start();
			NeoLog.i("PollingService onCreate...");
		}catch(Exception e){
			NeoLog.e("PollingService onCreate Exception:"+e.getLocalizedMessage() );
		}
	}

	@Override
	public void onDestroy(){
		NeoLog.i("PollingService onDestroy...");
		super.onDestroy();
	}
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NeoLog.i("PollingService onStartCommand...");
		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onCreate again and starts a fresh polling thread.
		return Service.START_STICKY;
	}
	
	
	public void showNotification(int notifyId, String pName, String strTitle, String strMsg) {
		NeoLog.e("notifyId:"+notifyId+" , strTitle:"+strTitle+" ,strMsg:"+strMsg);
		  // The shared NotificationHelper is created lazily with this service and then used as the
		  // context for the builder and intent.
		  if(NotificationHelper.instance == null){
			  NotificationHelper.instance = new NotificationHelper(this);
		  }
		  NotificationHelper helper = NotificationHelper.instance;
		  Notification.Builder notification;
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			  // From Android 8 the builder targets the channel id "default"; below that, priority
			  // is set instead.
			  notification = new Notification.Builder(helper, "default");
		  }else{
			  notification = new Notification.Builder(helper);
			  notification.setPriority(Notification.PRIORITY_DEFAULT);
		  }
		  Intent notificationIntent = null;

	      try{
			  notificationIntent = new Intent(Intent.ACTION_MAIN);
			  // pName must name a loadable class; otherwise ClassNotFoundException nulls the
			  // builder and nothing is posted.
			  Class launchClass = Class.forName(pName);
			  notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			  notificationIntent.setComponent(new ComponentName(helper,launchClass));
			  notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					  | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			 PendingIntent invoker = null;
			  // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is
			  // passed there.
			  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				  invoker = PendingIntent.getActivity(helper,0,
						  notificationIntent,PendingIntent.FLAG_IMMUTABLE);
			  }else{
				  invoker = PendingIntent.getActivity(helper,0,
						  notificationIntent,0);
			  }
			  notification.setContentIntent(invoker);

			  notification.setContentTitle(strTitle);
			  notification.setContentText(strMsg);
			  int appicon = getResources().getIdentifier("app_icon", "drawable", getPackageName());
			  notification.setSmallIcon(appicon);
			  notification.setFullScreenIntent(null,true);

			  notification.setAutoCancel(true);
			  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				  notification.setVisibility(Notification.VISIBILITY_PUBLIC);
			  }
		  }catch(ClassNotFoundException e){
			  NeoLog.e("ClassNotFoundException,ignore it,catched"+e.getLocalizedMessage() );
			  notification = null;
		  }
		  if(NotificationHelper.instance == null){
			  NotificationHelper.instance = new NotificationHelper(this);
		  }
		  helper = NotificationHelper.instance;
		  // Posting with an id already showing replaces that notification.
		  if(helper.getNotificationManager() != null && notification != null){
		  	helper.getNotificationManager().notify(notifyId, notification.build());
		  }
	}


	public class PollingThread extends Thread {
	
		/**
		 * 循环检查待推送消息，到时显示通知，过期则删除
		 * */
        public void run() {
        	NeoLog.i("PollingThread run!"+SignatureUtils.isPollingEnabled());
        	 // The loop never exits: failures per message and per pass are caught, and an
        	 // interrupt during sleep is caught the same way and the loop continues.
        	 while(true){
        		 try { 
        			 boolean isUp = SignatureUtils.isPollingEnabled();
        	         if (true == isUp) {
        				final Map<String, ?> pendingMessages=SignatureUtils.getPendingMessages();
        				// If the returned map is not a HashMap the cast throws, and that whole
        				// pass is skipped until the next tick.
        				HashMap<String, ?> pendingMap=(HashMap<String, ?>) pendingMessages;
        				for (Map.Entry<String, ?> entry : pendingMap.entrySet()) {
        					try {
        						String nowTime=System.currentTimeMillis()/1000+"";
        						JSONObject m_jsonObj = new JSONObject(entry.getValue().toString());
        						int notifyId = m_jsonObj.getInt("data");
        						String strTitle = m_jsonObj.getString("tiltle");
        						String strMsg = m_jsonObj.getString("msg");
        						String pName = m_jsonObj.getString("packagename");
        						long timeLong = m_jsonObj.getLong("time");
        						if(!TextUtils.isEmpty(nowTime)){
        							// With time 1000: at now 1600, num is -600 and the message is
        							// shown and removed; at now 3000, num is -2000 and it is
        							// removed; at now 900, num is 100 and it is kept; at now 2800,
        							// num is exactly -1800 and it is kept.
        							long num= timeLong-Long.valueOf(nowTime);
									Long testL = -1800L;
        							if (num<=0&&num>testL) {
										showNotification(notifyId, pName, strTitle, strMsg);
        								SignatureUtils.removePendingMessage(entry.getKey());
        								NeoLog.i("push message!");
									}else if(num<testL){
        								//delete expire to delete pending message
										SignatureUtils.removePendingMessage(entry.getKey());
										NeoLog.i("deletsPreferences message!");
									}
								}

							} catch (Exception e) {
        						// A malformed entry, such as non-JSON or a missing key, is logged
        						// and left in storage, so it is read again on every pass.
        						NeoLog.i("PollingThread Exception:"+e.getMessage() );
        					}
						}
        			}
        			 
                    NeoLog.d("PollingService sleep...");
					Thread.sleep(CHECK_TICK);
                }catch(Exception e){
                	e.printStackTrace();
                }
        	 }
         }
	}
	
	
}
