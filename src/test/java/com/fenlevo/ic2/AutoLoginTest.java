package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import java.io.ObjectOutputStream;
import java.util.Map;

import neo.backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * On the next launch, login() finds the user an earlier login saved and logs in without the
 * dialog. Each test is such a launch: a new process whose files hold what that login wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private final Backend backend = AppHarness.backend();

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    /** Writes the user as LoginManager.loginSuccess does: the user_info map and the NeoUserInfo file. */
    private static void savedByAnEarlierLogin(Map<String, Object> user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : user.entrySet()) {
            json.put(e.getKey(), "" + e.getValue());
        }
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("" + user.get("account"), json.toString()).commit();
        app.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit()
                .putString("login_type_key", "" + user.get("type")).commit();
        UserInfo info = new UserInfo();
        info.setAccessToken("" + user.get("accessToken"));
        info.setAccount("" + user.get("account"));
        info.setType("" + user.get("type"));
        info.setNickName("" + user.get("nickName"));
        info.setUserName("" + user.get("username"));
        info.setIsUpgrade("" + user.get("isUpgrade"));
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(LoginManager.LOGIN_INFO_SAVE_NAME, 0))) {
            out.writeObject(info);
        }
    }

    private static boolean loginDialogAsked() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NeoLoginActivity.class.getName())) {
                return true;
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return false;
    }

    private static void launch() {
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();
        assertTrue("init", AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
    }

    @Test
    public void theSavedUserLogsInWithoutTheDialog() throws Exception {
        String id = backend.addAccount("ivy@example.com", "secret12");
        savedByAnEarlierLogin(backend.signIn(id));
        int before = LoginUi.requests("/v3/sdk/fast-login");
        launch();
        String user = LoginUi.awaitLogin(1);
        assertEquals(id, LoginUi.account(user));
        assertTrue(user, user.contains("userName:ivy@example.com"));
        assertEquals(before + 1, LoginUi.requests("/v3/sdk/fast-login"));
        AppHarness.settle(500);
        assertFalse(loginDialogAsked());
    }

    @Test
    public void aTokenTheServerNoLongerTakesOpensTheDialog() throws Exception {
        String id = backend.addAccount("jon@example.com", "secret12");
        Map<String, Object> user = backend.signIn(id);
        backend.signIn(id); // signed in elsewhere since: the saved token is gone
        savedByAnEarlierLogin(user);
        launch();
        assertTrue(AppHarness.waitFor(AutoLoginTest::loginDialogAsked, 30000));
        AppHarness.startRequestedActivities();
        AppHarness.settle(300);
        assertNotNull(AppHarness.viewWithText("Log in with your account"));
        assertTrue(LoginUi.logins().isEmpty());
    }

    /** A provider user whose provider session is gone gets a toast and the dialog, and no fast login. */
    private void providerSessionEnded(String type, String refreshToken) throws Exception {
        Map<String, Object> user = backend.signIn(backend.addAccount("type" + type + "@example.com", "secret12"));
        user.put("type", type);
        if (refreshToken != null) {
            user.put("refreshToken", refreshToken);
        }
        savedByAnEarlierLogin(user);
        int before = LoginUi.requests("/v3/sdk/fast-login");
        launch();
        assertTrue(AppHarness.waitFor(AutoLoginTest::loginDialogAsked, 30000));
        assertTrue(ShadowToast.showedToast("Third-party login is not available"));
        assertEquals(before, LoginUi.requests("/v3/sdk/fast-login"));
        assertTrue(LoginUi.logins().isEmpty());
    }

    @Test
    public void aFacebookUserWhoseSessionEndedGetsTheDialog() throws Exception {
        providerSessionEnded("1", null);
    }

    @Test
    public void aMicrosoftUserWithNoSignedInAccountGetsTheDialog() throws Exception {
        providerSessionEnded("11", null);
    }

    @Test
    public void aDiscordRefreshTokenTheServerRefusesGetsTheDialog() throws Exception {
        int before = LoginUi.requests("/v3/sdk/get-discord-user-refresh-token");
        providerSessionEnded("10", "revoked-refresh-token");
        assertEquals(before + 1, LoginUi.requests("/v3/sdk/get-discord-user-refresh-token"));
    }
}
