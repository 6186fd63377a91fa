package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game center's "Gift code" dialog → checkGiftCode → /v3/gift → onGiftSuccess. */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {
    private static final String GIFT_OK = "DEMO:礼包使用成功！！！";

    private static void enterCode(String code) {
        GameCenterSteps.click("Gift code");
        GameCenterSteps.editWithHint("礼包码").setText(code);
        GameCenterSteps.click("确定");
    }

    private static long giftRequests() {
        return AppHarness.backend().requests().stream().filter(r -> r.endsWith("/v3/gift")).count();
    }

    @Test
    public void giftCodeReachesOnGiftSuccessOnceThenIsRefused() {
        GameDemoActivity act = GameCenterSteps.start(false);
        GameCenterSteps.guestLogin();
        // Before a role is chosen the SDK refuses locally and asks nothing of the server.
        NeoSDK.getInstance().checkGiftCode("WELCOME");
        AppHarness.settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Code:1902009"));
        assertEquals(0, giftRequests());
        AppHarness.settle(1200);

        GameCenterSteps.toGameCenterFromLogin(act, "Gifted");
        // The dialog trims the code and drops its spaces; the server knows it as WELCOME.
        enterCode(" WEL COME ");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast(GIFT_OK), 30000));

        AppHarness.settle(1600);
        enterCode("WELCOME");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("code:142 , msg:you have already used this gift code"), 30000));

        AppHarness.settle(1600);
        enterCode("NOSUCHCODE");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("code:140 , msg:this gift code does not exist"), 30000));
        // A second press within the debounce second sends nothing.
        AppHarness.settle(1600);
        enterCode("FIRSTONLY");
        enterCode("FIRSTONLY");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast(GIFT_OK) && GameCenterSteps.logged("NeoSDK", GIFT_OK) == 2, 30000));
        AppHarness.settle(1000);
        assertEquals(2, GameCenterSteps.logged("NeoSDK", GIFT_OK));
        assertEquals(4, giftRequests());
    }
}
