package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SupportActivity;
import com.neo.R;

import app.shield.StringCache;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import neo.backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** VIP level, contact, questionnaire and support from the game center's buttons. */
@RunWith(RobolectricTestRunner.class)
public class VipSupportTest {
    @Test
    public void vipLevelOpensContactQuestionnaireAndSupport() throws Exception {
        Backend backend = AppHarness.backend();
        GameDemoActivity act = GameCenterSteps.toGameCenter("Hero");
        String account = LoginManager.getInstance().getUserLoginInfo(act).getAccount();
        nextStarted();

        // Before getVIPLevel the questionnaire and contact flags are unknown: nothing opens.
        act.findViewById(R.id.questionnaire).performClick();
        act.findViewById(R.id.cus).performClick();
        AppHarness.settle(500);
        assertEquals(StringCache.get("Neo_question_error"), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Not a VIP yet: level 0, and contact stays closed. Within 5 s of its request getVIPLevel
        // answers from its cache.
        assertEquals(0, vipLevel(act).getInt("level"));
        assertFalse(NeoSDK.getInstance().contactUs());
        assertEquals(0, vipLevel(act).getInt("level"));
        assertEquals(1, Collections.frequency(backend.requests(), "POST /v3/sdk/user-level"));

        // A 14.99 purchase makes the player VIP 1; getVIPLevel then fetches the contact address.
        BillingClient.setProductDetails(Collections.singletonList(new ProductDetails(new JSONObject()
                .put("productId", "com.neo.gem980").put("type", "inapp")
                .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", "$14.99")
                        .put("priceAmountMicros", 14990000).put("priceCurrencyCode", "USD")).toString())));
        BillingClient.setNextPurchase("token-vip", "signature-vip");
        Map<String, String> pay = new HashMap<>();
        pay.put("quantity", "1");
        pay.put("productId", "com.neo.gem980");
        pay.put("customData", "vip");
        NeoSDK.getInstance().pay(pay);
        assertTrue("paid", AppHarness.waitFor(() -> "paid".equals(backend.orders().isEmpty() ? null
                : backend.orders().get(0).get("status")), 30000));
        AppHarness.settle(5000);
        assertEquals(1, vipLevel(act).getInt("level"));
        assertTrue("contact fetched", AppHarness.waitFor(() -> backend.requests().contains("POST /v3/sdk/get-contact"), 30000));
        AppHarness.settle(500);
        act.findViewById(R.id.cus).performClick();
        Intent contact = nextStarted();
        assertNotNull(contact);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://m.me/neo.support.example", contact.getDataString());

        act.findViewById(R.id.questionnaire).performClick();
        assertTrue(page("/questionnaire").contains("Account " + account));
        act.findViewById(R.id.support).performClick();
        assertTrue(page("/home").contains("Account " + account));
    }

    /** Taps "VIP level" and returns the JSON the demo's VIPLevelCallBack shows. */
    private static JSONObject vipLevel(Activity act) throws Exception {
        ShadowToast.reset();
        BindTest.tap(act.findViewById(R.id.vip));
        assertTrue("VIPLevelCallBack", AppHarness.waitFor(() ->
                String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("VIP信息为："), 30000));
        return new JSONObject(ShadowToast.getTextOfLatestToast().substring("VIP信息为：".length()));
    }

    /**
     * Waits for the SDK's web page to open on a stand-in page of this path, and returns what the
     * stand-in serves at the URL the page loaded (it checks the request's sign and data).
     */
    static String page(String path) throws Exception {
        Activity[] opened = new Activity[1];
        assertTrue("page " + path, AppHarness.waitFor(() -> {
            Activity a = AppHarness.startRequestedActivities();
            if (a instanceof SupportActivity) opened[0] = a;
            return opened[0] != null;
        }, 30000));
        String url = shadowOf(((SupportActivity) opened[0]).webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHarness.backend().url() + path + "?"));
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The next activity the app asked for since the last call, or null. */
    static Intent nextStarted() {
        Intent last = null;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) last = i;
        return last;
    }
}
