package app.account.bind;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.data.GameData;

/**
 * 绑定相关的监听回调类。
 *
 * <p>
 * 负责响应“去绑定”点击，校验通过后在 UI 线程中执行兑换弹窗任务。
 * </p>
 *
 * <p>
 * <b>内容摘要：</b>依赖绑定弹窗、游戏数据、页面路径参数和线程工具完成集成。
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
 * 1	BindClickListener	负责响应“去绑定”点击，校验通过后在 UI 线程中执行兑换弹窗任务。
 * </pre>
 *
 * @see BindDialog
 */
public class BindClickListener implements View.OnClickListener {
    /**
     * 绑定弹窗引用。
     *
     * <p>
     * 提供当前 Activity，并传给兑换弹窗任务。
     * </p>
     *
     */
    public final BindDialog owner;
    /**
     * 游戏侧数据对象。
     *
     * <p>
     * 传给兑换弹窗任务。
     * </p>
     *
     */
    public final GameData gameData;
    /**
     * 页面请求携带的 path 参数。
     *
     * <p>
     * 传给兑换弹窗任务。
     * </p>
     *
     */
    public final String path;

    /**
     * 构造绑定弹窗点击监听器对象。
     *
     * @param bindDialog 绑定弹窗引用。
     * @param gameData   游戏侧数据对象。
     * @param path       页面请求携带的 path 参数。
     *
     */
    public BindClickListener(BindDialog bindDialog, GameData gameData, String path) {
        this.owner = bindDialog;
        this.gameData = gameData;
        this.path = path;
    }

    /**
     * 处理绑定弹窗点击。
     *
     * <p>
     * <b>内容摘要：</b>toBind 校验未拦截时，在 UI 线程中执行兑换弹窗任务。
     * </p>
     *
     * @param view 事件来源视图。
     *
     */
    @Override
    public void onClick(View view) {
        // ExchangeDialog is posted only when onCheck for "toBind" returns false. It goes through
        // runInUiThread even when the click is already on the UI thread.
        if (!NeoUtils.onCheck("toBind",owner.activity,true)) {
            ThreadUtil.runInUiThread(new ExchangeDialog(owner,owner.activity,gameData, path));
        }
    }
}
