package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.log.Collections;

import java.io.File;

import app.login.new_.else_.AccountChoiceClickListener;
import app.login.new_.else_.LoginButtonListener;
import app.login.new_.else_.LoginDialog;
import app.login.new_.else_.PasswordToggleClickListener;
import app.login.new_.else_.RememberCheckListener;

import neo.backend.Backend;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 (account login) and 5 (guest login) from the login dialog the program opens after init. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Backend backend = AppHarness.backend();

    @Before
    public void freshProcess() {
        LoginUi.freshProcess();
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndTheRightOneLogsIn() {
        String id = backend.addAccount("amy@example.com", "secret12");
        LoginUi.start();
        // With the server's core-log switch on, the failed login's log is stored, uploaded and then
        // removed, its body too.
        Collections.getInstance().setOpenCoreLog(true);
        LoginUi.click("Log in with your account");
        LoginUi.logIn("amy@example.com", "secret13");
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("wrong account or password"), 30000));
        assertTrue(LoginUi.logins().isEmpty());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(AppHarness.waitFor(() -> LoginUi.requests("/v3/sdk/index") >= 1
                && files.list((dir, name) -> name.matches("\\d{13}")).length == 0, 30000));

        AppHarness.settle(1100);
        LoginUi.logIn("amy@example.com", "secret12");
        String user = LoginUi.awaitLogin(1);
        assertEquals(id, LoginUi.account(user));
        assertTrue(user, user.contains("type:0,userName:amy@example.com"));
        assertFalse(LoginDialog.getInstance().dialog.isShowing());
    }

    @Test
    public void aSecondProgressCallWhileOneShowsKeepsOneDialogThatCloses() {
        Activity login = LoginUi.start();
        ProgressUtil.getInstance().openProgressDialog(login);
        Dialog first = ShadowDialog.getLatestDialog();
        ProgressUtil.getInstance().openProgressDialog(login);
        ProgressUtil.getInstance().closeProgressDialog();
        assertFalse(first.isShowing());
    }

    @Test
    public void guestLogsInWithTheDeviceAccount() {
        LoginUi.start();
        LoginUi.click("Guest");
        String user = LoginUi.awaitLogin(1);
        assertTrue(user, user.contains("type:5"));
        assertEquals("5", backend.account(LoginUi.account(user)).get("type"));
    }

    @Test
    public void anEmptyOrMalformedFieldSendsNothing() {
        int before = LoginUi.requests("/v3/sdk/sign-in");
        LoginUi.start();
        LoginUi.click("Log in with your account");
        LoginUi.logIn("ann@example.com", "");
        assertTrue(ShadowToast.showedToast("Please enter your account"));
        AppHarness.settle(1100);
        LoginUi.logIn("ann.example.com", "secret12");
        assertTrue(ShadowToast.showedToast("Please enter a valid email"));
        AppHarness.settle(1000);
        assertEquals(before, LoginUi.requests("/v3/sdk/sign-in"));
    }

    @Test
    public void afterThreeWrongPasswordsTheCaptchaIsAskedFor() {
        backend.addAccount("dan@example.com", "secret12");
        int before = LoginUi.requests("/v3/sdk/sign-in");
        Activity login = LoginUi.start();
        LoginUi.click("Log in with your account");
        for (int i = 1; i <= 3; i++) {
            LoginUi.logIn("dan@example.com", "wrong" + i);
            int sent = before + i;
            assertTrue(AppHarness.waitFor(() -> LoginUi.requests("/v3/sdk/sign-in") == sent, 30000));
            AppHarness.settle(1100);
        }
        LoginUi.logIn("dan@example.com", "secret12");
        assertTrue(ShadowToast.showedToast("Please enter the verification code"));
        assertEquals(before + 3, LoginUi.requests("/v3/sdk/sign-in"));

        AppHarness.settle(1100);
        LoginUi.type("Verification code", backend.captcha(NeoUtils.getDEVICE_ID(login)));
        LoginUi.click(LoginButtonListener.class);
        assertTrue(LoginUi.awaitLogin(1).contains("userName:dan@example.com"));
    }

    @Test
    public void rememberMeAndTheSavedAccountListFillTheForm() {
        backend.addAccount("ann@example.com", "secret12");
        backend.addAccount("bob@example.com", "hunter22");
        LoginUi.start();
        LoginUi.click("Log in with your account");
        LoginUi.logIn("ann@example.com", "secret12");
        LoginUi.awaitLogin(1);

        LoginUi.switchAccount();
        LoginUi.click("Log in with your account");
        assertEquals("ann@example.com", LoginUi.field("Email").getText().toString());
        assertEquals("secret12", LoginUi.field("Password").getText().toString());
        LoginUi.click(RememberCheckListener.class);
        AppHarness.settle(1100);
        LoginUi.logIn("bob@example.com", "hunter22");
        LoginUi.awaitLogin(2);

        // Bob was not remembered: his account comes first, without its password.
        LoginUi.switchAccount();
        LoginUi.click("Log in with your account");
        assertEquals("bob@example.com", LoginUi.field("Email").getText().toString());
        assertEquals("", LoginUi.field("Password").getText().toString());
        LoginUi.click(AccountChoiceClickListener.class);
        AppHarness.settle(300);
        ((View) AppHarness.viewWithText("ann@example.com").getParent()).performClick();
        assertEquals("ann@example.com", LoginUi.field("Email").getText().toString());
        assertEquals("secret12", LoginUi.field("Password").getText().toString());
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        LoginUi.start();
        LoginUi.click("Log in with your account");
        LoginUi.type("Password", "secret12");
        assertTrue(LoginUi.field("Password").getTransformationMethod() instanceof PasswordTransformationMethod);
        LoginUi.click(PasswordToggleClickListener.class);
        assertTrue(LoginUi.field("Password").getTransformationMethod() instanceof HideReturnsTransformationMethod);
        LoginUi.click(PasswordToggleClickListener.class);
        assertTrue(LoginUi.field("Password").getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
