/*
 * Context wrapper that, on Android O and later, registers a "default" notification channel when it
 * is constructed, and caches the NotificationManager on first use.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {
    public static NotificationHelper instance;
    public NotificationManager notificationManager;
    public NotificationChannel defaultChannel;

    public NotificationHelper(Context base) {
        super(base);
        // Channels exist only from API 26; on older versions nothing is created and defaultChannel
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建默认通道
            defaultChannel = new NotificationChannel("default", "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.setDescription("this is default channel!");
            getNotificationManager().createNotificationChannel(defaultChannel);


            //还可以创建更多通道。。。
        }
    }

    public final NotificationManager getNotificationManager() {
        // Fetched on first use, which includes the constructor, and reused afterwards.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
