package com.fenlevo.ic2;

import static com.fenlevo.ic2.ServersTest.click;
import static com.fenlevo.ic2.ServersTest.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.neo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a role's report rests on: deleting a role the server doesn't know fails with the
 * server's message; levelUp reports only at the levels of init's add_my_server_rule ("1,10,20,30");
 * a level-up that can't reach the server reports onConnectServerFail once its retries run out.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleRulesTest {

    @Test
    public void deleteUnknownRoleAndLevelUpRulesAndFailure() {
        GameCenterSteps.start(false);
        GameCenterSteps.guestLogin();
        String account = NeoSDK.getInstance().getUserInfo().optString("account");
        click("Enter game");
        click("Delete / restore role");
        assertTrue(toastShown("DEMO:删除角色失败：120 , msgrole not found"));

        ((EditText) AppHarness.viewWithText("Create role").getRootView().findViewById(R.id.rolaname)).setText("Hero");
        click("Create role");
        assertTrue(AppHarness.waitFor(() -> AppHarness.backend().roles(account).size() == 1, 30000));
        // The game center's own callback, which toasts each result.
        ServersCallBack callBack = GameCenterView.getInstance().serversCallBack;

        // The game center's "Level up" sends level 2, which is not a rule level: nothing is sent.
        AppHarness.settle(1600);
        click("Level up");
        AppHarness.settle(1600);
        assertEquals(1, count(AppHarness.backend().requests(), "POST /v3/servers/add-my-servers"));

        NeoSDK.getInstance().levelUp(GameRoleView.roleId, "10", "战士", "", callBack);
        assertTrue(toastShown("DEMO:onConnectServerSucess 上传成功!"));
        assertEquals("10", AppHarness.backend().roles(account).get(0).get("level"));

        // A refusal the server asks to show (a server it doesn't know) reaches the game too.
        AppHarness.settle(1600);
        NeoManager.getInstance().getGameData().setServerId("999");
        NeoSDK.getInstance().levelUp(GameRoleView.roleId, "20", "战士", "", callBack);
        assertTrue(toastShown("DEMO:onConnectServerFail！！！120 , levelUpHttp error code:120"));

        AppHarness.backend().stop();
        AppHarness.settle(1600);
        NeoSDK.getInstance().levelUp(GameRoleView.roleId, "20", "战士", "", callBack);
        assertTrue(toastShown("DEMO:onConnectServerFail！！！1902015 , levelUpHttp Exception:"));
    }

    private static int count(List<String> list, String item) {
        int n = 0;
        for (String s : list) {
            if (s.equals(item)) {
                n++;
            }
        }
        return n;
    }
}
