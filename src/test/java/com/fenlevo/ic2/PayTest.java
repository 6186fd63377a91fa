package com.fenlevo.ic2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fenlevo.neosdk.module.login.LoginManager;
import com.neo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Activity startToGameCenter() {
        ShadowLog.stream = System.out;
        AppHarness.backend().setNoticeActive(false);
        GameForNeo.getInstance().isInit = false;
        Activity act = AppHarness.launch().get();
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(500);
        AppHarness.startRequestedActivities();
        AppHarness.settle(500);
        System.out.println("== screen:\n" + AppHarness.screenText());
        if (AppHarness.viewWithText("Guest") != null) AppHarness.viewWithText("Guest").performClick();
        assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLogin(), 30000));
        AppHarness.settle(1000);
        AppHarness.startRequestedActivities();
        System.out.println("== screen after login:\n" + AppHarness.screenText());
        act.findViewById(R.id.enter_game).performClick();
        assertTrue(AppHarness.waitFor(() -> act.findViewById(R.id.chuanjian) != null, 30000));
        ((EditText) act.findViewById(R.id.rolaname)).setText("Hero");
        act.findViewById(R.id.chuanjian).performClick();
        assertTrue(AppHarness.waitFor(() -> act.findViewById(R.id.paylist) != null, 30000));
        AppHarness.settle(1000);
        return act;
    }

    @Test
    public void explore() {
        Activity act = startToGameCenter();
        act.findViewById(R.id.paylist).performClick();
        AppHarness.settle(5000);
        System.out.println("== screen after paylist:\n" + AppHarness.screenText());
        System.out.println("== requests: " + AppHarness.backend().requests());
    }

    @Test
    public void explore2() {
        Activity act = startToGameCenter();
        System.out.println("== second start ok");
    }
}
