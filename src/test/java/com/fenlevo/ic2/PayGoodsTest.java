package com.fenlevo.ic2;

import static com.fenlevo.ic2.PayTest.PAY_FAIL;
import static com.fenlevo.ic2.PayTest.PAY_OK;
import static com.fenlevo.ic2.PayTest.lastOrder;
import static com.fenlevo.ic2.PayTest.logged;
import static com.fenlevo.ic2.PayTest.payMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenlevo.neosdk.NeoSDK;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Pay for opId 2106: an owned purchase without an order (a pre-registration reward) is listed by
 * getGoodsList (the game center's "Pay") and claimed with goodsNotify.
 */
@RunWith(RobolectricTestRunner.class)
public class PayGoodsTest {

    @Test
    public void ownedPurchaseWithoutOrderIsListedAndClaimedWithGoodsNotify() throws Exception {
        BillingClient.addPurchase(new Purchase(new JSONObject().put("productId", "com.neo.pre.starter")
                .put("purchaseToken", "token-pre").put("purchaseState", 0).put("acknowledged", false)
                .put("purchaseTime", System.currentTimeMillis()).toString(), "signature-pre"));
        GameCenterSteps.toGameCenter("Early");
        GameCenterSteps.click("Pay");
        assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
        PayTest.chooseRow("com.neo.pre.starter");
        assertTrue(AppHarness.waitFor(() -> logged(PAY_OK), 30000));
        Map<String, Object> order = lastOrder();
        assertEquals("com.neo.pre.starter", order.get("productId"));
        assertEquals("paid", order.get("status"));
        assertEquals(Collections.singletonList("token-pre"), BillingClient.consumedTokens);

        // Claiming a product the user doesn't own fails, and the order made for it is cancelled.
        AppHarness.settle(1100);
        NeoSDK.getInstance().goodsNotify(payMap("com.neo.gem60"));
        assertTrue(AppHarness.waitFor(() -> logged(PAY_FAIL + "1903010 , GoodsNotify productId or orderId error"), 30000));
        assertTrue(AppHarness.waitFor(() -> "cancelled".equals(lastOrder().get("status")), 30000));
    }
}
