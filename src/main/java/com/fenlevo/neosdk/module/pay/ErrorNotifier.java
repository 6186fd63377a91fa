/*
 * Posted to the UI thread by GoodsListTask, it reports a fixed error code and message through the
 * task's callback.
 */
package com.fenlevo.neosdk.module.pay;

public class ErrorNotifier implements Runnable{
    public final GoodsListTask task;

    public ErrorNotifier(GoodsListTask c) {
        task = c;
    }

    @Override
    public void run() {
        task.back.onError(1903013, "No paid goods or unsuccessful pull, please try again later.");
    }
}
