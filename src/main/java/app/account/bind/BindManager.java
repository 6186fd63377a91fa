/*
 * Process-wide singleton holding the current user's bind state: the email and mobile bound flags,
 * the overall isBind flag, the reward and open flags, the email and the mobile number.
 * BindInfoTask and BindCallbackTask fill these fields through the static setters after
 * fetchBindInfo starts them. onBindSuccess, called after a successful email bind, marks the stored
 * account as bound, closes BindPage, notifies the game, logs an event and fetches bind info again.
 */
package app.account.bind;

import android.app.Activity;
import android.text.TextUtils;

import app.account.AccountStore;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.module.NeoManager;

public class BindManager {
    public static BindManager instance;
    public boolean isMobileBound;
    public boolean isEmailBound;
    public boolean isBind;
    public boolean isOpen;
    public boolean isMobileReward;
    public boolean isEmailReward;
    public String email;
    public String mobile;
    public Activity activity;

    /**
     * Every flag stays false until a successful bind-info response sets it.
     */
    public BindManager() {
        isOpen = false;
        isMobileReward = false;
        isEmailReward = false;
        isBind = false;
        isEmailBound = false;
        isMobileBound = false;
    }

    /**
     * 在 UI 线程中把失败结果交给绑定回调。
     */
    public static void postFailure(BindManager manager, Activity activity, int code, String msg, BindCallBack callback) {
        // The activity must be non-null, because FailCallbackTask is posted to its UI thread.
        activity.runOnUiThread(new FailCallbackTask(manager, callback, code, msg));
    }

    /**
     * The static setters return the value they stored, so a caller can use them inline.
     */
    public static boolean setMobileBound(BindManager manager, boolean mobileBound) {
        manager.isMobileBound = mobileBound;
        return mobileBound;
    }

    public static boolean setEmailBound(BindManager manager, boolean emailBound) {
        manager.isEmailBound = emailBound;
        return emailBound;
    }

    /**
     * Synchronized so that callers on different worker threads all receive one instance.
     */
    public static synchronized BindManager getInstance() {
        if (instance == null) {
            instance = new BindManager();
        }
        return instance;
    }

    public static boolean setBind(BindManager manager, boolean bind) {
        manager.isBind = bind;
        return bind;
    }

    public void onBindSuccess() {
        AccountStore accountStore = AccountStore.getInstance();
        Activity context = NeoManager.getInstance().getContext();
        // The value 1 is written into the cached userInfo map and then persisted with the context
        // activity.
        accountStore.userInfo.put("isBind", 1);
        accountStore.saveUserInfo(context, accountStore.userInfo);
        // BindEmailTask calls this method on its worker thread, and only the game callback is
        // explicitly moved to the UI thread.
        BindPage.getInstance().dismiss();
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NeoManager.getInstance().getCallBack().onbindEmailSuccess();
            }
        });
        // The success event carries pendingAccount only when BindPage holds a non-empty one.
        if (!TextUtils.isEmpty(BindPage.getInstance().pendingAccount))
            NeoUtils.logOnClick("dc_neo_sdk_bind_success", 0, BindPage.getInstance().pendingAccount);
        else
            NeoUtils.logOnClick("dc_neo_sdk_bind_success", 0);
        // The refetch uses pathId "1" and a callback that only logs, so the game learns of its
        // result only through the fields that BindCallbackTask updates.
        BindManager.getInstance().fetchBindInfo(activity, "1", new BindCallBack() {
            @Override
            public void onSuccess(String email, boolean isFetch, boolean isBind) {
                NeoLog.i("getbindInfo result isFetch:" + isFetch + " ,isBind:" + isBind);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 获取绑定信息接口。
     *
     * <p>
     * 用于查询当前用户的绑定状态，请求完成后把结果交给绑定回调继续处理。
     * </p>
     *
     * <p>
     * <b>内容摘要：</b>当前方法把请求交给子线程异步执行，并把绑定回调作为异步结果向后传递；
     * 同时在子线程中启动绑定数据的加载任务。
     * </p>
     *
     * @param activity Activity 引用。
     * @param pathId   作为 pathId 参数提交给后端。
     * @param callback 绑定回调。
     *
     */
    public void fetchBindInfo(Activity activity, String pathId, BindCallBack callback) {
        // Two separate worker tasks start here, the bind-info query and FetchBindCodeTask with the
        // shared holder, and the order in which they finish is not fixed.
        ThreadUtil.runInSubThread(new BindInfoTask(this, pathId, callback, activity));
        BindDataHolder holder = BindDataHolder.getInstance();
        NeoManager.getInstance().getGameData();
        ThreadUtil.runInSubThread(new FetchBindCodeTask(holder, activity));
    }
}
