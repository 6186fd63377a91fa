package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program starts and the SDK initialises against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void startInitialisesAndShowsTheServerSwitchScreen() {
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();

        assertTrue(AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000));
        // The recommended server comes from the stand-in's data through getRecommendServers.
        assertTrue(AppHarness.waitFor(() -> AppHarness.screenText().contains("Aurora"), 10000));
        assertTrue(AppHarness.screenText().contains("Enter game"));

        List<String> requests = AppHarness.backend().requests();
        int update = requests.indexOf("GET /client/check-update");
        int status = requests.indexOf("GET /client/check-status");
        int init = requests.indexOf("POST /v3/sdk/init");
        assertTrue(requests.toString(), update >= 0 && update < status && status < init);
        assertEquals(1, requests.stream().filter("POST /v3/sdk/init"::equals).count());
    }
}
