package app.account.bind;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;

/**
 * 绑定相关的监听回调类。
 *
 * <p>
 * 负责响应领取动作的点击，校验通过后关闭绑定弹窗。
 * </p>
 *
 * <p>
 * <b>命名说明：</b>类名可按“功能–角色–动作”理解，例如：Bind 表示绑定、Dialog 表示弹窗、Listener 表示监听回调。
 * </p>
 *
 * <div style="color:#2b7de9;">【代码地图】</div>
 *
 * <pre>
 * 层级	类	作用
 * 1	ClaimClickListener	负责响应领取动作的点击，校验通过后关闭绑定弹窗。
 * </pre>
 *
 * @see BindDialog
 */
public class ClaimClickListener implements View.OnClickListener {
    /**
     * 绑定弹窗引用。
     *
     * <p>
     * 提供当前 Activity，并在点击后被关闭。
     * </p>
     *
     */
    public final BindDialog owner;

    /**
     * 构造领取点击监听器对象。
     *
     * @param bindDialog 绑定弹窗引用。
     *
     */
    public ClaimClickListener(BindDialog bindDialog) {
        this.owner = bindDialog;
    }

    /**
     * 处理领取点击。
     *
     * <p>
     * <b>内容摘要：</b>claim 校验未拦截时关闭绑定弹窗。
     * </p>
     *
     * @param view 事件来源视图。
     *
     */
    @Override
    public void onClick(View view) {
        // The dialog closes only when onCheck for "claim" returns false. Otherwise it stays open
        // and nothing else happens.
        if (!NeoUtils.onCheck("claim",owner.activity,true)) {
            owner.dismissDialog();
        }
    }
}
