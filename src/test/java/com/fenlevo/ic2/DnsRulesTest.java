package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.config.NeoData;

import java.lang.reflect.Field;
import java.net.UnknownHostException;

import app.dns.DnsResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules DNS-over-HTTPS rests on: the record type asked and kept, and unknown names. */
@RunWith(RobolectricTestRunner.class)
public class DnsRulesTest {
    private static void clientIpType(int type) throws Exception {
        // What /v3/sdk/get-client-ip reported (4 or 6); the stand-in is reached over IPv4 only.
        Field field = NeoUtils.class.getDeclaredField("IPtype");
        field.setAccessible(true);
        field.setInt(null, type);
    }

    private static long dohQueries() {
        return AppHarness.backend().requests().stream().filter("GET /dns-query"::equals).count();
    }

    @Test
    public void ipv6ClientKeepsAaaaRecordsAndAnUnknownNameStaysUnresolved() throws Exception {
        AppHarness.backend();
        clientIpType(6);
        NeoData.getInstance().lookUpDns("http://localhost:" + AppHarness.PORT + "/api");
        assertTrue(AppHarness.waitFor(() -> NeoData.getInstance().findDns("localhost") != null, 10000));
        assertEquals("::1", NeoData.getInstance().findDns("localhost").get(0).address);

        clientIpType(4);
        NeoData.getInstance().lookUpDns("https://nowhere.neo.invalid");
        assertTrue(AppHarness.waitFor(() -> dohQueries() == 2, 10000));
        AppHarness.settle(500);
        assertNull(NeoData.getInstance().findDns("nowhere.neo.invalid"));
        assertThrows(UnknownHostException.class, () -> new DnsResolver().lookup("nowhere.neo.invalid"));
    }
}
