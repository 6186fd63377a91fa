package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.fenlevo.neosdk.NeoSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: products and pay from the demo's game center, against the backend stand-in and the
 * billing stand-in (unpaid unless the test sets a purchase).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String PAY_FAIL = "DEMO:支付失败！！！";

    /** Start, login (the dialog the first time, the saved user after), role, game center. */
    private static GameDemoActivity toGameCenter(String role) {
        ShadowLog.stream = System.out;
        AppHarness.backend().setPaySwitches("0", "0", "");
        AppHarness.backend().setRechargeOpen(true);
        // The product list is cached for five minutes; each test comes back later than that.
        ShadowLooper.idleMainLooper(Duration.ofSeconds(301));
        GameForNeo.getInstance().isInit = false;
        GameDemoActivity act = GameCenterSteps.start(false);
        assertTrue("login", AppHarness.waitFor(() -> {
            AppHarness.startRequestedActivities();
            if (AppHarness.viewWithText("Guest") != null) {
                GameCenterSteps.click("Guest");
            }
            return GameCenterSteps.logged("NeoSDK", "onLoginSuccess") > 0;
        }, 30000));
        GameCenterSteps.toGameCenterFromLogin(act, role);
        return act;
    }

    private static ProductDetails playProduct(String id, String price) throws Exception {
        return new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp").put("title", id)
                .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", price)
                        .put("priceAmountMicros", 990000).put("priceCurrencyCode", "USD")).toString());
    }

    private static Map<String, String> payMap(String productId) {
        Map<String, String> map = new HashMap<>();
        map.put("quantity", "1");
        map.put("productId", productId);
        map.put("customData", "test-custom");
        return map;
    }

    private static boolean logged(String text) {
        return GameCenterSteps.logged("NeoSDK", text) > 0;
    }

    private static long requests(String path) {
        return AppHarness.backend().requests().stream().filter(r -> r.endsWith(path)).count();
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = AppHarness.backend().orders();
        return orders.get(orders.size() - 1);
    }

    /** Picks the row showing this text in the demo's latest list dialog. */
    private static void chooseRow(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void productListThenPayFromGameCenterEndsUnpaid() throws Exception {
        toGameCenter("Buyer");
        List<ProductDetails> play = new ArrayList<>();
        play.add(playProduct("com.neo.gem60", "$0.99"));
        play.add(playProduct("com.neo.gem300", "$4.99"));
        BillingClient.setProductDetails(play);
        long before = AppHarness.backend().orders().size();

        GameCenterSteps.click("Product list");
        assertTrue(AppHarness.waitFor(() -> logged("DEMO:onProductSuccess:"), 30000));
        assertEquals(1, requests("/v3/product/get-products"));
        AppHarness.settle(1100);
        chooseRow("com.neo.gem300");

        assertTrue(AppHarness.waitFor(() -> logged(PAY_FAIL + "1903001 , Google Pay canceled"), 30000));
        assertEquals(before + 1, AppHarness.backend().orders().size());
        assertEquals("com.neo.gem300", lastOrder().get("productId"));
        // The unpaid order is cancelled at the server.
        assertTrue(AppHarness.waitFor(() -> "cancelled".equals(lastOrder().get("status")), 30000));
    }
}
