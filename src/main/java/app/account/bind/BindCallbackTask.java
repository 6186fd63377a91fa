/*
 * Runs on the UI thread after a successful bind-info query. It copies the mobile number, the email
 * and mobile bound flags, the reward flags and the open flag from the decrypted bindInfo object
 * into the BindManager reached through infoTask.owner. It then reports the email, isFetch and
 * isBind to infoTask.callback.
 */
package app.account.bind;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import org.json.JSONObject;

public class BindCallbackTask implements Runnable {
    public final BindInfoTask infoTask;
    public final String email;
    public final boolean isFetch;
    public final JSONObject bindInfo;

    public BindCallbackTask(BindInfoTask infoTask, String bindEmail, boolean isFetch, JSONObject bindInfo) {
        this.infoTask = infoTask;
        this.email = bindEmail;
        this.isFetch = isFetch;
        this.bindInfo = bindInfo;
    }

    @Override
    public void run() {
        // Any missing key stops the remaining updates. The callback still runs below.
        try {
            String bindMobile = bindInfo.getString("bindMobile");
            infoTask.owner.mobile = bindMobile;

            // The email bound state comes from the email string that BindInfoTask passed in, not
            // from bindInfo, and a null or empty string counts as unbound.
            if (TextUtils.isEmpty(email)) {
                BindManager.setEmailBound(infoTask.owner, false);
            } else {
                BindManager.setEmailBound(infoTask.owner, true);
            }

            if (TextUtils.isEmpty(bindMobile)) {
                BindManager.setMobileBound(infoTask.owner, false);
            } else {
                BindManager.setMobileBound(infoTask.owner, true);
            }

            // Each reward flag and the open flag is true only for the integer 1, so 0 or 2 both
            // give false. A missing key throws, is caught below and leaves the later fields
            // unchanged.
            boolean isMobileReward = bindInfo.getInt("isMobileReward") == 1;
            boolean isEmailReward = bindInfo.getInt("isEmailReward") == 1;
            bindInfo.getInt("isFetch");
            boolean isOpen = bindInfo.getInt("isOpen") == 1;
            infoTask.owner.isOpen = isOpen;
            infoTask.owner.isEmailBound = infoTask.owner.isEmailBound;
            infoTask.owner.isMobileBound = infoTask.owner.isMobileBound;
            infoTask.owner.isEmailReward = isEmailReward;
            infoTask.owner.isMobileReward = isMobileReward;
            NeoLog.i("Mobile & Eamil  onSuccess over!");
        } catch (Exception e) {
            NeoLog.w("bindMobile info  wring：" + e.getLocalizedMessage());
        }
        // The callback runs after bindInfo is parsed, so the mobile, reward and open flags are
        // current when the game reads them.
        infoTask.callback.onSuccess(email, isFetch, infoTask.owner.isBind);
        NeoLog.i("bindCallBack  onSuccess over!");
    }
}
