package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.config.NeoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config's server base names a host the system can't resolve. The first request
 * fails and starts the DNS-over-HTTPS lookups of the registered bases; init's retry then reaches
 * the stand-in through the records its /dns-query answered.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsFallbackTest {
    @Test
    public void unresolvableServerHostIsReachedThroughDohRecords() throws Exception {
        AppHarness.backend().setNoticeActive(false);
        // MyAppliciton has read the config; its server base now names the host.
        NeoData.getInstance().getNeoData().put("serverUrl", "http://neo-backend.invalid:" + AppHarness.PORT);

        AppHarness.launch();

        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        assertEquals("http://neo-backend.invalid:" + AppHarness.PORT + "/v3/sdk/init", NeoUrl.initUrl());
        assertTrue(AppHarness.backend().requests().contains("GET /dns-query"));
        assertEquals("127.0.0.1", NeoData.getInstance().findDns("neo-backend.invalid").get(0).address);
    }
}
