package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Toast;

import com.fenlevo.neosdk.NeoSDK;
import com.neo.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    /** Starts the app, logs in as a guest from the login dialog and returns the account id. */
    static String startAndLogIn() {
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        return logInAsGuest();
    }

    static String logInAsGuest() {
        assertTrue(AppHarness.waitFor(() -> AppHarness.startRequestedActivities() != null, 10000));
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText("Guest") != null, 10000));
        AppHarness.viewWithText("Guest").performClick();
        assertTrue(AppHarness.waitFor(() -> NeoSDK.getInstance().getUserInfo().optString("account").length() > 0, 30000));
        return NeoSDK.getInstance().getUserInfo().optString("account");
    }

    static void click(String text) {
        assertTrue("on screen: " + text, AppHarness.waitFor(() -> AppHarness.viewWithText(text) != null, 30000));
        AppHarness.viewWithText(text).performClick();
    }

    static boolean toastShown(String part) {
        return AppHarness.waitFor(() -> {
            for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                if (String.valueOf(ShadowToast.getTextOf(t)).contains(part)) {
                    return true;
                }
            }
            return false;
        }, 30000);
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/servers2-log.txt"));
        String account = startAndLogIn();
        click("推荐服：Aurora");
        click("America");
        click("名称:Dorado  ID:2001");
        AppHarness.settle(1500);
        click("Enter game");
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText("Create role") != null, 30000));
        ((EditText) AppHarness.roots().get(0).findViewById(R.id.rolaname)).setText("Hero");
        click("Create role");
        assertTrue(AppHarness.waitFor(() -> AppHarness.backend().roles(account).size() == 1, 30000));
        System.out.println("ROLES " + AppHarness.backend().roles(account));
        AppHarness.settle(1500);
        click("My servers");
        assertTrue(toastShown("DEMO:onMyServersSuccess"));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        click("Logout");
        AppHarness.settle(2500);
        System.out.println("SCREEN L:\n" + AppHarness.screenText());
        logInAsGuest();
        System.out.println("SCREEN L2:\n" + AppHarness.screenText());
        click("推荐服：Aurora");
        click("My");
        AppHarness.settle(2000);
        System.out.println("SCREEN M:\n" + AppHarness.screenText());
    }
}
