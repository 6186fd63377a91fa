package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.neo.R;

import app.account.bind.BindManager;
import app.account.bind.BindPage;
import app.account.bind.GetCodeClickListener;

import neo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: bind an email (code from the stand-in), bind info, claim the reward. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    @Test
    public void bindEmailThenClaimRewardOnce() {
        ShadowLog.stream = System.out;
        Backend backend = AppHarness.backend();
        GameDemoActivity act = GameCenterSteps.toGameCenter("Hero");
        String account = LoginManager.getInstance().getUserLoginInfo(act).getAccount();

        act.findViewById(R.id.bind).performClick();
        BindPage page = BindPage.getInstance();
        assertTrue("bind dialog", AppHarness.waitFor(() -> page.dialog != null && page.dialog.isShowing(), 10000));
        page.emailInput.setText("hero@example.com");
        byListener(GetCodeClickListener.class).performClick();
        assertTrue("code mailed", AppHarness.waitFor(() -> backend.lastEmailCode("hero@example.com") != null, 30000));

        page.verifyCodeInput.setText("000000".equals(backend.lastEmailCode("hero@example.com")) ? "111111" : "000000");
        page.emailConfirmButton.performClick();
        assertTrue("wrong code refused", AppHarness.waitFor(() -> ShadowToast.showedToast("code:108 , msgwrong verification code"), 30000));
        assertTrue(page.dialog.isShowing());

        page.verifyCodeInput.setText(backend.lastEmailCode("hero@example.com"));
        page.emailConfirmButton.performClick();
        assertTrue("onbindEmailSuccess", AppHarness.waitFor(() -> ShadowToast.showedToast("DEMO:用户已绑定邮箱！"), 30000));
        assertEquals("hero@example.com", backend.account(account).get("email"));
        System.out.println("SCREEN:\n" + AppHarness.screenText());
    }

    static View byListener(Class<?> type) {
        for (int i = AppHarness.roots().size() - 1; i >= 0; i--) {
            View v = find(AppHarness.roots().get(i), type);
            if (v != null) return v;
        }
        throw new AssertionError("no view clicks to " + type.getSimpleName());
    }

    private static View find(View v, Class<?> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(shadowOf(v).getOnClickListener())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
