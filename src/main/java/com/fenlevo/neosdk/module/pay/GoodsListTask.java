/*
 * Runs on a sub thread started by PayManager.getGoodsList and answers the goods-list callback on
 * the UI thread. When the manager's goodsList is non-null it posts SuccessNotifier. Otherwise it
 * asks the manager to re-query owned purchases and posts ErrorNotifier. Both notifiers read the
 * callback and the manager back out of this task's public fields.
 */
package com.fenlevo.neosdk.module.pay;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.module.NeoManager;

public class GoodsListTask implements Runnable {
    public final PayManager manager;
    public final GoodsListCallBack back;

    public GoodsListTask(PayManager manager, GoodsListCallBack back) {
        this.manager = manager;
        this.back = back;
    }

    @Override
    public void run() {
        try {
            PayManager goodsListIntance = manager;
            if (goodsListIntance.goodsList != null) {
                NeoManager.getInstance().getContext().runOnUiThread(new SuccessNotifier(this));
            } else {
                goodsListIntance.onResume();
                NeoManager.getInstance().getContext().runOnUiThread(new ErrorNotifier(this));
            }
        } catch (Exception e) {
            NeoLog.e("############## getGoodsList:" + e.getLocalizedMessage());
        }
    }
}
