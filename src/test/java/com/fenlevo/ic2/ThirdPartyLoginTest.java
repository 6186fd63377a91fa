package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.SupportActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.microsoft.identity.client.PublicClientApplication;

import app.account.AccountStore;
import app.login.new_.else_.DiscordLoginClickListener;
import app.login.new_.else_.LoginDialog;
import app.login.new_.else_.ThirdPartyLoginClickListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import neo.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The login dialog's Google, Facebook, Discord (a web page in SupportActivity) and Microsoft
 * buttons, each through its provider's stand-in, reach onLoginSuccess with the provider's type.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private final Backend backend = AppHarness.backend();

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    /** The provider's page, started for a result, answers: hand its intent back as the result. */
    private static void providerPageAnswers(Activity login) {
        ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, page.intent);
    }

    /**
     * The Discord page: SupportActivity loads Discord's authorize page, which sends the web view
     * to the redirect url with a code; the page then returns that code.
     */
    private static void discordPageAnswers(Activity login) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        SupportActivity page = Robolectric.buildActivity(SupportActivity.class, started.intent).setup().get();
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page.webView).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, authorize.getHeaderField("Location"), null);
        assertTrue(page.isFinishing());
        shadowOf(login).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** A Microsoft access token (a JWT) whose payload names the account, as Graph reads it. */
    private static String microsoftToken(String oid, String upn) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"oid\":\"" + oid + "\",\"upn\":\"" + upn + "\",\"name\":\"" + oid + "\"}";
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    private void assertProviderUser(String user, String type) {
        assertTrue(user, user.contains("type:" + type + ","));
        assertEquals(type, backend.account(LoginUi.account(user)).get("type"));
    }

    @Test
    public void facebookLogsIn() {
        Activity login = LoginUi.start();
        com.facebook.login.LoginManager.setNextAccount("fb-token", "fb42", "Fiona", "biz-fb42");
        LoginUi.clickMadeIn("addFacebookButton");
        providerPageAnswers(login);
        assertProviderUser(LoginUi.awaitLogin(1), "1");
    }

    @Test
    public void googleLogsInWithTheAccountsEmail() {
        Activity login = LoginUi.start();
        GoogleSignIn.setNextAccount("g77", "gina@gmail.com", "google-id-token");
        LoginUi.clickMadeIn("addGoogleButton");
        providerPageAnswers(login);
        String user = LoginUi.awaitLogin(1);
        assertProviderUser(user, "2");
        assertEquals("gina@gmail.com", backend.account(LoginUi.account(user)).get("email"));
    }

    @Test
    public void discordLogsInThroughItsWebPage() throws Exception {
        Activity login = LoginUi.start();
        LoginUi.clickMadeIn("addMoreButton");
        LoginUi.click(DiscordLoginClickListener.class);
        discordPageAnswers(login);
        assertProviderUser(LoginUi.awaitLogin(1), "10");
    }

    @Test
    public void microsoftLogsIn() {
        LoginUi.start();
        PublicClientApplication.setNextAccount(microsoftToken("ms-9", "mia@outlook.com"));
        LoginUi.clickMadeIn("addMoreButton");
        LoginUi.click(ThirdPartyLoginClickListener.class);
        assertProviderUser(LoginUi.awaitLogin(1), "11");
    }

    @Test
    public void aCancelledSignInLeavesTheDialogOpen() {
        Activity login = LoginUi.start();
        LoginUi.clickMadeIn("addFacebookButton");
        providerPageAnswers(login);
        assertTrue(AppHarness.waitFor(
                () -> ShadowToast.showedToast("error msg:facebook login onFilure:Cancelled authorization"), 30000));
        assertTrue(LoginUi.logins().isEmpty());
        assertTrue(LoginDialog.getInstance().dialog.isShowing());
    }

    @Test
    public void facebookLogsInAgainBySessionAndAfterSwitchingAccount() {
        Activity login = LoginUi.start();
        com.facebook.login.LoginManager.setNextAccount("fb-token", "fb43", "Finn", "biz-fb43");
        LoginUi.clickMadeIn("addFacebookButton");
        providerPageAnswers(login);
        String first = LoginUi.awaitLogin(1);

        // login() with the saved Facebook user: the session's business token is checked first.
        AppHarness.settle(1100);
        NeoSDK.getInstance().login();
        assertEquals(first, LoginUi.awaitLogin(2));

        // The dialog now offers Facebook, the last way used, on its first button.
        login = LoginUi.switchAccount();
        com.facebook.login.LoginManager.setNextAccount("fb-token-2", "fb43", "Finn", "biz-fb43");
        LoginUi.clickMadeIn("addLoginTypeButton");
        providerPageAnswers(login);
        assertEquals(LoginUi.account(first), LoginUi.account(LoginUi.awaitLogin(3)));
    }

    @Test
    public void discordLogsInAgainWithTheSavedRefreshToken() throws Exception {
        Activity login = LoginUi.start();
        LoginUi.clickMadeIn("addMoreButton");
        LoginUi.click(DiscordLoginClickListener.class);
        discordPageAnswers(login);
        String first = LoginUi.awaitLogin(1);
        Object token = AccountStore.getInstance().userInfo.get("refreshToken");

        AppHarness.settle(1100);
        NeoSDK.getInstance().login();
        assertEquals(LoginUi.account(first), LoginUi.account(LoginUi.awaitLogin(2)));
        assertFalse(token.equals(AccountStore.getInstance().userInfo.get("refreshToken")));
    }

    @Test
    public void microsoftLogsInAgainSilently() {
        LoginUi.start();
        PublicClientApplication.setNextAccount(microsoftToken("ms-10", "max@outlook.com"));
        LoginUi.clickMadeIn("addMoreButton");
        LoginUi.click(ThirdPartyLoginClickListener.class);
        String first = LoginUi.awaitLogin(1);

        AppHarness.settle(1100);
        int before = LoginUi.requests("/v3/sdk/fast-login");
        NeoSDK.getInstance().login();
        assertEquals(LoginUi.account(first), LoginUi.account(LoginUi.awaitLogin(2)));
        assertEquals(before + 1, LoginUi.requests("/v3/sdk/fast-login"));
    }
}
