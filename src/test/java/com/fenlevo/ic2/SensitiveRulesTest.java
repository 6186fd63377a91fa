package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.NeoManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shield.ShieldManager;
import app.shield.SignatureUtils;

/**
 * Sensitive-word rules: ShieldManager loads the word list of the SDK language (English when
 * the list has none), prefers the synced copies in the SDK's slan/ folder over the shipped
 * assets, and masks the longest words first.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveRulesTest {
    private static void load(Application app) {
        ShieldManager.instance = null;
        ShieldManager.getInstance().init(app, false);
    }

    @Test
    public void theListsFollowTheLanguageAndTheSyncedCopiesAndMaskLongestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NeoSDK sdk = NeoSDK.getInstance();
        SignatureUtils.setLanguage(app, "cn");
        load(app);
        assertTrue(sdk.sensitiveCheck("别说坏话"));
        assertFalse(sdk.sensitiveCheck("you cheat"));
        assertEquals("***, man", sdk.sensitiveCheckSync("Shit, man"));

        File slan = new File(NeoManager.SD_CARD_PATH, "slan");
        slan.mkdirs();
        Files.write(new File(slan, "languageSensitive.txt").toPath(), "{\"en\": \"bad,badword\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(slan, "commonSensitive.txt").toPath(), "{\"common\": \"darn\"}".getBytes(StandardCharsets.UTF_8));
        load(app);
        assertFalse(sdk.sensitiveCheck("别说坏话"));
        assertFalse(sdk.sensitiveCheck("Shit, man"));
        assertEquals("a *** ***!", sdk.sensitiveCheckSync("a BADWORD darn!"));
        assertEquals("", sdk.sensitiveCheckSync(""));
    }
}
