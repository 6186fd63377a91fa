package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenlevo.neosdk.NeoSDK;
import com.neo.R;

import neo.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout from the game center and switch account (with its confirm dialog). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private final Backend backend = AppHarness.backend();

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    @Test
    public void logoutFromTheGameCenterBringsTheDialogBack() {
        LoginUi.start();
        LoginUi.click("Guest");
        LoginUi.awaitLogin(1);
        Activity game = LoginUi.enterGameCenter();

        game.findViewById(R.id.logout).performClick();
        assertTrue(AppHarness.waitFor(() -> LoginUi.logouts() == 1, 30000));
        assertNull(NeoSDK.getInstance().getUserInfo());
        // The game logs in again 1.5 s later: with no saved user that is the dialog.
        AppHarness.settle(2000);
        AppHarness.startRequestedActivities();
        AppHarness.settle(300);
        assertNotNull(AppHarness.viewWithText("Log in with your account"));
        assertEquals(1, LoginUi.logins().size());
    }

    @Test
    public void switchAccountAsksFirstThenLogsTheOtherAccountIn() {
        backend.addAccount("lea@example.com", "secret12");
        String other = backend.addAccount("lou@example.com", "secret34");
        LoginUi.start();
        LoginUi.click("Log in with your account");
        LoginUi.logIn("lea@example.com", "secret12");
        LoginUi.awaitLogin(1);

        LoginUi.switchAccount();
        LoginUi.click("Log in with your account");
        LoginUi.logIn("lou@example.com", "secret34");
        assertEquals(other, LoginUi.account(LoginUi.awaitLogin(2)));
    }

    @Test
    public void closingTheSwitchDialogKeepsTheUser() {
        LoginUi.start();
        LoginUi.click("Guest");
        String user = LoginUi.awaitLogin(1);
        AppHarness.settle(1100);
        LoginUi.click("Switch account");
        assertNotNull(AppHarness.viewWithText("Switch to another account?"));
        LoginUi.clickMadeIn("run");
        AppHarness.settle(1500);
        assertNull(AppHarness.viewWithText("Switch to another account?"));
        assertEquals(0, LoginUi.logouts());
        assertEquals(LoginUi.account(user), NeoSDK.getInstance().getUserInfo().optString("account"));
    }
}
