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
 * The update's checksum path, version +1: a file downloads whole but its MD5 is not the one the
 * server's manifest lists. It is not put in place, init is resumed once, and the new version is
 * not recorded, so a later launch updates again.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateChecksumTest {
    @Test
    public void aFileWithTheWrongMd5IsNotInstalledAndTheVersionIsNotRecorded() throws Exception {
        Backend backend = AppHarness.backend();
        backend.setNoticeActive(false);
        backend.setHotUpdate(2, Map.of("fenlevo/hot/update.txt", "version 2".getBytes(StandardCharsets.UTF_8),
                "fenlevo/hot/notes.json", "{\"notes\":\"version 2\"}".getBytes(StandardCharsets.UTF_8)));
        backend.setHotUpdateStale("fenlevo/hot/update.txt", "stale copy".getBytes(StandardCharsets.UTF_8));

        AppHarness.launch();

        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(3000);
        assertEquals(1, HotUpdateTest.initSuccesses());
        assertEquals("{\"notes\":\"version 2\"}", HotUpdateTest.sdFile("fenlevo/hot/notes.json"));
        assertEquals("Bundled resources", HotUpdateTest.sdFile("fenlevo/hot/update.txt"));
        assertEquals("1", NeoData.getInstance().getSdkResourceVersion());
    }
}
