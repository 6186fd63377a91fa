/*
 * Updates the stored user after a guest account is upgraded: it marks the cached record with
 * isUpgrade 1 and type 6, saves it, sets login_type to "6", updates LoginManager, notifies the
 * game on the UI thread and closes the dialog.
 */
package app.account;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.login.new_.else_.DialogHost;
import app.prefs.PreferenceUtil;

public class UpgradeHandler {
    public static UpgradeHandler instance = null;

    public InitCallBack callBack = null;

    /**
     * 游客 --》普通账号，升级成功后，更新本地缓存用户信息
     */
    public void handleUpgradeSuccess(){
        try {
            NeoUtils.logOnClick("dc_neo_sdk_upgrade_success",0);
            //切换用户信息
            AccountStore.getInstance().userInfo.put("isUpgrade",1);
            AccountStore.getInstance().userInfo.put("type",6);
            AccountStore.getInstance().saveUserInfo(NeoManager.getInstance().getContext(),AccountStore.getInstance().userInfo);
            PreferenceUtil.savePreference(NeoManager.getInstance().getContext(), "login_type", "login_type_key", "6");
            //需切换LoginInfo缓存中的账号
            LoginManager.getInstance().setUpgradeData();
            // The game hears of the upgrade once the stored user says so.
            NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                public void run() {
                    NeoManager.getInstance().getCallBack().onUpgradeSuccess();
                }
            });
            // 关闭弹框
            DialogHost.getInstance().dismissDialog();
        } catch (Exception e) {
            // Failures are only logged; steps already done stay done.
            NeoLog.e("upgradeSuccess Exception:" + e.getLocalizedMessage());
        }
    }
}
