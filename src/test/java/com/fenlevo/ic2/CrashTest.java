package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;
import com.dravovik.crashsight.crashreport.common.upload.UploadAttachTask;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import app.account.AccountStore;
import neo.backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Crash reporting: MyAppliciton's applicitiononCreate sets it up; after a guest login a
 * crash on a worker thread and a handled exception reach the crash URL with the user's id, and an
 * attachment reaches the storage URL.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    /** What the host's own handler (the one before the SDK's) was given. */
    static final AtomicReference<Throwable> hostGot = new AtomicReference<>();

    @BeforeClass
    public static void host() {
        // Before the application starts: the host's handler, and the crash URL applicitiononCreate reads.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> hostGot.set(e));
        AppHarness.backend();
    }

    /** The crash records the stand-in received, in order. */
    static List<JSONObject> uploaded(Backend b) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (byte[] body : b.crashUploads()) {
            JSONArray crashes = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("crashes");
            for (int i = 0; i < crashes.length(); i++) {
                all.add(crashes.getJSONObject(i));
            }
        }
        return all;
    }

    static JSONObject find(Backend b, String type, String text) {
        try {
            for (JSONObject c : uploaded(b)) {
                if (c.getString("type").equals(type) && c.getString("stack").contains(text)) {
                    return c;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void crashesAndAttachmentReachTheServerWithTheLoggedInUser() throws Exception {
        Backend b = AppHarness.backend();
        b.setNoticeActive(false);
        AppHarness.launch();
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.startRequestedActivities();
        AppHarness.viewWithText("Guest").performClick();
        assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLogin(), 30000));
        AppHarness.settle(500);
        String account = (String) AccountStore.getInstance().userInfo.get("account");

        Thread worker = new Thread(NeoSDK::test, "game-worker");
        worker.start();
        worker.join(30000);
        JSONObject crash = find(b, "JAVA_CRASH", "testJavaCrash");
        assertEquals(account, crash.getString("userId"));
        assertEquals("game-worker", crash.getString("threadName"));
        assertEquals("190", crash.getJSONObject("userData").getString("gameId"));
        assertTrue(hostGot.get().getMessage().contains("testJavaCrash"));

        CrashManager.getInstance().postJavaThrowable(Thread.currentThread(), new IllegalStateException("handled"),
                false, "from the game", null, false);
        assertTrue(AppHarness.waitFor(() -> find(b, "JAVA_CATCH", "handled") != null, 30000));
        JSONObject handled = find(b, "JAVA_CATCH", "handled");
        assertEquals(account, handled.getString("userId"));
        assertEquals("from the game", handled.getString("message"));

        Context context = RuntimeEnvironment.getApplication();
        File log = new File(context.getFilesDir(), "game.log");
        Files.write(log.toPath(), "level 3 loaded".getBytes(StandardCharsets.UTF_8));
        String url = b.url() + "/attach/game-log";
        new UploadAttachTask(context, 0, 1, new CrashAttachBean(log.getPath(), url), url, null, null, false, false).run();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(b.attachments().get("game-log")))) {
            assertEquals("game.log", zip.getNextEntry().getName());
            assertEquals("level 3 loaded", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
