package app.account.bind;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * 绑定相关的监听回调类。
 *
 * <p>
 * 负责响应下拉箭头的点击：把箭头切换为收起图标，并展示提示列表。
 * </p>
 *
 * <p>
 * <b>内容摘要：</b>依赖绑定页面和 ResUtil完成集成。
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
 * 1	DropupClickListener	负责响应下拉箭头点击，切换箭头图标并展示提示列表。
 * </pre>
 *
 * @see BindPage
 */
public class DropupClickListener implements View.OnClickListener {
    /**
     * 绑定页面引用。
     *
     * <p>
     * 提供下拉箭头控件、Activity 和提示列表的锚点行。
     * </p>
     *
     */
    public final BindPage owner;

    /**
     * 构造提示列表点击监听对象。
     *
     * @param bindPage 绑定页面引用。
     *
     */
    public DropupClickListener(BindPage bindPage) {
        this.owner = bindPage;
    }

    /**
     * 处理提示列表点击。
     *
     * @param dropupIv 被点击的视图。
     *
     */
    @Override
    public void onClick(View dropupIv) {
        // The arrow image is swapped to "dropup" before the hint list opens under phoneRow. This
        // listener does not restore it, and the clicked view is unused.
        owner.countryDropdownArrow.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity,"fenlevo/img/dropup")));
        BindPage.showCodeHints(owner, owner.phoneRow);
    }
}
