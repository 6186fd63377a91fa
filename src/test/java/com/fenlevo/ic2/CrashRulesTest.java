package com.fenlevo.ic2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachBean;
import com.dravovik.crashsight.crashreport.common.upload.UploadAttachTask;
import com.dravovik.crashsight.crashreport.common.upload.UploadListener;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.MemStatMgr;
import com.dravovik.crashsight.crashreport.common.utils.oom.OomMemFactorMgr;
import com.dravovik.crashsight.crashreport.crash.CrashDetailBean;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.service.RoutineManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipInputStream;

import neo.backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules crash reporting rests on, from the application's start (MyAppliciton sets it up). */
@RunWith(RobolectricTestRunner.class)
public class CrashRulesTest {
    @BeforeClass
    public static void host() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        AppHarness.backend();
    }

    /** Waits until the crash SDK's background tasks posted so far have run. */
    static void drainTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTaskHandler.getInstance().postANormalTask(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    static JSONArray crashesOf(byte[] body) throws Exception {
        return new JSONObject(new String(body, "UTF-8")).getJSONArray("crashes");
    }

    @Test
    public void recordsStayWhileTheServerIsDownThenGoUpNewestTwentyPerRun() throws Exception {
        Backend b = AppHarness.backend();
        CrashManager crash = CrashManager.getInstance();
        drainTasks();
        CrashReport.setServerUrl("http://127.0.0.1:1/rqd/pb/async"); // nothing listens there
        crash.postJavaThrowable(Thread.currentThread(), new IllegalStateException("oldest"), false, null, null, false);
        drainTasks();
        assertEquals(1, crash.countCrash());
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 24; i++) {
            CrashDetailBean bean = crash.crashHandler.packageJavaCrash(Thread.currentThread(),
                    new IllegalStateException("later " + i), false, null, null);
            bean.crashTime = now + i;
            crash.saveCrash(bean);
        }
        int sent = b.crashUploads().size();

        CrashReport.setServerUrl(b.url() + "/rqd/pb/async");
        RoutineManager.init(RuntimeEnvironment.getApplication(), 0, 0, 0, false);
        RoutineManager.getInstance().start();
        RoutineManager.getInstance().start();
        assertTrue(AppHarness.waitFor(() -> crash.countCrash() == 0, 30000));
        assertEquals(sent + 2, b.crashUploads().size());
        String first = crashesOf(b.crashUploads().get(sent)).toString();
        assertEquals(20, crashesOf(b.crashUploads().get(sent)).length());
        assertTrue(first.contains("later 24") && !first.contains("oldest"));
        JSONArray rest = crashesOf(b.crashUploads().get(sent + 1));
        assertEquals(5, rest.length());
        assertTrue(rest.toString().contains("oldest"));
    }

    @Test
    public void handledExceptionClearsUserDataOnlyAfterItsOwnRecord() throws Exception {
        Backend b = AppHarness.backend();
        CrashManager crash = CrashManager.getInstance();
        CrashReport.putUserData(RuntimeEnvironment.getApplication(), "stage", "boss");
        crash.postJavaThrowable(Thread.currentThread(), new IllegalStateException("first"), false, null, null, true);
        crash.postJavaThrowable(Thread.currentThread(), new IllegalStateException("second"), false, null, null, false);
        drainTasks();
        JSONObject first = null;
        JSONObject second = null;
        for (byte[] body : b.crashUploads()) {
            JSONArray crashes = crashesOf(body);
            for (int i = 0; i < crashes.length(); i++) {
                JSONObject c = crashes.getJSONObject(i);
                if ("first".equals(c.getString("exceptionMessage"))) first = c;
                if ("second".equals(c.getString("exceptionMessage"))) second = c;
            }
        }
        assertEquals("boss", first.getJSONObject("userData").getString("stage"));
        assertFalse(second.getJSONObject("userData").has("stage"));
    }

    @Test
    public void attachmentLargerThanOneBlockGoesUpInParts() throws Exception {
        Backend b = AppHarness.backend();
        Context context = RuntimeEnvironment.getApplication();
        byte[] data = new byte[1536 * 1024];
        new Random(24).nextBytes(data); // does not shrink when zipped
        File file = new File(context.getFilesDir(), "dump.bin");
        Files.write(file.toPath(), data);
        AtomicBoolean ok = new AtomicBoolean();
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadStart(int cmd) {
            }

            @Override
            public void onUploadEnd(int cmd, Object response, long sent, long received, boolean success, String err) {
                ok.set(success);
            }
        };
        String url = b.url() + "/attach/dump";
        new UploadAttachTask(context, 0, 2, new CrashAttachBean(file.getPath(), url), url, null, listener, false, false)
                .run();
        assertTrue(ok.get());
        assertEquals(2, Collections.frequency(b.requests(), "PUT /attach/dump"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(b.attachments().get("dump")))) {
            zip.getNextEntry();
            assertArrayEquals(data, zip.readAllBytes());
        }
        assertFalse(new File(file.getPath() + ".zip").exists());
    }

    @Test
    public void memoryStatsComeThroughTheNativeSideCrashManagerPublished() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MemStatMgr.MemStat stat = MemStatMgr.getInstantMemStatInKiB(context);
        JSONObject json = new JSONArray(MemStatMgr.toJson(Collections.singletonList(stat))).getJSONObject(0);
        assertTrue(json.getLong("M15") > 0);
        assertTrue(json.getLong("M14") > json.getLong("M17"));
        assertEquals(4, new OomMemFactorMgr(context, 1, false).getMemFactor());
        int level = new OomMemFactorMgr(context, 1, true).getMemFactor();
        assertTrue("trim level " + level, level >= 0 && level <= 4);
    }
}
