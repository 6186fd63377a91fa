/*
 * An eagerly created singleton wrapping one cached thread pool: addTask hands each Runnable to it,
 * and the pool starts new threads or reuses idle ones as needed.
 */
package com.fenlevo.neosdk.base.baseutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager manager = new ThreadPoolManager();//线程管理器
    private ExecutorService service;

    private ThreadPoolManager() {
        if (this.service == null) {
            this.service = Executors.newCachedThreadPool();
        }
    }

    /**
     * 单例模式 获取实例
     */
    public static ThreadPoolManager getInstance() {
        return manager;
    }

    /**
     * 向线程池添加一个任务 Runnable
     */
    public void addTask(Runnable task) {
        // Returns at once; the task runs later on a pool thread.
        this.service.execute(task);
    }
}
