package com.fenlevo.ic2;

import static com.fenlevo.ic2.ServersTest.click;
import static com.fenlevo.ic2.ServersTest.toastShown;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.InMaintainCallBack;

import java.util.concurrent.atomic.AtomicReference;

import neo.backend.Backend;

import app.shield.StringCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules game info and server requests rest on during maintenance: server lists are refused
 * while init (or a refresh) reports maintenance; isInMaintain reports it with its end time; once
 * maintenance is over, the first request is still refused with the time left while the SDK fetches
 * the time again, and the next one passes; a refresh the server refuses ends in onGameInfoFail
 * with its message; one that can't reach the server ends in onGameInfoFail after its retries.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoRulesTest {

    @Test
    public void maintenanceRefusesServersUntilItsTimeIsFetchedAgain() {
        AppHarness.backend().setMaintenance(true);
        long end = System.currentTimeMillis() / 1000 + 3600;
        GameCenterSteps.start(false);
        GameCenterSteps.guestLogin();
        // The switch screen's own list request was refused: no recommended server either.
        assertTrue(toastShown("DEMO:onServersListFail失败！！！-1 , " + StringCache.get("Neo_game_maintenance")));
        assertNull(AppHarness.viewWithText("推荐服：Aurora"));

        AtomicReference<String> maintain = new AtomicReference<>();
        NeoSDK.getInstance().isInMaintain(new InMaintainCallBack() {
            @Override
            public void onSuccess(boolean inMaintain, long maintainTime) {
                maintain.set(inMaintain + "," + Math.abs(maintainTime - end));
            }

            @Override
            public void onError(int code, String msg) {
                maintain.set("error " + code + " " + msg);
            }
        });
        assertTrue(AppHarness.waitFor(() -> maintain.get() != null, 30000));
        assertTrue(maintain.get(), maintain.get().matches("true,[0-5]"));

        AppHarness.backend().setMaintenance(false);
        NeoSDK.getInstance().refreshGameInfo();
        assertTrue(toastShown("DEMO:onGameInfoSuccess:1，maintainTime：0"));
        click("Enter game");
        assertTrue(toastShown("DEMO:onServersListFail失败！！！-1 , Server opens in 5"));
        AppHarness.settle(1500);
        click("Enter game");
        assertTrue(toastShown("DEMO:拉取成功!"));

        // A refusal whose reply has no data field reaches onGameInfoFail with the server's message.
        AppHarness.backend().setGameInfoRefusal(Backend.BAD_GAME);
        NeoSDK.getInstance().refreshGameInfo();
        assertTrue(toastShown("DEMO:onGameInfoFail:game info is unavailable"));

        AppHarness.backend().stop();
        NeoSDK.getInstance().refreshGameInfo();
        assertTrue(toastShown("DEMO:onGameInfoFail:gameInfoHttp Exception"));
    }
}
