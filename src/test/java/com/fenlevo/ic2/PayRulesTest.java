package com.fenlevo.ic2;

import static com.fenlevo.ic2.PayTest.CANCELED;
import static com.fenlevo.ic2.PayTest.PAY_FAIL;
import static com.fenlevo.ic2.PayTest.logged;
import static com.fenlevo.ic2.PayTest.payMap;
import static com.fenlevo.ic2.PayTest.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.fenlevo.neosdk.NeoSDK;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay's rules: product list failures, a product the server doesn't sell, one order at a time. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void productListFailuresUnlistedProductAndOneOrderAtATime() throws Exception {
        GameCenterSteps.toGameCenter("Window");
        // Play knows none of the server's products.
        NeoSDK.getInstance().getProductList();
        assertTrue(AppHarness.waitFor(() -> logged("DEMO:onProductFail:Google Pay product list getting error"), 30000));
        // Top up closed at the server: its message reaches the game at once, without retries.
        AppHarness.backend().setRechargeOpen(false);
        AppHarness.settle(1100);
        NeoSDK.getInstance().getProductList();
        assertTrue(AppHarness.waitFor(() -> logged("DEMO:onProductFail:Top up is off"), 30000));
        assertEquals(2, requests("/v3/product/get-products"));

        AppHarness.backend().setRechargeOpen(true);
        BillingClient.setProductDetails(Collections.singletonList(PayTest.playProduct("com.neo.gem60")));
        NeoSDK.getInstance().pay(payMap("com.neo.unknown"));
        assertTrue(AppHarness.waitFor(() -> logged(PAY_FAIL + "1903007 , checkProductId is null!"), 30000));
        assertEquals(0, requests("/v3/order/create-order"));
        // The refused pay holds the in-pay guard until its 10 s timer ends.
        AppHarness.settle(1100);
        NeoSDK.getInstance().pay(payMap("com.neo.gem60"));
        assertTrue(AppHarness.waitFor(() -> logged(PAY_FAIL + "1903009"), 30000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHarness.settle(1100);
        NeoSDK.getInstance().pay(payMap("com.neo.gem60"));
        assertTrue(AppHarness.waitFor(() -> logged(CANCELED), 30000));
        assertEquals(1, requests("/v3/order/create-order"));
    }
}
