/*
 * Posted to the UI thread by GoodsListTask, it passes the manager's current goodsList and
 * preRegistration product id to the task's callback.
 */
package com.fenlevo.neosdk.module.pay;

import com.fenlevo.neosdk.callback.GoodsListCallBack;

public class SuccessNotifier implements Runnable {
    public final GoodsListTask task;

    public SuccessNotifier(GoodsListTask c) {
        task = c;
    }

    @Override
    public void run() {
        GoodsListCallBack goodsListCallBack = task.back;
        PayManager goodsListIntance = task.manager;
        goodsListCallBack.onSuccess(goodsListIntance.goodsList, goodsListIntance.preRegistration);
    }
}
