package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import neo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Init with the stand-in announcing resource version +1 (the bundled package is 1): the
 * files its MD5 manifest lists differently from the bundled manifest are downloaded into place,
 * and init finishes once.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    /** How often the demo heard onInitSuccess (it logs the whole init data once a call). */
    static long initSuccesses() {
        return ShadowLog.getLogsForTag("NeoSDK").stream().filter(l -> l.msg.startsWith("onInitSucces,cdn:{")).count();
    }

    static String sdFile(String path) throws Exception {
        return new String(Files.readAllBytes(new File(NeoManager.SD_CARD_PATH, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newerByOneDownloadsTheChangedFilesAndInitFinishesOnce() throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        // Its MD5 starts with "00": it is put in place only if the client's MD5 keeps the zeros.
        files.put("fenlevo/hot/update.txt", "resource 61".getBytes(StandardCharsets.UTF_8));
        files.put("fenlevo/hot/notes.json", "{\"notes\":\"version 2\"}".getBytes(StandardCharsets.UTF_8));
        // Listed only in the server's manifest: a file the new version adds.
        files.put("fenlevo/hot/added.txt", "new in 2".getBytes(StandardCharsets.UTF_8));
        Backend backend = AppHarness.backend();
        backend.setNoticeActive(false);
        backend.setHotUpdate(2, files);
        // MyAppliciton has unzipped the bundled package: its marker and its manifest are there.
        assertTrue(new File(NeoManager.SD_CARD_PATH, "fenlevo/331_20221013").exists());
        assertEquals("Bundled resources", sdFile("fenlevo/hot/update.txt"));

        AppHarness.launch();

        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(3000);
        assertEquals(1, initSuccesses());
        assertEquals("resource 61", sdFile("fenlevo/hot/update.txt"));
        assertEquals("{\"notes\":\"version 2\"}", sdFile("fenlevo/hot/notes.json"));
        assertEquals("new in 2", sdFile("fenlevo/hot/added.txt"));
        assertTrue(sdFile("fenlevo/NeoMd").contains("00b95daac0a58d766ee5c5d223c70bd0"));
        assertEquals("2", NeoData.getInstance().getSdkResourceVersion());
        List<String> requests = backend.requests();
        assertTrue(requests.toString(), requests.contains("GET /hotupdate/2/fenlevo/NeoMd")
                && requests.contains("GET /hotupdate/2/fenlevo/hot/update.txt")
                && requests.contains("GET /hotupdate/2/fenlevo/hot/notes.json")
                && !requests.contains("GET /hotupdate/2/fenlevo.neo"));
    }
}
