package com.fenlevo.ic2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlevo.neosdk.module.login.LoginManager;
import com.neo.R;

import app.login.new_.else_.GuestLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BindTest {
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        AppHarness.backend().setNoticeActive(false);
        Activity game = AppHarness.launch().get();
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(500);
        AppHarness.startRequestedActivities();
        AppHarness.settle(500);
        System.out.println("SCREEN1:\n" + AppHarness.screenText());
        dump(AppHarness.roots().get(AppHarness.roots().size()-1), "");
        View guest = byListener(GuestLoginListener.class);
        System.out.println("guest=" + guest);
        guest.performClick();
        assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLogin(), 30000));
        AppHarness.settle(1000);
        System.out.println("SCREEN2:\n" + AppHarness.screenText());
        Activity act = GameForNeo.getInstance().act;
        act.findViewById(R.id.enter_game).performClick();
        AppHarness.waitFor(() -> act.findViewById(R.id.chuanjian) != null, 20000);
        ((EditText) act.findViewById(R.id.rolaname)).setText("Hero");
        act.findViewById(R.id.chuanjian).performClick();
        AppHarness.settle(1000);
        System.out.println("SCREEN3:\n" + AppHarness.screenText());
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " l=" + shadowOf(v).getOnClickListener()
            + (v instanceof android.widget.TextView ? " t=" + ((android.widget.TextView) v).getText() + " h=" + ((android.widget.TextView) v).getHint() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static View byListener(Class<?> type) {
        for (int i = AppHarness.roots().size() - 1; i >= 0; i--) {
            View v = find(AppHarness.roots().get(i), type);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, Class<?> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        View.OnClickListener l = shadowOf(v).getOnClickListener();
        if (type.isInstance(l)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
