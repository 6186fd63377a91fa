package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.config.NeoData;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import neo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Resource version +2: the full package is downloaded and unzipped. Its first download
 * fails, which ends in the init retry; the retry gets the package, and init finishes once.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdatePackageTest {
    private static long packageRequests() {
        return AppHarness.backend().requests().stream().filter("GET /hotupdate/3/fenlevo.neo"::equals).count();
    }

    @Test
    public void failedPackageDownloadRetriesInitWhichUnzipsThePackage() throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("fenlevo/hot/update.txt", "version 3".getBytes(StandardCharsets.UTF_8));
        files.put("fenlevo/pack/new.txt", "a file the bundled package lacks".getBytes(StandardCharsets.UTF_8));
        Backend backend = AppHarness.backend();
        backend.setNoticeActive(false);
        backend.setHotUpdate(3, files);
        backend.setHotUpdateServed(false);

        AppHarness.launch();

        assertTrue(AppHarness.waitFor(() -> packageRequests() == 1, 30000));
        backend.setHotUpdateServed(true);
        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        AppHarness.settle(3000);
        assertEquals(1, HotUpdateTest.initSuccesses());
        assertEquals(2, packageRequests());
        assertEquals("version 3", HotUpdateTest.sdFile("fenlevo/hot/update.txt"));
        assertEquals("a file the bundled package lacks", HotUpdateTest.sdFile("fenlevo/pack/new.txt"));
        assertTrue(HotUpdateTest.sdFile("fenlevo/NeoMd").contains("fenlevo|pack|new.txt"));
        assertEquals("3", NeoData.getInstance().getSdkResourceVersion());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
