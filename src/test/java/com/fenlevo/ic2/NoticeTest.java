package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Init with an active notice shows the notice dialog and waits for its confirm button;
 * the server-switch screen's "Notice" button → getNoticeData → the notice URL → NoticeCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final String CONTENT = "  Welcome to the test realm. Servers are open.";

    private static long requests(String path) {
        return AppHarness.backend().requests().stream().filter(r -> r.endsWith(path)).count();
    }

    @Test
    public void theInitNoticeHoldsInitUntilConfirmedAndTheNoticeButtonFetchesIt() {
        GameCenterSteps.start(true);
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText(CONTENT) != null, 30000));
        assertTrue(AppHarness.viewWithText("Welcome") != null);
        assertFalse(GameForNeo.getInstance().isInit);
        GameCenterSteps.click("Confirm");
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        assertNull(AppHarness.viewWithText(CONTENT));

        GameCenterSteps.click("Notice");
        assertTrue(AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Notice:{"), 30000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"title\":\"Welcome\""));
        assertEquals(1, requests("/notice"));
        // Asked again within five seconds, the notice comes from the SDK's cache.
        AppHarness.settle(1600);
        ShadowToast.reset();
        GameCenterSteps.click("Notice");
        assertTrue(AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Notice:{"), 10000));
        assertEquals(1, requests("/notice"));

        // Init again within the notice's interval: no notice, init completes by itself.
        ShadowToast.reset();
        GameCenterSteps.click("Init again");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("DEMO:初始化成功!"), 30000));
        assertEquals(2, requests("/v3/sdk/init"));
        assertNull(AppHarness.viewWithText(CONTENT));
    }
}
