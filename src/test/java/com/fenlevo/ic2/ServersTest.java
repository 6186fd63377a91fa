package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Toast;

import com.fenlevo.neosdk.NeoSDK;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Servers from the start: the server-switch screen, the server picker, the role screen and the game
 * center against the backend stand-in. click and toastShown are shared by the other server and game
 * info tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    /** Clicks the view showing the text once it is on screen. */
    static void click(String text) {
        assertTrue("on screen: " + text, AppHarness.waitFor(() -> AppHarness.viewWithText(text) != null, 30000));
        AppHarness.viewWithText(text).performClick();
    }

    /** Waits until a toast containing the text has been shown (at any time since the start). */
    static boolean toastShown(String part) {
        return AppHarness.waitFor(() -> {
            for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                if (String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text")).contains(part)) {
                    return true;
                }
            }
            return false;
        }, 30000);
    }

    /**
     * The switch screen shows the stand-in's recommended server; the picker lists a region;
     * entering the chosen server opens the role screen; creating a role reports it (setRoleData
     * -> levelUp); the game center's "My servers" lists it; a returning player picks it from the
     * picker's "My" tab and deletes it on the role screen (operateServerData).
     */
    @Test
    public void pickServerCreateListAndDeleteRole() {
        Activity act = GameCenterSteps.start(false);
        GameCenterSteps.guestLogin();
        String account = NeoSDK.getInstance().getUserInfo().optString("account");
        click("推荐服：Aurora");
        click("America");
        click("名称:Dorado  ID:2001");
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText("推荐服：Dorado") != null, 5000));
        GameCenterSteps.toGameCenterFromLogin(act, "Hero");
        long entered = System.currentTimeMillis(); // after its "Enter game" click
        assertTrue(AppHarness.waitFor(() -> AppHarness.backend().roles(account).size() == 1, 30000));
        Map<String, Object> role = AppHarness.backend().roles(account).get(0);
        assertEquals("2001", role.get("server_id"));
        assertEquals("Hero", role.get("role_name"));
        assertEquals("1", role.get("level"));
        click("My servers");
        assertTrue(toastShown("DEMO:onMyServersSuccess 拉取成功![{\"server_id\":\"2001\",\"server_name\":\"Dorado\""));

        click("Logout");
        GameCenterSteps.guestLogin();
        click("推荐服：Aurora");
        click("My");
        click("名称:Dorado  ID:2001\n战士 lv:1 Hero");
        // The SDK drops a second getMyServerList within a second, and a second enter within 5 s.
        AppHarness.settle(Math.max(1100, 5100 - (System.currentTimeMillis() - entered)));
        click("Enter game");
        click("Hero");
        click("Delete / restore role");
        assertTrue(toastShown("DEMO:操作角色成功！！！"));
        assertEquals("2", AppHarness.backend().roles(account).get(0).get("role_status"));
    }
}
