package com.fenlevo.ic2;

import static com.fenlevo.ic2.ServersTest.click;
import static com.fenlevo.ic2.ServersTest.toastShown;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the server picker and "Enter game" rest on: paging per region, and the refusals of a
 * server in maintenance, a server not open yet, and a second enter within 5 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    @Test
    public void pickerPagesEachRegionAndEnterRefusesUnavailableServers() {
        GameCenterSteps.start(false);
        GameCenterSteps.guestLogin();
        // The picker opens on the recommended server's region, Asia: 3 servers, one page. America
        // has 11: its pages are counted again, page 1 is listed, page 2 gets a tab listing the 11th.
        click("推荐服：Aurora");
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText("名称:Cygnus  ID:1003") != null, 30000));
        AppHarness.settle(500);
        assertNull(AppHarness.viewWithText("服列表2"));
        click("America");
        click("服列表2");
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText("名称:Norma  ID:2011") != null, 30000));
        assertNull(AppHarness.viewWithText("名称:Dorado  ID:2001"));
        click("Asia");
        click("名称:Cygnus  ID:1003");

        // Cygnus is in maintenance (status 4): refused, the role screen does not open.
        click("Enter game");
        assertTrue(toastShown("The server is under maintenance and the server is not opened!"));
        AppHarness.settle(5100); // past the SDK's 5 s between enters
        assertNull(AppHarness.viewWithText("Create role"));

        // Eridanus opens on 2100-01-01: refused with the time left.
        click("推荐服：Cygnus");
        click("America");
        click("名称:Eridanus  ID:2002");
        long days = (4102444800L - System.currentTimeMillis() / 1000) / 86400;
        click("Enter game");
        assertTrue(toastShown("Server opens in " + days + " d "));

        // A second enter within 5 s is refused by the SDK, and the game's callback hears of it.
        AppHarness.settle(1100);
        click("Enter game");
        assertTrue(toastShown("DEMO:onServersListFail失败！！！-1 , call serverId list in 5 seconds!"));
        assertNull(AppHarness.viewWithText("Create role"));
    }
}
