package com.fenlevo.ic2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;


import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The user's way from the program's start to the demo's game center (jobs 15-20 and 29 start
 * there): launch, guest login on the SDK's login dialog, "Enter game" on the server-switch screen,
 * a new role on the role screen.
 */
final class GameCenterSteps {
    private GameCenterSteps() {
    }

    /** Starts the app and waits for init (the notice dialog, if any, is left on screen). */
    static GameDemoActivity start(boolean notice) {
        AppHarness.backend().setNoticeActive(notice);
        ActivityController<GameDemoActivity> app = AppHarness.launch();
        if (!notice) {
            assertTrue("init", AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        }
        return app.get();
    }

    /** Logs in as a guest from the login dialog that init opens. */
    static void guestLogin() {
        assertTrue("login dialog", AppHarness.waitFor(() -> {
            AppHarness.startRequestedActivities();
            return AppHarness.viewWithText("Guest") != null;
        }, 30000));
        int heard = logged("NeoSDK", "onLoginSuccess");
        click("Guest");
        // isLogin turns true before the SDK stores the user; the game's onLoginSuccess comes after.
        assertTrue("guest login", AppHarness.waitFor(() -> logged("NeoSDK", "onLoginSuccess") > heard, 30000));
    }

    /** From the start (no notice) to the game center, with a new role of that name. */
    static GameDemoActivity toGameCenter(String roleName) {
        GameDemoActivity act = start(false);
        guestLogin();
        toGameCenterFromLogin(act, roleName);
        return act;
    }

    private static long entered;

    /**
     * As toGameCenter, for a start that may follow another in the same JVM: login by the dialog the
     * first time and by the saved user after; "Enter game" waits out the SDK's 5 s throttle on
     * server lists by id since the last entry.
     */
    static GameDemoActivity toGameCenterAgain(String roleName) {
        GameForNeo.getInstance().isInit = false;
        GameDemoActivity act = start(false);
        assertTrue("login", AppHarness.waitFor(() -> {
            AppHarness.startRequestedActivities();
            if (AppHarness.viewWithText("Guest") != null) {
                click("Guest");
            }
            return logged("NeoSDK", "onLoginSuccess") > 0;
        }, 30000));
        AppHarness.settle(Math.max(0, entered + 5100 - System.currentTimeMillis()));
        toGameCenterFromLogin(act, roleName);
        entered = System.currentTimeMillis();
        return act;
    }

    /** After login: "Enter game", then a new role of that name, then the game center. */
    static void toGameCenterFromLogin(Activity act, String roleName) {
        AppHarness.settle(300);
        click("Enter game");
        assertTrue("role screen", AppHarness.waitFor(() -> AppHarness.viewWithText("Create role") != null, 30000));
        ((EditText) act.findViewById(com.neo.R.id.rolaname)).setText(roleName);
        click("Create role");
        assertTrue("game center", AppHarness.waitFor(() -> AppHarness.viewWithText("Gift code") != null, 30000));
        AppHarness.settle(1600);
    }

    static void click(String text) {
        View v = AppHarness.viewWithText(text);
        assertNotNull("no view showing " + text, v);
        assertTrue(v.performClick());
    }

    /** The topmost visible EditText whose hint is this (the demo's code dialogs have no ids). */
    static EditText editWithHint(String hint) {
        java.util.List<View> roots = AppHarness.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            EditText found = findEdit(roots.get(i), hint);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no field with hint " + hint);
    }

    private static EditText findEdit(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many log lines of the tag contain the text. */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
