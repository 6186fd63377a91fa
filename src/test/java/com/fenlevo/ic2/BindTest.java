package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.neo.R;

import app.account.bind.BindDialog;
import app.account.bind.BindManager;
import app.account.bind.BindPage;
import app.account.bind.GetCodeClickListener;

import java.util.Arrays;

import neo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind an email (code from the stand-in), bind info, claim the reward. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    @Test
    public void bindEmailThenClaimRewardOnce() {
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
        tap(page.emailConfirmButton);
        assertTrue("onbindEmailSuccess", AppHarness.waitFor(() -> ShadowToast.showedToast("DEMO:用户已绑定邮箱！"), 30000));
        assertEquals("hero@example.com", backend.account(account).get("email"));

        // "Bind reward": getBindInfo reports the bound email, so the demo claims the reward.
        act.findViewById(R.id.bindcliam).performClick();
        assertTrue("claim dialog", AppHarness.waitFor(() -> claimDialog() != null && claimDialog().isShowing(), 30000));
        assertEquals("hero@example.com", BindManager.getInstance().email);
        // A second tap while the confirmation shows does not stack another one.
        View ok = byListener(app.account.bind.BindClickListener.class);
        tap(ok);
        tap(ok);
        AppHarness.settle(300);
        assertEquals(1, alertDialogsShowing());
        BindDialog.instance.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("onclaimRewardSuccess", AppHarness.waitFor(() -> ShadowToast.showedToast("DEMO:onclaimRewardSuccess:"), 30000));

        NeoSDK.getInstance().claimReward("1");
        assertTrue("claim dialog again", AppHarness.waitFor(() -> claimDialog().isShowing(), 10000));
        tap(byListener(app.account.bind.BindClickListener.class));
        AppHarness.settle(300);
        BindDialog.instance.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("refused", AppHarness.waitFor(() -> ShadowToast.showedToast("the reward has already been claimed"), 30000));

        // getBindInfo now reports the bound email, the reward as given, and the binding.
        assertEquals(Arrays.asList("hero@example.com", true, true), bindInfo());
    }

    /** getBindInfo's answer: [email, isFetch, isBind], or [code, msg] on failure. */
    private static java.util.List<Object> bindInfo() {
        AppHarness.settle(1100);
        Object[][] answer = new Object[1][];
        NeoSDK.getInstance().getBindInfo("1", new BindCallBack() {
            @Override
            public void onSuccess(String email, boolean isFetch, boolean isBind) {
                answer[0] = new Object[] {email, isFetch, isBind};
            }

            @Override
            public void onFail(int code, String msg) {
                answer[0] = new Object[] {code, msg};
            }
        });
        assertTrue("BindCallBack", AppHarness.waitFor(() -> answer[0] != null, 30000));
        return Arrays.asList(answer[0]);
    }

    private static int alertDialogsShowing() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) n++;
        }
        return n;
    }

    private static Dialog claimDialog() {
        return BindDialog.instance == null ? null : BindDialog.instance.dialog;
    }

    /** A user's next tap on a button: the SDK drops a second call of one function within 1 s. */
    static void tap(View v) {
        AppHarness.settle(1100);
        assertTrue(v.performClick());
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
