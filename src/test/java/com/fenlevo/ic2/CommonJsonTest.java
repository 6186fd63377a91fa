package com.fenlevo.ic2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getCommonJson → the game's common JSON (<neo.common_json_url><gameId>/<gameId>.json) → CommonJsonCallBack. */
@RunWith(RobolectricTestRunner.class)
public class CommonJsonTest {
    @Test
    public void getCommonJsonReturnsTheGamesJson() throws Exception {
        GameCenterSteps.start(false);
        AtomicReference<String> answer = new AtomicReference<>();
        CommonJsonCallBack callBack = new CommonJsonCallBack() {
            @Override
            public void onSuccess(String json) {
                answer.set(json);
            }

            @Override
            public void onError(int code, String msg) {
                answer.set("error " + code + " " + msg);
            }
        };
        NeoSDK.getInstance().getCommonJson(callBack);
        assertTrue(AppHarness.waitFor(() -> answer.get() != null, 30000));
        JSONObject json = new JSONObject(answer.get());
        assertEquals("190", json.getString("gameId"));
        assertEquals("Neo Demo", json.getString("name"));
        assertTrue(AppHarness.backend().requests().contains("GET /static/accounts/games/190/190.json"));

        // A file the server doesn't have reaches onError.
        answer.set(null);
        System.setProperty("neo.common_json_url", AppHarness.backend().url() + "/static/missing/");
        NeoSDK.getInstance().getCommonJson(callBack);
        assertTrue(AppHarness.waitFor(() -> answer.get() != null, 30000));
        assertEquals("error -1 HTTP Request is not success, Response code is 404", answer.get());
    }
}
