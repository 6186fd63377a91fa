package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.config.NeoData;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import neo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update's error path, version +1: a file the bundled manifest lists is missing from
 * the server. The files that came are put in place, init is resumed once (not once per failure),
 * and the new version is not recorded, so a later launch updates again.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateFailureTest {
    @Test
    public void missingFileResumesInitOnceWithoutRecordingTheVersion() throws Exception {
        Backend backend = AppHarness.backend();
        backend.setNoticeActive(false);
        // notes.json is left out, so its download answers 404.
        backend.setHotUpdate(2, Map.of("fenlevo/hot/update.txt", "version 2".getBytes(StandardCharsets.UTF_8)));

        AppHarness.launch();

        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(3000);
        assertEquals(1, HotUpdateTest.initSuccesses());
        assertTrue(backend.requests().contains("GET /hotupdate/2/fenlevo/hot/notes.json"));
        assertEquals("version 2", HotUpdateTest.sdFile("fenlevo/hot/update.txt"));
        assertEquals("{\"notes\":\"bundled\"}", HotUpdateTest.sdFile("fenlevo/hot/notes.json"));
        assertEquals("1", NeoData.getInstance().getSdkResourceVersion());
    }
}
