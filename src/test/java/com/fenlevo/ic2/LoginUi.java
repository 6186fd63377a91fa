package com.fenlevo.ic2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevo.neosdk.module.login.LoginManager;

import app.account.AccountStore;
import app.login.new_.else_.DialogHost;
import app.login.new_.else_.LoginButtonListener;
import app.login.new_.else_.LoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Steps the login tests share: start the program up to the login dialog, find its views, and read
 * what the game's InitCallBack (GameForNeo) recorded.
 */
final class LoginUi {
    private LoginUi() {
    }

    /**
     * Robolectric gives each test a fresh app and fresh files, but the SDK's singletons outlive a
     * test; this drops what a new process would not have: the last test's user and login dialog.
     */
    static void freshProcess() {
        GameForNeo.getInstance().isInit = false;
        LoginManager.getInstance().clearLoginInfo(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().setIsLogin(false);
        AccountStore.instance = null;
        LoginDialog.getInstance().dismiss();
        DialogHost.instance = null;
        // The SDK drops a repeated call (init, a click) within a second of the last one.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app as a user does and returns the activity that shows the login dialog. */
    static Activity start() {
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();
        assertTrue("init", AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(300);
        Activity login = AppHarness.startRequestedActivities();
        AppHarness.settle(300);
        assertNotNull("login dialog", AppHarness.viewWithText("Log in with your account"));
        return login;
    }

    /** What GameForNeo's onLoginSuccess logged, one line a login ("account:..,type:.."). */
    static List<String> logins() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NeoSDK")) {
            if (item.type == Log.ERROR && item.msg.startsWith("onLoginSuccess,")) {
                list.add(item.msg.substring("onLoginSuccess,".length()));
            }
        }
        return list;
    }

    /** Waits until the game has heard of n logins in all and returns the last one. */
    static String awaitLogin(int n) {
        assertTrue("onLoginSuccess #" + n, AppHarness.waitFor(() -> logins().size() >= n, 30000));
        List<String> list = logins();
        return list.get(list.size() - 1);
    }

    /** The account id in a line of logins(). */
    static String account(String login) {
        return login.substring("account:".length(), login.indexOf(','));
    }

    /** Fills the account panel of the login dialog and taps Log in. */
    static void logIn(String email, String password) {
        type("Email", email);
        type("Password", password);
        click(LoginButtonListener.class);
    }

    /** How many requests the backend got for this path ("/v3/sdk/sign-in"). */
    static int requests(String path) {
        int n = 0;
        for (String r : AppHarness.backend().requests()) {
            if (r.endsWith(" " + path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Switches account from the demo's first screen: Switch account, then the confirm dialog's
     * Switch; returns the login activity that opens again.
     */
    static Activity switchAccount() {
        int before = logouts();
        click("Switch account");
        click("Switch");
        assertTrue("onLogoutSuccess", AppHarness.waitFor(() -> logouts() > before, 30000));
        AppHarness.settle(1200);
        Activity login = AppHarness.startRequestedActivities();
        AppHarness.settle(300);
        assertNotNull("login dialog again", AppHarness.viewWithText("Log in with your account"));
        return login;
    }

    /** From the demo's first screen: Enter game, create a role, and on to the game center. */
    static Activity enterGameCenter() {
        Activity game = GameForNeo.getInstance().act;
        AppHarness.settle(1100);
        game.findViewById(com.neo.R.id.enter_game).performClick();
        assertTrue("role screen", AppHarness.waitFor(() -> game.findViewById(com.neo.R.id.chuanjian) != null, 30000));
        ((EditText) game.findViewById(com.neo.R.id.rolaname)).setText("Hero");
        game.findViewById(com.neo.R.id.chuanjian).performClick();
        assertTrue("game center", AppHarness.waitFor(() -> game.findViewById(com.neo.R.id.logout) != null, 30000));
        AppHarness.settle(1100);
        return game;
    }

    /** How often the game's onLogoutSuccess ran. */
    static int logouts() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NeoSDK")) {
            if (item.msg.equals("DEMO:注销成功!")) {
                n++;
            }
        }
        return n;
    }

    /** Clicks the visible view with this text. */
    static void click(String text) {
        View view = AppHarness.viewWithText(text);
        assertNotNull(text, view);
        view.performClick();
        AppHarness.settle(100);
    }

    /** Clicks the visible view whose click listener is of this type (or made in this method). */
    static void click(Class<?> listener) {
        View view = find(listener, null);
        assertNotNull(listener.getSimpleName(), view);
        view.performClick();
        AppHarness.settle(100);
    }

    static void clickMadeIn(String method) {
        View view = find(null, method);
        assertNotNull(method, view);
        view.performClick();
        AppHarness.settle(100);
    }

    /** The visible text field whose hint contains this text. */
    static EditText field(String hint) {
        for (View root : AppHarness.roots()) {
            EditText found = field(root, hint);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no field " + hint + " on screen:\n" + AppHarness.screenText());
    }

    static void type(String hint, String text) {
        field(hint).setText(text);
    }

    static View find(Class<?> listener, String method) {
        List<View> roots = AppHarness.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), listener, method);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> listener, String method) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View.OnClickListener l = shadowOf(view).getOnClickListener();
        if (l != null && (listener != null ? listener.isInstance(l)
                : l.getClass().getEnclosingMethod() != null && l.getClass().getEnclosingMethod().getName().equals(method))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), listener, method);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText field(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && ((TextView) view).getHint() != null && ((TextView) view).getHint().toString().contains(hint)) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
