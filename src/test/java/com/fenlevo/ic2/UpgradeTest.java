package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenlevo.neosdk.NeoSDK;
import com.neo.R;

import app.login.new_.else_.SignUpClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import neo.backend.Backend;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A guest upgrades to an email account from the game center's upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final Backend backend = AppHarness.backend();

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    /** The user info GameForNeo's onUpgradeSuccess read, one a call. */
    private static List<JSONObject> upgrades() {
        List<JSONObject> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NeoSDK")) {
            if (item.type == Log.INFO && item.msg.startsWith("onUpgradeSucces:")) {
                try {
                    list.add(new JSONObject(item.msg.substring("onUpgradeSucces:".length())));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return list;
    }

    private static String guestUpgrades(String email, String password) {
        LoginUi.start();
        LoginUi.click("Guest");
        String guest = LoginUi.awaitLogin(1);
        Activity game = LoginUi.enterGameCenter();
        game.findViewById(R.id.upgrade).performClick();
        AppHarness.settle(300);
        LoginUi.type("Email", email);
        LoginUi.type("Password", password);
        LoginUi.click(SignUpClickListener.class);
        return guest;
    }

    @Test
    public void aGuestUpgradesFromTheGameCenter() throws Exception {
        String guest = guestUpgrades("max@example.com", "Upgrade99");
        assertTrue(AppHarness.waitFor(() -> upgrades().size() == 1, 30000));
        JSONObject user = upgrades().get(0);
        assertEquals("1", user.getString("isUpgrade"));
        assertEquals("6", user.getString("type"));
        Map<String, Object> account = backend.account(LoginUi.account(guest));
        assertEquals("max@example.com", account.get("username"));
        assertEquals("6", account.get("type"));
    }

    @Test
    public void theUpgradedUserLogsInAgainAsType6() throws Exception {
        String guest = guestUpgrades("ned@example.com", "Upgrade99");
        // The next login dialog offers the last way used: the upgrade makes that type 6.
        assertTrue(AppHarness.waitFor(() -> "6".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("login_type", Context.MODE_PRIVATE).getString("login_type_key", "")), 30000));
        AppHarness.settle(1100);
        NeoSDK.getInstance().login();
        String again = LoginUi.awaitLogin(2);
        assertEquals(LoginUi.account(guest), LoginUi.account(again));
        assertTrue(again, again.contains("isUpgrade:1,") && again.contains("type:6,"));
    }

    @Test
    public void anEmailTakenByAnotherAccountGetsTheServerMessage() throws Exception {
        backend.addAccount("oli@example.com", "secret12");
        guestUpgrades("oli@example.com", "Upgrade99");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("code:106 , msgthis account already exists"), 30000));
        assertTrue(upgrades().isEmpty());
        assertEquals("0", NeoSDK.getInstance().getUserInfo().getString("isUpgrade"));
    }
}
