package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import com.fenlevo.neosdk.NeoSDK;
import com.google.android.play.core.review.ReviewManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The game center's "Rate app" (Play review stand-in, then the store) and "Open Facebook
 * page", openMarket and copyString start their flows or intents. The device info calls
 * answer from the code.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAndDeviceTest {
    private static final String STORE = "market://details?id=com.neo";
    private static final String FB_PAGE = "https://m.facebook.com/100000000000000";

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** An installed app that opens VIEW intents of this scheme. */
    private static void install(String pkg, String activity, String scheme) {
        ComponentName name = new ComponentName(pkg, activity);
        packages().addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        try {
            packages().addIntentFilterForActivity(name, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Intent nextStarted(Activity act) {
        AppHarness.settle(200);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void rateAppReviewsThenSendsToTheStoreForAMonthAndLinksOpen() {
        GameDemoActivity act = GameCenterSteps.toGameCenterAgain("Rater");
        install("com.android.vending", "com.android.vending.AssetBrowserActivity", "market");
        int flows = ReviewManager.launchedFlows.size();

        GameCenterSteps.click("Rate app");
        assertTrue(AppHarness.waitFor(() -> ReviewManager.launchedFlows.size() == flows + 1, 30000));
        assertEquals(act, ReviewManager.launchedFlows.get(flows));
        // Within a month of the review the button opens the store page instead.
        AppHarness.settle(300);
        GameCenterSteps.click("Rate app");
        Intent store = nextStarted(act);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(flows + 1, ReviewManager.launchedFlows.size());
        // A month on, the review flow again.
        ShadowSystemClock.advanceBy(Duration.ofDays(31));
        GameCenterSteps.click("Rate app");
        assertTrue(AppHarness.waitFor(() -> ReviewManager.launchedFlows.size() == flows + 2, 30000));

        // Without the Facebook app the page opens in a browser.
        GameCenterSteps.click("Open Facebook page");
        Intent page = nextStarted(act);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(FB_PAGE, page.getDataString());

        NeoSDK.getInstance().copyString("invite-42");
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceInfoAnswersFromTheCode() throws Exception {
        GameDemoActivity act = GameCenterSteps.toGameCenterAgain("Device");
        // The system's sticky battery state: 45 of 50.
        act.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        NeoSDK sdk = NeoSDK.getInstance();
        assertEquals(90, sdk.getBatteryPct());
        assertEquals("Android " + Build.VERSION.RELEASE, sdk.getSystemName());
        assertEquals(Build.MODEL, sdk.getDeviceName());
        assertFalse(sdk.isDarkMode(act));
        assertEquals("2106", sdk.getOpId());
        assertEquals("190", sdk.getGameId());
        // The id is made once and kept.
        String id = sdk.getDeviceId(act);
        assertEquals(36, id.length());
        assertEquals(id, sdk.getDeviceId(act));

        JSONObject user = sdk.getUserInfo();
        assertEquals("5", user.getString("type"));
        assertTrue(user.getString("account").length() > 0);
        assertEquals("1", sdk.getInitData().getString("is_recharge_open"));
    }

    @Test
    public void storeFallsBackToTheWebThenAToastFacebookAppGetsItsDeepLinkNightModeShows() {
        GameDemoActivity act = GameCenterSteps.toGameCenterAgain("Linker");
        NeoSDK sdk = NeoSDK.getInstance();
        // No store and no browser: only a toast.
        sdk.openMarket();
        assertNull(nextStarted(act));
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        // A browser only: the store's web page.
        install("com.android.browser", "com.android.browser.BrowserActivity", "https");
        sdk.openMarket();
        assertEquals("https://play.google.com/store/apps/details?id=com.neo", nextStarted(act).getDataString());

        // With the Facebook app installed the page opens in it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        packages().installPackage(facebook);
        assertTrue(sdk.openFBUrl(FB_PAGE));
        assertEquals(Uri.parse("fb://facewebmodal/f?href=" + FB_PAGE), nextStarted(act).getData());

        // The system in night mode.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(sdk.isDarkMode(act));
    }
}
