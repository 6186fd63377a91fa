package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.neo.R;

import app.account.bind.BindCodeClickListener;
import app.account.bind.BindDataHolder;
import app.account.bind.BindDialog;
import app.account.bind.BindManager;
import app.account.bind.BindPage;

import java.time.Duration;
import java.util.Collections;

import neo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone: bind info opens the phone binding; a country from the picker; the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    @Test
    public void bindPhoneWithCountryFromPicker() {
        Backend backend = AppHarness.backend();
        GameDemoActivity act = GameCenterSteps.toGameCenter("Hero");
        String account = LoginManager.getInstance().getUserLoginInfo(act).getAccount();

        // The flags the game reads in onSuccess are this reply's (the stand-in opens phone binding).
        boolean[] openSeen = new boolean[2];
        NeoSDK.getInstance().getBindInfo("1", new BindCallBack() {
            @Override
            public void onSuccess(String email, boolean isFetch, boolean isBind) {
                openSeen[0] = true;
                openSeen[1] = BindManager.getInstance().isOpen;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        assertTrue(AppHarness.waitFor(() -> openSeen[0], 30000));
        assertTrue("isOpen when onSuccess runs", openSeen[1]);
        assertTrue("country list", AppHarness.waitFor(() -> BindDataHolder.getInstance().data.length() > 0, 30000));

        act.findViewById(R.id.bind).performClick();
        BindPage page = BindPage.getInstance();
        assertTrue("bind dialog", AppHarness.waitFor(() -> page.dialog != null && page.dialog.isShowing(), 10000));
        assertEquals(View.VISIBLE, page.phoneCodeInput.getVisibility());

        // The picker lists the default entry first (the field starts with its code); picking it
        // gives that code, not "+null".
        assertEquals(" +44", page.countryCodeText.getText().toString());
        page.countryCodeText.performClick();
        AppHarness.settle(200);
        assertEquals("United Kingdom (+44)", topList().getAdapter().getItem(0));
        topList().performItemClick(null, 0, 0);
        assertEquals(" +44", page.countryCodeText.getText().toString());
        page.countryCodeText.performClick();
        AppHarness.settle(200);
        ListView list = topList();
        int china = 0;
        while (!"China (+86)".equals(list.getAdapter().getItem(china))) china++;
        list.performItemClick(null, china, china);
        assertEquals(" +86", page.countryCodeText.getText().toString());

        page.phoneCodeInput.setText("13800138000");
        BindTest.byListener(BindCodeClickListener.class).performClick();
        assertTrue("SMS sent", AppHarness.waitFor(() -> backend.lastSmsCode("13800138000") != null, 30000));
        String sms = backend.lastSmsCode("13800138000");
        page.verifyCodeInput.setText("000000".equals(sms) ? "111111" : "000000");
        page.phoneConfirmButton.performClick();
        assertTrue("wrong code refused", AppHarness.waitFor(() -> ShadowToast.showedToast("code:108 , msgwrong verification code"), 30000));
        page.verifyCodeInput.setText(sms);
        // The SDK's clock runs 20 minutes ahead: the stand-in answers 104, the SDK fetches the time
        // and retries with the same number, code and country.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        BindTest.tap(page.phoneConfirmButton);
        assertTrue("onbindEmailSuccess", AppHarness.waitFor(() -> ShadowToast.showedToast("DEMO:用户已绑定邮箱！"), 30000));
        assertEquals("+86 13800138000", backend.account(account).get("mobile"));
        assertEquals(3, Collections.frequency(backend.requests(), "POST /v3/sdk/bind-mobile"));
        assertTrue(AppHarness.waitFor(() -> !page.dialog.isShowing() && BindManager.getInstance().isMobileBound, 30000));

        // "Bind reward": the claim dialog shows the number, and the phone reward is claimed.
        act.findViewById(R.id.bindcliam).performClick();
        assertTrue("claim dialog", AppHarness.waitFor(() -> BindDialog.instance != null
                && BindDialog.instance.dialog.isShowing(), 30000));
        assertTrue(AppHarness.screenText().contains("+86 13800138000"));
        BindTest.tap(BindTest.byListener(app.account.bind.BindClickListener.class));
        AppHarness.settle(300);
        BindDialog.instance.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("onclaimRewardSuccess", AppHarness.waitFor(() -> ShadowToast.showedToast("DEMO:onclaimRewardSuccess:"), 30000));
        assertTrue(backend.requests().contains("POST /v3/sdk/bind-mobile-exchange"));
    }

    static ListView topList() {
        for (int i = AppHarness.roots().size() - 1; i >= 0; i--) {
            ListView l = findList(AppHarness.roots().get(i));
            if (l != null) return l;
        }
        throw new AssertionError("no list on screen");
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView f = findList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
