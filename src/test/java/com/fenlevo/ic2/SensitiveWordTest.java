package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenlevo.neosdk.NeoSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.shield.ShieldManager;

/**
 * Init loads the shipped word lists and syncs the server's (/v3/sdk/get-sensitive-info,
 * then the two files); the game center's check button, sensitiveCheckSync and
 * sensitiveCheckCallBack use them.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordTest {
    private static void check(GameDemoActivity act, String text) {
        ((EditText) act.findViewById(com.neo.R.id.editText)).setText(text);
        GameCenterSteps.click("Sensitive word check");
    }

    @Test
    public void aSyncedWordIsFoundMaskedAndReported() {
        GameDemoActivity act = GameCenterSteps.toGameCenter("Watcher");
        // "scam" and "admin" are only in the server's lists, which init fetched and loads 5 s later.
        assertTrue(AppHarness.waitFor(() -> ShieldManager.getInstance().lanList.contains("admin"), 30000));
        assertTrue(AppHarness.backend().requests().contains("GET /files/slan/language.txt"));

        check(act, "you SCAM artist");
        assertEquals("you SCAM artist |是否屏蔽词:true", ShadowToast.getTextOfLatestToast());
        check(act, "a friendly hello");
        assertEquals("a friendly hello |是否屏蔽词:false", ShadowToast.getTextOfLatestToast());

        // The check above cached the text as found; masking still happens.
        assertEquals("you *** artist", NeoSDK.getInstance().sensitiveCheckSync("you SCAM artist"));
        List<String> reported = new ArrayList<>();
        NeoSDK.getInstance().sensitiveCheckCallBack("ask the Admin to cheat", reported::add);
        NeoSDK.getInstance().sensitiveCheckCallBack("a friendly hello", reported::add);
        assertEquals(List.of("ask the *** to ***", "a friendly hello"), reported);
    }
}
