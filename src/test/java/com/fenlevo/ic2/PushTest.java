package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.push.NeoMessagingService;
import com.fenlevo.neosdk.base.push.PollingService;
import com.google.firebase.messaging.RemoteMessage;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.push.NotificationHelper;
import app.push.SpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local pushes saved by savePushData (the demo's login saves a daily one) shown by
 * PollingService when due, removed by deletPushData; FCM messages shown by NeoMessagingService.
 * PollingService compares with the wall clock (System.currentTimeMillis, which Robolectric's clock
 * does not move) and sleeps a real minute between passes, so each test schedules what it wants
 * shown at times already due and then starts the service the app asked for: its first pass runs
 * at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String DEMO = "com.fenlevo.ic2.GameDemoActivity";
    private static final long DAY = 24 * 60 * 60;
    private TimeZone zone;

    @Before
    public void playerInUtc8() {
        // The demo schedules for its players' zone (UTC+8, the hour offset it passes).
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // A new process: no helper bound to an earlier test's service, nobody logged in.
        NotificationHelper.instance = null;
        LoginUi.freshProcess();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Start and guest login on the dialog init opens. */
    private static void startAndLogin() {
        GameCenterSteps.start(false);
        GameCenterSteps.guestLogin();
    }

    /** The pending pushes, as stored: one JSON each. */
    private static List<JSONObject> pending() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Object value : SpHelper.getPreferences(app()).getAll().values()) {
            list.add(new JSONObject(value.toString()));
        }
        list.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
        return list;
    }

    private static int pendingCount() {
        return SpHelper.getPreferences(app()).getAll().size();
    }

    /** Runs the PollingService the app started at init, as Android would. */
    private static void runPollingService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("PollingService started", started);
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void loginsDailyPushIsShownWhenDueAndDeletPushDataDropsTheRest() throws Exception {
        startAndLogin();
        // The demo's login saves a daily push for this minute: seven days of it.
        assertTrue(AppHarness.waitFor(() -> pendingCount() == 7, 30000));
        AppHarness.settle(1500);
        runPollingService();

        assertTrue(AppHarness.waitFor(() -> shadowOf(notifications()).size() == 1, 30000));
        Notification shown = shadowOf(notifications()).getNotification(8);
        assertEquals("温馨提示", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("abcde"));
        assertEquals(DEMO, shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(com.neo.R.drawable.app_icon, shown.getSmallIcon().getResId());
        // The next six days stay pending, a day apart.
        List<JSONObject> rest = pending();
        assertEquals(6, rest.size());
        for (int i = 1; i < rest.size(); i++) {
            assertEquals(DAY, rest.get(i).getLong("time") - rest.get(i - 1).getLong("time"));
        }

        NeoSDK.getInstance().deletPushData();
        assertEquals(0, pendingCount());
    }

    @Test
    public void dailyWeeklyAndOnceKeepTheirIdsAndOnlyRecentlyDuePushesShow() throws Exception {
        startAndLogin();
        assertTrue(AppHarness.waitFor(() -> pendingCount() == 7, 30000));
        NeoSDK.getInstance().deletPushData();
        assertEquals(0, pendingCount());

        // Seconds into today in UTC+8, the zone of hour offset 8.
        long now = System.currentTimeMillis() / 1000;
        long today = now - ZonedDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.DAYS).toEpochSecond();
        NeoSDK sdk = NeoSDK.getInstance();
        sdk.savePushData(11, "Daily", "every day", today - 60, 8, 1, DEMO);
        sdk.savePushData(12, "Weekly", "every week", today - 60, 8, 2, DEMO);
        sdk.savePushData(13, "Late", "an hour ago", today - 3600, 8, 3, DEMO);
        sdk.savePushData(14, "Later", "in an hour", today + 3600, 8, 3, DEMO);
        assertTrue(AppHarness.waitFor(() -> pendingCount() == 7 + 2 + 1 + 1, 30000));
        runPollingService();

        // Due within the last half hour: shown under the game's id; over it: dropped unshown.
        assertTrue(AppHarness.waitFor(() -> pendingCount() == 6 + 1 + 1, 30000));
        AppHarness.settle(200);
        assertEquals(2, shadowOf(notifications()).size());
        assertEquals("Daily", shadowOf(notifications()).getNotification(11).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Weekly", shadowOf(notifications()).getNotification(12).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(notifications()).getNotification(13));

        List<Long> daily = new ArrayList<>();
        long weekly = 0;
        long later = 0;
        for (JSONObject push : pending()) {
            switch (push.getInt("data")) {
                case 11: daily.add(push.getLong("time")); assertEquals("1", push.getString("type")); break;
                case 12: weekly = push.getLong("time"); assertEquals("2", push.getString("type")); break;
                case 14: later = push.getLong("time"); break;
                default: throw new AssertionError("left pending: " + push);
            }
        }
        long due = daily.get(0) - DAY;
        assertTrue(Math.abs(due - (now - 60)) < 120);
        for (int i = 0; i < 6; i++) {
            assertEquals(due + (i + 1) * DAY, (long) daily.get(i));
        }
        assertEquals(due + 7 * DAY, weekly);
        assertEquals(due + 3660, later);
    }

    @Test
    public void messagingServiceShowsAnFcmNotificationOnTheChannelInitMade() {
        startAndLogin();
        // Init made the FCM channel, named after the app.
        assertNotNull(notifications().getNotificationChannel(app().getPackageName()));

        NeoMessagingService service = Robolectric.buildService(NeoMessagingService.class).create().get();
        service.onNewToken("fcm-token-2");
        Bundle data = new Bundle();
        data.putString("from", "sender-1");
        data.putString("gcm.notification.title", "Event");
        data.putString("gcm.notification.body", "The arena opens");
        service.onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals(app().getPackageName(), shown.getChannelId());
        assertEquals(com.neo.R.drawable.app_icon, shown.getSmallIcon().getResId());
        assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The arena opens", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping it opens the app's launcher activity.
        assertEquals(DEMO, shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A data-only message shows nothing.
        Bundle silent = new Bundle();
        silent.putString("from", "sender-1");
        service.onMessageReceived(new RemoteMessage(silent));
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("fcm-token-2", app.push.PushNotifier.getInstance().getChannelId());
    }
}
