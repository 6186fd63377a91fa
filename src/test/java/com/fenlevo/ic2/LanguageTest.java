package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.TranslationCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game center's language dialog → setLanguage (the SDK's texts and the LANG header
 * follow), and its "Translate" button → getTranslation → /translator/v3 → TranslationCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /** The demo's dialog lists 繁体中文, 英语, 德语 ... 简体中文 (13), 韩语. */
    private static void chooseLanguage(int item) {
        GameCenterSteps.click("Language");
        AppHarness.settle(100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppHarness.settle(1600);
    }

    /** The account switch dialog's message, in the SDK's current language. */
    private static void showSwitchDialog(String message) {
        GameCenterSteps.click("Switch account");
        assertTrue(AppHarness.waitFor(() -> AppHarness.viewWithText(message) != null, 10000));
    }

    @Test
    public void theLanguageDialogSwitchesTheTextsAndTranslationAnswers() {
        GameCenterSteps.toGameCenter("Linguist");
        chooseLanguage(13);
        assertEquals("cn", NeoSDK.getInstance().getLanguage());
        showSwitchDialog("切换到其他账号吗？");
        assertNotNull(AppHarness.viewWithText("切换账号"));
        ShadowDialog.getLatestDialog().dismiss();

        GameCenterSteps.click("Translate");
        assertTrue(AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("DEMO:onSuccess!"), 30000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\"text\":\"什么 是 你的 名字!\""));
        assertEquals("cn", AppHarness.backend().lang("/translator/v3"));

        // German has no texts: the SDK shows English ones but tells the server "de".
        chooseLanguage(2);
        assertEquals("de", NeoSDK.getInstance().getLanguage());
        showSwitchDialog("Switch to another account?");
        ShadowDialog.getLatestDialog().dismiss();

        // A target language the server has no table for: the server's refusal, which has no data
        // field, reaches onError.
        final String[] error = new String[1];
        NeoSDK.getInstance().getTranslation("hello", "xx", answerInto(error));
        assertTrue(AppHarness.waitFor(() -> error[0] != null, 30000));
        assertEquals("107 unsupported language: xx", error[0]);
        assertEquals("de", AppHarness.backend().lang("/translator/v3"));

        // Two requests in flight at once: each caller hears its own answer.
        final String[] first = new String[1];
        final String[] second = new String[1];
        NeoSDK.getInstance().getTranslation("hello", "fr", answerInto(first));
        NeoSDK.getInstance().getTranslation("friend", "cn", answerInto(second));
        assertTrue(AppHarness.waitFor(() -> first[0] != null && second[0] != null, 30000));
        assertTrue(first[0], first[0].startsWith("success ") && first[0].contains("bonjour"));
        assertTrue(second[0], second[0].startsWith("success ") && second[0].contains("朋友"));
    }

    /** A callback that puts "success " and the result, or the error's code and message, in out[0]. */
    private static TranslationCallBack answerInto(String[] out) {
        return new TranslationCallBack() {
            @Override
            public void onSuccess(String result) {
                out[0] = "success " + result;
            }

            @Override
            public void onError(int code, String msg) {
                out[0] = code + " " + msg;
            }
        };
    }
}
