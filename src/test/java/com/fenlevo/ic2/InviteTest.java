package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game center's invite buttons (code dialog → inviterAddData, list → inviterList,
 * reward → inviterCharge then beInviterCharge) and inviterDownloadUrl, against /v3/inviter/*.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private static final String TAG = "NeoSDK_DEMO";

    private static void enterInviteCode(String code) {
        GameCenterSteps.click("Invite code");
        GameCenterSteps.editWithHint("对方邀请码").setText(code);
        GameCenterSteps.click("确定");
    }

    private static boolean waitLog(String text) {
        return AppHarness.waitFor(() -> GameCenterSteps.logged(TAG, text) > 0, 30000);
    }

    private static long requests(String path) {
        return AppHarness.backend().requests().stream().filter(r -> r.endsWith(path)).count();
    }

    @Test
    public void inviteCodeListRewardsAndDownloadUrlReachTheirCallbacks() throws Exception {
        GameCenterSteps.toGameCenter("Recruit");
        String me = NeoSDK.getInstance().getUserInfo().getString("account");
        String friend = AppHarness.backend().addAccount("friend@neo.test", "Friend123");

        // An empty code fails at once, without asking the server.
        enterInviteCode("");
        assertTrue(waitLog("邀请码填写失败  onError code:1902020"));
        assertEquals(0, requests("/v3/inviter/add-data"));

        AppHarness.settle(1600);
        enterInviteCode("I" + friend);
        assertTrue(waitLog("邀请码填写成功 onSuccess"));

        AppHarness.settle(1600);
        GameCenterSteps.click("Invite list");
        assertTrue(waitLog("获取邀请人信息成功 onSuccess:"));
        assertEquals(1, GameCenterSteps.logged(TAG, "{\"inviteCode\":\"I" + me + "\",\"count\":0,\"list\":[]}"));

        // The first reward press claims as inviter: nobody was invited by this account, and the
        // refusal reaches onError after the request was tried five times.
        AppHarness.settle(1600);
        GameCenterSteps.click("Invite reward");
        assertTrue(waitLog("邀请领奖失败  onError code:152"));
        assertEquals(5, requests("/v3/inviter/charge"));
        // The second press claims as invitee.
        AppHarness.settle(1600);
        GameCenterSteps.click("Invite reward");
        assertTrue(waitLog("邀请领奖 onSuccess"));

        // The same code a second time is refused by the server after the same retries.
        AppHarness.settle(1600);
        enterInviteCode("I" + friend);
        assertTrue(waitLog("邀请码填写失败  onError code:151"));
        assertEquals(6, requests("/v3/inviter/add-data"));
        // Retries spent on one request don't carry over: the next refusal is tried five times too.
        AppHarness.settle(1600);
        enterInviteCode("I" + friend);
        assertTrue(AppHarness.waitFor(() -> GameCenterSteps.logged(TAG, "邀请码填写失败  onError code:151") == 2, 30000));
        assertEquals(11, requests("/v3/inviter/add-data"));

        final String[] url = new String[1];
        NeoSDK.getInstance().inviterDownloadUrl(new InviteDownloadCallBack() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
            }

            @Override
            public void onError(int code, String msg) {
                url[0] = "error " + code + " " + msg;
            }
        });
        assertTrue(AppHarness.waitFor(() -> url[0] != null, 30000));
        assertEquals(AppHarness.backend().url() + "/download/invite.html?gameId=190", url[0]);
    }
}
