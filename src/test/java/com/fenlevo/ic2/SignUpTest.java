package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.login.new_.else_.ForgotOkClickListener;
import app.login.new_.else_.ForgotPasswordClickListener;
import app.login.new_.else_.PrivacyClickListener;
import app.login.new_.else_.RememberMeToggleListener;
import app.login.new_.else_.SignUpDialogClickListener;
import app.login.new_.else_.TermsClickListener;

import java.util.List;
import java.util.Map;

import neo.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 (sign up) and 4 (forgot password) from the account panel of the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private final Backend backend = AppHarness.backend();

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    private static void openSignUp() {
        LoginUi.start();
        LoginUi.click("Log in with your account");
        LoginUi.click(SignUpDialogClickListener.class);
    }

    private static void submit(String email, String password) {
        LoginUi.type("Email", email);
        LoginUi.type("Password", password);
        LoginUi.clickMadeIn("bindSubmitButton");
    }

    private static String nextPageOpened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void signUpOpensTheTermsAndLogsTheNewAccountIn() {
        openSignUp();
        LoginUi.click(TermsClickListener.class);
        assertEquals(backend.url() + "/terms", nextPageOpened());
        LoginUi.click(PrivacyClickListener.class);
        assertEquals(backend.url() + "/privacy", nextPageOpened());

        submit("eve@example.com", "Secret123");
        String user = LoginUi.awaitLogin(1);
        assertTrue(user, user.contains("type:0,userName:eve@example.com"));
        assertEquals(LoginUi.account(user), backend.account("eve@example.com").get("account"));
    }

    @Test
    public void forgotPasswordShowsWhereTheNewOneWentAndGoesBackToLogin() {
        String id = backend.addAccount("fay@example.com", "secret12");
        LoginUi.start();
        LoginUi.click("Log in with your account");
        LoginUi.click(ForgotPasswordClickListener.class);
        LoginUi.type("Email", "fay@example.com");
        LoginUi.click(ForgotOkClickListener.class);
        assertTrue(AppHarness.waitFor(
                () -> ShadowToast.showedToast("A new password was sent to your email.fay@example.com"), 30000));
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText("Log in") != null, 30000));

        List<Map<String, String>> mails = backend.mails();
        String body = mails.get(mails.size() - 1).get("body");
        LoginUi.logIn("fay@example.com", body.substring(body.lastIndexOf(' ') + 1));
        assertEquals(id, LoginUi.account(LoginUi.awaitLogin(1)));
    }

    @Test
    public void anExistingAccountGetsTheServerMessage() {
        backend.addAccount("gil@example.com", "secret12");
        openSignUp();
        submit("gil@example.com", "Secret123");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("this account already exists"), 30000));
        assertTrue(LoginUi.logins().isEmpty());
    }

    @Test
    public void aWeakPasswordOrUncheckedTermsSendNothing() {
        int before = LoginUi.requests("/v3/sdk/sign-up");
        openSignUp();
        submit("hal@example.com", "Secret1");
        assertTrue(ShadowToast.showedToast("Use at least 8 characters, none 4 times in a row"));
        AppHarness.settle(1100);
        submit("hal@example.com", "Secret1111");

        // The terms box: unticked, the button does nothing; ticked again, it signs up.
        LoginUi.click(RememberMeToggleListener.class);
        AppHarness.settle(1100);
        submit("hal@example.com", "Secret123");
        AppHarness.settle(1000);
        assertEquals(before, LoginUi.requests("/v3/sdk/sign-up"));
        LoginUi.click(RememberMeToggleListener.class);
        LoginUi.clickMadeIn("bindSubmitButton");
        assertTrue(LoginUi.awaitLogin(1).contains("userName:hal@example.com"));
    }

    @Test
    public void forgotPasswordForAnUnknownAccountGetsTheServerMessage() {
        LoginUi.start();
        LoginUi.click("Log in with your account");
        LoginUi.click(ForgotPasswordClickListener.class);
        LoginUi.type("Email", "nobody@example.com");
        LoginUi.click(ForgotOkClickListener.class);
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("this account does not exist"), 30000));
        assertNotNull(AppHarness.viewWithText("Confirm"));
    }
}
