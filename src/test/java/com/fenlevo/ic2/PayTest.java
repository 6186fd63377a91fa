package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game center's "Product list" → getProductList → the demo's product dialog → pay(map)
 * → order at the stand-in → Google Play (billing stand-in, unpaid) → onPayFail.
 * The static helpers serve the other Pay*Test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static final String PAY_FAIL = "DEMO:支付失败！！！";
    static final String PAY_OK = "DEMO:支付成功onPaySuccess:";
    static final String CANCELED = PAY_FAIL + "1903001 , Google Pay canceled";

    /** A product as Play describes it. */
    static ProductDetails playProduct(String id) throws Exception {
        return new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp").put("title", id)
                .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", "$0.99")
                        .put("priceAmountMicros", 990000).put("priceCurrencyCode", "USD")).toString());
    }

    /** The pay map as the demo builds it. */
    static Map<String, String> payMap(String productId) {
        Map<String, String> map = new HashMap<>();
        map.put("quantity", "1");
        map.put("productId", productId);
        map.put("customData", "custom_data");
        return map;
    }

    /** Whether the demo's callback logged this. */
    static boolean logged(String text) {
        return GameCenterSteps.logged("NeoSDK", text) > 0;
    }

    static long requests(String path) {
        return AppHarness.backend().requests().stream().filter(r -> r.endsWith(path)).count();
    }

    static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = AppHarness.backend().orders();
        return orders.isEmpty() ? new HashMap<>() : orders.get(orders.size() - 1);
    }

    /** Picks the row showing this text in the demo's latest list dialog. */
    static void chooseRow(String text) {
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
        GameCenterSteps.toGameCenter("Buyer");
        BillingClient.setProductDetails(Arrays.asList(playProduct("com.neo.gem60"), playProduct("com.neo.gem300")));

        GameCenterSteps.click("Product list");
        assertTrue(AppHarness.waitFor(() -> logged("DEMO:onProductSuccess:"), 30000));
        assertEquals(1, requests("/v3/product/get-products"));
        AppHarness.settle(1100);
        chooseRow("com.neo.gem300");

        assertTrue(AppHarness.waitFor(() -> logged(CANCELED), 30000));
        assertEquals(1, AppHarness.backend().orders().size());
        assertEquals("com.neo.gem300", lastOrder().get("productId"));
        // The unpaid order is cancelled at the server.
        assertTrue(AppHarness.waitFor(() -> "cancelled".equals(lastOrder().get("status")), 30000));
    }
}
