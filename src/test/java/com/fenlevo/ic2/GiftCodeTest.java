package com.fenlevo.ic2;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(500);
        AppHarness.startRequestedActivities();
        AppHarness.settle(500);
        System.out.println("SCREEN1\n" + AppHarness.screenText());
        AppHarness.viewWithText("Guest").performClick();
        AppHarness.settle(3000);
        AppHarness.startRequestedActivities();
        System.out.println("SCREEN2\n" + AppHarness.screenText() + "\nTOAST " + ShadowToast.getTextOfLatestToast());
        AppHarness.viewWithText("Enter game").performClick();
        AppHarness.settle(3000);
        System.out.println("SCREEN3\n" + AppHarness.screenText());
    }
}
