/*
 * Fetches the inviter list for the logged-in account and the given server. It builds a payload of
 * signature values, ids, account, server and timestamp, then encrypts it with the configured
 * secret and iv. It wraps iv plus secret with the public key and posts both. A code of 0 resets
 * the manager's list retry counter and delivers the decrypted data on the UI thread. Any other
 * code, a timeout or any exception goes to InviteManager.recheckInviterList, which either
 * schedules a fresh task or reports the error.
 */
package invite.task;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.SignatureUtils;

public class InviteListTask implements Runnable {
    public final InviteManager manager;
    public final GameData gameData;
    public final InvitePeopleCallBack callback;

    public InviteListTask(InviteManager inviteManager, GameData gameData, InvitePeopleCallBack callback) {
        this.manager = inviteManager;
        this.gameData = gameData;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Reads the shared manager's activity field, which recheckInviterList refreshes just
            // before scheduling this task; the same activity is used for the UI-thread post below.
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(manager.activity);
            long timeStamp = NeoUtils.getTimes(true);
            // json
            HashMap<String, Object> map = new HashMap<>();
            map.put("hashValue", SignatureUtils.getHashValue(manager.activity));
            map.put("md5Value", SignatureUtils.getMd5Value(manager.activity));
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("account", userLoginInfo.getAccount());
            map.put("serverId", gameData.getServerId());
            map.put("timestamp", timeStamp);

            String json = NeoUtils.getJson(map);
            // encode json with secret and iv
            String mKey = NeoData.getInstance().getSecret();
            // Line breaks are stripped from key and iv, and the same stripped values are reused
            // later to decrypt the response, so both directions use identical strings.
            mKey = mKey.replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv();
            iv = iv.replaceAll("\r\n|\r|\n", "");

            String data = NeoUtils.getData(json, mKey, iv);
            data = data.replaceAll("\r\n|\r|\n", "");

            // get rsa value
            String rsa = NeoUtils.getRSA(iv + mKey, NeoData.getInstance().getPublicKey());
            rsa = rsa.replaceAll("\r\n|\r|\n", "");

            // post
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("account", userLoginInfo.getAccount());
            params.put("serverId", gameData.getServerId());
            params.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.getInvListUrl(), params, data, rsa);

            NeoLog.i("inviterList result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            // getInt and getString throw if the key is missing or not convertible, and that lands
            // in the general Exception branch with code 1902020.
            int resultCode = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            if (resultCode == 0) {
                NeoLog.i("inviterList result onSuccess!");
                // 返回的data
                String encryptedData = jsonObject.getString("data");

                String returnData = "";
                // A data field of three characters or fewer is not decrypted and an empty string
                // is delivered instead; for example a returned "[]" has length 2 and yields "".
                if (encryptedData.length() > 3) {
                    String resultString = NeoUtils.decryptFromBase64(encryptedData, mKey, iv);
                    returnData = resultString.replaceAll("\r\n|\r|\n", "");
                } else {
                    NeoLog.i("inviterList result onSuccess   data is null !");
                }

                final String inviterList = returnData;

                // Locks the manager, the same monitor recheckInviterList uses for its
                // read-and-increment, so this reset cannot interleave with it.
                synchronized (manager) {
                    manager.listRetryCount = 0;
                }
                manager.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onSuccess(inviterList);
                    }
                });

            } else {
                InviteManager.recheckInviterList(manager,callback, gameData, resultCode, "inviterList error code:" + resultCode + " , msg" + msg, data, rsa);

            }

        } catch (SocketTimeoutException e) {
            NeoLog.e("inviterList SocketTimeoutException:" + e.getLocalizedMessage());
            // This catch must stay ahead of the general Exception catch because
            // SocketTimeoutException is a subclass; it reports 1900001 and passes empty data and
            // rsa.
            InviteManager.recheckInviterList(manager,callback, gameData, 1900001, "inviterList SocketTimeoutException:" + e.getMessage(), "", "");

        } catch (Exception e) {
            NeoLog.e("inviterList Exception:" + e.getLocalizedMessage());
            InviteManager.recheckInviterList(manager,callback, gameData, 1902020, "inviterList Exception:" + e.getMessage(), "", "");

        }
    }
}
