package com.fenlevo.neosdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.ic2.AppHarness;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The protocol every job rests on: the request JSON AES-encrypted with a fresh secret and IV, the
 * two RSA-wrapped in SIGN with the config's public key, and the reply's data decrypted with the
 * same pair — and what the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private String secret;
    private String iv;

    @Before
    public void start() {
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();
        assertTrue(AppHarness.waitFor(() -> AppHarness.initialised(), 30000));
        secret = NeoData.getInstance().getSecret();
        iv = NeoData.getInstance().getIv();
    }

    private JSONObject post(long timestamp, String signedSecret) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("opId", NeoData.getInstance().getOpId());
        params.put("gameId", NeoData.getInstance().getGameId());
        params.put("timestamp", timestamp);
        String data = NeoUtils.getData(NeoUtils.getJson(params), secret, iv).replaceAll("\r\n|\r|\n", "");
        String sign = NeoUtils.getRSA(iv + signedSecret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
        HashMap<String, Object> form = new HashMap<>();
        form.put("opId", NeoData.getInstance().getOpId());
        form.put("gameId", NeoData.getInstance().getGameId());
        form.put("data", data);
        return new JSONObject(new HttpResult().dataPost(NeoUrl.gameInfo(), form, data, sign));
    }

    @Test
    public void encryptedRequestRoundTrips() throws Exception {
        JSONObject reply = post(NeoUtils.getTimes(false), secret);
        assertEquals(0, reply.getInt("code"));
        JSONObject info = new JSONObject(NeoUtils.decryptFromBase64(reply.getString("data"), secret, iv));
        assertTrue(info.toString(), info.has("status") && info.has("maintain_time"));
    }

    @Test
    public void wrongKeyAndStaleTimeAreRefused() throws Exception {
        String other = secret.substring(1) + (secret.charAt(0) == 'a' ? 'b' : 'a');
        assertEquals(101, post(NeoUtils.getTimes(false), other).getInt("code"));
        assertEquals(104, post(NeoUtils.getTimes(false) - 3600, secret).getInt("code"));
    }
}
