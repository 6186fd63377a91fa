package com.fenlevo.ic2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.fenlevo.neosdk.module.login.LoginManager;
import com.neo.R;

import app.account.bind.BindPage;
import app.account.bind.GetCodeClickListener;
import app.login.new_.else_.DialogHost;
import app.ui.BindClickListener;
import app.ui.CloseClickListener;
import app.ui.SupportClickListener;
import app.ui.UpgradeClickListener;
import app.ui.UserCenterDialog;

import neo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user center offers what the account lacks, and each button opens its dialog or page. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Test
    public void userCenterButtonsOpenBindUpgradeAndSupport() throws Exception {
        Backend backend = AppHarness.backend();
        GameDemoActivity act = GameCenterSteps.toGameCenter("Hero");
        String account = LoginManager.getInstance().getUserLoginInfo(act).getAccount();
        UserCenterDialog center = UserCenterDialog.getInstance();

        // A guest: upgrade, bind and customer service.
        act.findViewById(R.id.usercenter).performClick();
        assertTrue(AppHarness.waitFor(() -> center.dialog != null && center.dialog.isShowing(), 10000));
        assertNotNull(find(UpgradeClickListener.class));
        assertNotNull(find(SupportClickListener.class));

        // Bind opens over the user center, which back does not close meanwhile.
        find(BindClickListener.class).performClick();
        BindPage page = BindPage.getInstance();
        assertTrue(AppHarness.waitFor(() -> page.dialog != null && page.dialog.isShowing(), 10000));
        back(center.dialog);
        assertTrue(center.dialog.isShowing());
        page.emailInput.setText("center@example.com");
        BindTest.byListener(GetCodeClickListener.class).performClick();
        assertTrue(AppHarness.waitFor(() -> backend.lastEmailCode("center@example.com") != null, 30000));
        page.verifyCodeInput.setText(backend.lastEmailCode("center@example.com"));
        page.emailConfirmButton.performClick();
        assertTrue("bound", AppHarness.waitFor(() -> !page.dialog.isShowing(), 30000));
        AppHarness.settle(300);
        back(center.dialog);
        assertFalse("back closes it again", center.dialog.isShowing());

        // Bound now: no bind button. Upgrade opens its dialog; customer service the support page.
        BindTest.tap(act.findViewById(R.id.usercenter));
        assertTrue(AppHarness.waitFor(() -> center.dialog.isShowing(), 10000));
        assertNull(find(BindClickListener.class));
        find(UpgradeClickListener.class).performClick();
        Dialog upgrade = DialogHost.getInstance().dialog;
        assertTrue(AppHarness.waitFor(() -> upgrade != null && upgrade.isShowing(), 10000));
        back(upgrade);
        AppHarness.settle(300);
        assertTrue(center.dialog.isShowing());
        find(SupportClickListener.class).performClick();
        assertTrue(VipSupportTest.page("/home").contains("Account " + account));
        find(CloseClickListener.class).performClick();
        AppHarness.settle(200);
        assertFalse(center.dialog.isShowing());
    }

    private static View find(Class<?> listener) {
        try {
            return BindTest.byListener(listener);
        } catch (AssertionError e) {
            return null;
        }
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.settle(50);
    }
}
