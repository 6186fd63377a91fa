/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed registration token is handed to
 * PushNotifier as its channel id. A message carrying a notification payload becomes a system
 * notification that opens the app's launcher activity. Data-only messages are logged and not
 * shown.
 */
package com.fenlevo.neosdk.base.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.push.PushNotifier;

public class NeoMessagingService extends FirebaseMessagingService {

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM messageTitle received.
     */
    private void sendNotification(String messageTitle,String messageBody) {
        NeoLog.d("sendNotification");
        Class launchClass;
        // pName is the package the package manager reports for the calling uid; it is used only to
        // resolve the app_icon drawable below.
        String pName = getPackageManager().getNameForUid(Binder.getCallingUid());
        try
        {
            // The intent targets the app's launcher activity.
            launchClass = Class.forName(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName());
        }
        catch (Exception e)
        {
            NeoLog.e("ClassNotFoundException,ignore it,catched");
            // Any failure, such as no launch intent or an unloadable class, leaves launchClass
            // null and no notification is posted.
            launchClass = null;
        }
        if (launchClass == null) {
            return;
        }
        Intent intent = new Intent(this, launchClass);
        // If the launcher activity is already in the task, activities above it are closed and it
        // is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
        // there; older versions get no flags.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The notification is posted on the package-name channel that PushNotifier creates at init.
        // On Android 8 and later it only appears if a channel with that id exists.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getPackageName())
                        .setSmallIcon(getResources().getIdentifier("app_icon", "drawable", pName))
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so a new message replaces the one still showing instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String token) {
        try{
            NeoLog.e("token:" + token);
            // Exceptions from PushNotifier are caught and printed, so a failed hand-off does not
            // escape onNewToken.
            PushNotifier.getInstance().setChannelId(token);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDeletedMessages() {
        NeoLog.d("onDeletedMessages!!!!");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        NeoLog.d("From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            NeoLog.d( "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Title and body are passed as received and may be null.
            sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        NeoLog.d( "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }
}
