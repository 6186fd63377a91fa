package com.fenlevo.ic2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fenlevo.neosdk.NeoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/servers2-log.txt"));
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(500);
        Activity login = AppHarness.startRequestedActivities();
        AppHarness.settle(500);
        System.out.println("SCREEN1:\n" + AppHarness.screenText());
        AppHarness.viewWithText("Guest").performClick();
        AppHarness.settle(3000);
        System.out.println("SCREEN2:\n" + AppHarness.screenText());
        System.out.println("USER: " + NeoSDK.getInstance().getUserInfo());
        AppHarness.viewWithText("推荐服：Aurora").performClick();
        AppHarness.settle(3000);
        System.out.println("SCREEN3:\n" + AppHarness.screenText());
        AppHarness.viewWithText("Asia").performClick();
        AppHarness.settle(3000);
        System.out.println("SCREEN4:\n" + AppHarness.screenText());
        AppHarness.viewWithText("服列表2").performClick();
        AppHarness.settle(500);
        System.out.println("SCREEN5:\n" + AppHarness.screenText());
        AppHarness.viewWithText("名称:Mensa  ID:1011").performClick();
        AppHarness.settle(500);
        System.out.println("SCREEN6:\n" + AppHarness.screenText());
        AppHarness.viewWithText("Enter game").performClick();
        AppHarness.settle(3000);
        System.out.println("SCREEN7:\n" + AppHarness.screenText());
        ((android.widget.EditText) AppHarness.roots().get(0).findViewById(com.neo.R.id.rolaname)).setText("Hero");
        AppHarness.viewWithText("Create role").performClick();
        AppHarness.settle(3000);
        System.out.println("SCREEN8:\n" + AppHarness.screenText());
        System.out.println("ROLES " + AppHarness.backend().roles("10000001"));
        AppHarness.viewWithText("My servers").performClick();
        AppHarness.settle(3000);
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("REQ " + AppHarness.backend().requests());
    }
}
