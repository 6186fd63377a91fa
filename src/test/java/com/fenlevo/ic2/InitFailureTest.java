package com.fenlevo.ic2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Init's failure path: with the backend down, the retries run out into the retry dialog. */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
    @Test
    public void backendDownShowsTheRetryDialogAndRetryInitialises() {
        AppHarness.launch();

        assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppHarness.screenText().contains("Initialization failed"));
        assertFalse(GameForNeo.getInstance().isInit);
        // The game hears of it through onInitError, which the demo shows as a toast.
        assertTrue(AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("DEMO:"), 5000));

        // The backend comes back; the dialog's button starts init again.
        AppHarness.backend().setNoticeActive(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
    }
}
