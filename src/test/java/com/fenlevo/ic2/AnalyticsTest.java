package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.fenlevo.neosdk.NeoSDK;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo's login callback and the game center's "Analytics events" list → baLogEvent /
 * adEvent → the Facebook, Firebase and Adjust stand-ins; getAdid from Adjust.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    private static Bundle last(List<Map.Entry<String, Bundle>> events, String name) {
        Bundle found = null;
        for (Map.Entry<String, Bundle> e : events) {
            if (e.getKey().equals(name)) {
                found = e.getValue();
            }
        }
        return found;
    }

    private static AdjustEvent tracked(String token) {
        AdjustEvent found = null;
        for (AdjustEvent e : Adjust.trackedEvents) {
            if (e.eventToken.equals(token)) {
                found = e;
            }
        }
        return found;
    }

    private static long count(List<Map.Entry<String, Bundle>> events, String name) {
        return events.stream().filter(e -> e.getKey().equals(name)).count();
    }

    /** Adjust events other than the SDK's own operation log (dc_sdk_log). */
    private static long gameEventsTracked() {
        return Adjust.trackedEvents.stream().filter(e -> !e.eventToken.equals("sdklog")).count();
    }

    @Test
    public void loginAndTheEventListReachFacebookFirebaseAndAdjust() throws Exception {
        FirebaseMessaging.setToken("fcm-token-1");
        GameCenterSteps.toGameCenterAgain("Analyst");
        // Started with the app's Adjust settings; the FCM token goes to Adjust.
        assertEquals("neodemo00000", Adjust.configs.get(0).appToken);
        assertTrue(AppHarness.waitFor(() -> Adjust.pushTokens.contains("fcm-token-1"), 30000));

        // The demo's onLoginSuccess logs dc_gm_log with its own parameter; each SDK gets it, Adjust
        // under the config's token and with Firebase's app instance id.
        Bundle fb = last(AppEventsLogger.loggedEvents, "dc_gm_log");
        assertEquals("gmlog1", fb.getString("dc_gm_log"));
        assertEquals("222", new JSONObject(fb.getString("data")).getString("111"));
        assertEquals("gmlog1", last(FirebaseAnalytics.loggedEvents, "dc_gm_log").getString("dc_gm_log"));
        assertTrue(AppHarness.waitFor(() -> tracked("gmlog1") != null, 30000));
        assertTrue(tracked("gmlog1").callbackParameters.get("firebase_app_instance_id").length() > 0);

        // The game center's list: "levelup" with the demo's level and role, after a role is chosen.
        GameCenterSteps.click("Analytics events");
        PayTest.chooseRow("levelup");
        assertTrue(AppHarness.waitFor(() -> tracked("lvlup1") != null, 30000));
        JSONObject data = new JSONObject(tracked("lvlup1").callbackParameters.get("data"));
        assertEquals("1", data.getString("level"));
        assertEquals("1000101", data.getString("roleId"));
        assertEquals("1001", data.getString("server"));
        assertEquals("levelup", data.getString("neo_reserved_trigger"));
        assertEquals("lvlup1", last(AppEventsLogger.loggedEvents, "levelup").getString("levelup"));
        assertEquals("lvlup1", last(FirebaseAnalytics.loggedEvents, "levelup").getString("levelup"));

        // The Adjust id is the one Adjust assigned, none before.
        assertNull(NeoSDK.getInstance().getAdid());
        Adjust.setAdid("adid-7");
        assertEquals("adid-7", NeoSDK.getInstance().getAdid());
    }

    @Test
    public void flagsTokensAndUnknownEventsDecideWhoHearsAnEvent() throws Exception {
        GameDemoActivity act = GameCenterSteps.toGameCenterAgain("Counter");
        AppHarness.settle(500);
        long adjustBefore = gameEventsTracked();

        // adEvent: only "true" switches an SDK on; Adjust also needs a token under the event name.
        Map<String, String> flags = new HashMap<>();
        flags.put("firebase", "true");
        flags.put("facebook", "TRUE");
        flags.put("adjust", "true");
        NeoSDK.getInstance().adEvent(act, flags, "tutorial", Collections.singletonMap("stage", "2"));
        AppHarness.settle(300);
        assertEquals("2", last(FirebaseAnalytics.loggedEvents, "tutorial").getString("stage"));
        assertEquals(0, count(AppEventsLogger.loggedEvents, "tutorial"));
        assertEquals(adjustBefore, gameEventsTracked());
        NeoSDK.getInstance().adEvent(act, flags, "tutorial", Collections.singletonMap("tutorial", "tut001"));
        assertTrue(AppHarness.waitFor(() -> tracked("tut001") != null, 30000));

        // baLogEvent without game parameters goes to Adjust only.
        long fbBefore = count(AppEventsLogger.loggedEvents, "completion");
        NeoSDK.getInstance().baLogEvent(act, "completion", "completion", 1);
        assertTrue(AppHarness.waitFor(() -> tracked("compl1") != null, 30000));
        assertEquals(fbBefore, count(AppEventsLogger.loggedEvents, "completion"));
        assertEquals(0, count(FirebaseAnalytics.loggedEvents, "completion"));

        // An event the config has no token for is refused with a toast and reaches no SDK.
        int fbAll = AppEventsLogger.loggedEvents.size();
        int fireAll = FirebaseAnalytics.loggedEvents.size();
        AppHarness.settle(1100);
        GameCenterSteps.click("Analytics events");
        PayTest.chooseRow("报错用提示");
        AppHarness.settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("eventName:报错用提示 , token is null!"));
        assertEquals(fbAll, AppEventsLogger.loggedEvents.size());
        assertEquals(fireAll, FirebaseAnalytics.loggedEvents.size());
    }
}
