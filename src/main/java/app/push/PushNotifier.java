/*
 * Shared holder for a notification channel id. It also has helpers that build the JSON for a
 * scheduled push and that register an app notification channel.
 */
package app.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {

    public static PushNotifier instance = null;

    public String channelId = "-1";

    public String getChannelId() {
        // Concatenation turns a null id into the string "null", both here and in the setter.
        return channelId + "";
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId + "";
    }

    /**
     * Keys are written as they stand, including "tiltle"; type is stored as text, while time and
     * data stay numeric.
     */
    public static String buildPushJson(PushNotifier notifier, String packagename, int type, String title, String message, long myTime, int data) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type + "");
            jsonObject.put("tiltle", title);
            jsonObject.put("msg", message);
            jsonObject.put("time", myTime);
            jsonObject.put("data", data);
            jsonObject.put("packagename", packagename);
        } catch (JSONException e) {
            // If a put fails, the keys added so far are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public static PushNotifier getInstance() {
        // Created on the first call and shared after that.
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }


    public void createNotificationChannel(Activity context) {
        NeoLog.i("createNotificationChannel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = ResUtil.getInstance(context).getString("app_name");
            String description = ResUtil.getInstance(context).getString("app_name");
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id is the package name, and the app_name string serves as both name and
            // description; nothing happens before API 26.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
