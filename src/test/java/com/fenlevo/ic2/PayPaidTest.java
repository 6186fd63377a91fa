package com.fenlevo.ic2;

import static com.fenlevo.ic2.PayTest.PAY_FAIL;
import static com.fenlevo.ic2.PayTest.PAY_OK;
import static com.fenlevo.ic2.PayTest.lastOrder;
import static com.fenlevo.ic2.PayTest.logged;
import static com.fenlevo.ic2.PayTest.payMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.fenlevo.neosdk.NeoSDK;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase the test sets is notified to the stand-in, consumed, and reaches onPaySuccess. */
@RunWith(RobolectricTestRunner.class)
public class PayPaidTest {

    @Test
    public void paidPurchaseIsNotifiedConsumedAndReachesOnPaySuccess() throws Exception {
        GameCenterSteps.toGameCenter("Payer");
        BillingClient.setProductDetails(Collections.singletonList(PayTest.playProduct("com.neo.gem980")));
        BillingClient.setNextPurchase("token-980", "signature-980");
        NeoSDK.getInstance().pay(payMap("com.neo.gem980"));
        assertTrue(AppHarness.waitFor(() -> logged(PAY_OK), 30000));
        Map<String, Object> order = lastOrder();
        assertEquals("com.neo.gem980", order.get("productId"));
        assertEquals("paid", order.get("status"));
        assertEquals("token-980", order.get("purchaseToken"));
        assertEquals(Collections.singletonList("token-980"), BillingClient.consumedTokens);
        assertFalse(logged(PAY_FAIL));
    }
}
