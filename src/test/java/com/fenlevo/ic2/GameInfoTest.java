package com.fenlevo.ic2;

import static com.fenlevo.ic2.ServersTest.click;
import static com.fenlevo.ic2.ServersTest.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.InMaintainCallBack;
import com.fenlevo.neosdk.callback.InfoCallBack;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Game info from the start: the game center's "Refresh game info" (refreshGameInfo), then the SDK's
 * isInMaintain, getTime and getClientIp, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {

    @Test
    public void gameInfoMaintenanceTimeAndClientIp() throws Exception {
        GameCenterSteps.toGameCenter("Hero");
        click("Refresh game info");
        assertTrue(toastShown("DEMO:onGameInfoSuccess:1，maintainTime：0"));

        AtomicReference<String> maintain = new AtomicReference<>();
        NeoSDK.getInstance().isInMaintain(new InMaintainCallBack() {
            @Override
            public void onSuccess(boolean inMaintain, long maintainTime) {
                maintain.set(inMaintain + "," + maintainTime);
            }

            @Override
            public void onError(int code, String msg) {
                maintain.set("error " + code + " " + msg);
            }
        });
        assertTrue(AppHarness.waitFor(() -> maintain.get() != null, 30000));
        assertEquals("false,0", maintain.get());

        AtomicReference<String> time = new AtomicReference<>();
        AtomicReference<String> ip = new AtomicReference<>();
        InfoCallBack info = new InfoCallBack() {
            @Override
            public void onTimeSucces(String t) {
                time.set(t);
            }

            @Override
            public void onIPSucces(String i) {
                ip.set(i);
            }
        };
        NeoSDK.getInstance().getTime(info);
        NeoSDK.getInstance().getClientIp(info);
        assertTrue(AppHarness.waitFor(() -> time.get() != null && ip.get() != null, 30000));
        assertTrue(time.get(), Math.abs(Long.parseLong(time.get()) - System.currentTimeMillis() / 1000) < 120);
        JSONObject address = new JSONObject(ip.get());
        assertEquals("127.0.0.1", address.getString("client_ip"));
        assertEquals(4, address.getInt("type"));
    }
}
