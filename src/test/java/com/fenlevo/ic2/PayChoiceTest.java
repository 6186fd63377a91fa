package com.fenlevo.ic2;

import static com.fenlevo.ic2.PayTest.CANCELED;
import static com.fenlevo.ic2.PayTest.lastOrder;
import static com.fenlevo.ic2.PayTest.logged;
import static com.fenlevo.ic2.PayTest.payMap;
import static com.fenlevo.ic2.PayTest.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.fenlevo.neosdk.NeoSDK;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pay with the payment wall and Google Play both on: the wall's product list, the pay choice
 * dialog's two rows, and the chosen one runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChoiceTest {

    private static void choose(String row) {
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText(row) != null, 30000));
        AppHarness.settle(1100);
        ((View) AppHarness.viewWithText(row).getParent()).performClick();
        GameCenterSteps.click("OK");
    }

    @Test
    public void bothSwitchesOnListTheWallsProductsAndShowThePayChoice() throws Exception {
        AppHarness.backend().setPaySwitches("1", "1", "15");
        GameCenterSteps.toGameCenter("Chooser");
        GameCenterSteps.click("Product list");
        assertTrue(AppHarness.waitFor(() -> logged("DEMO:onProductSuccess:"), 30000));
        assertTrue(logged("\"productId\":\"com.neo.gem300\""));
        assertEquals(1, requests("/v3/product/product-list"));
        AppHarness.settle(1100);
        PayTest.chooseRow("com.neo.gem300");
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText("Google Pay") != null, 30000));
        assertNotNull(AppHarness.viewWithText("Bonus +15%"));

        // The first row: the payment wall's page for the new order opens in the browser.
        choose("Quick pay");
        assertTrue(AppHarness.waitFor(() -> requests("/payment/gateway/index") == 1, 30000));
        Intent[] page = new Intent[1];
        assertTrue(AppHarness.waitFor(() ->
                (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30000));
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        assertTrue(page[0].getDataString().endsWith("/payment/gateway/page?order_id=" + lastOrder().get("orderId")));

        // The second row, once the first order's 10 s in-pay guard is over: Google Play, unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHarness.settle(1100);
        BillingClient.setProductDetails(Collections.singletonList(PayTest.playProduct("com.neo.gem300")));
        NeoSDK.getInstance().pay(payMap("com.neo.gem300"));
        choose("Google Pay");
        assertTrue(AppHarness.waitFor(() -> logged(CANCELED), 30000));
        assertEquals(1, requests("/payment/gateway/index"));
    }
}
