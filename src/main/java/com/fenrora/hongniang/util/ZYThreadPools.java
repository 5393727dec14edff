/*
 * Gives the app one shared thread pool behind a lazily created singleton: getInstance builds it
 * once under a class lock, the constructor fills the static executor, and execute hands each
 * Runnable to that executor.
 */
package com.fenrora.hongniang.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池，实现多线程处理。
 */
public class ZYThreadPools {

    private static final String TAG = "ZYThreadPools";
    private static final int CORE_POOL_SIZE = 0;  // 核心线程数
    private static final int KEEP_ALIVE_SECONDS = 60; // 线程空闲后的存活时间

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ZYThreadPools mZyThreadPools; // 单例
    private static ExecutorService THREAD_POOL_EXECUTOR;

    private static class RejectedHandler implements RejectedExecutionHandler { // 忽略被拒绝的任务

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

        }
    }

    public static ZYThreadPools getInstance() {
        if (mZyThreadPools == null) {
            synchronized (ZYThreadPools.class) {
                if (mZyThreadPools == null) {
                    mZyThreadPools = new ZYThreadPools();
                }
            }
        }
        return mZyThreadPools;
    }

    private ZYThreadPools() {
        initThreadPools();
    }

    private void initThreadPools() {
        // With zero core threads and a SynchronousQueue, which stores no tasks, each task goes
        // straight to an idle thread or to a new one, up to Integer.MAX_VALUE; threads idle for 60
        // seconds end, so an unused pool shrinks to none.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,//核心线程数
                Integer.MAX_VALUE, //最大线程数
                KEEP_ALIVE_SECONDS, // 线程池中的线程空闲后保持存活的时间
                TimeUnit.SECONDS,//空闲时间的单位
                new SynchronousQueue<Runnable>(), // 线程池统一管理Runnable新线程的阻塞队列
                r -> new Thread(r, "ZYThread"), //用来生成线程池中的线程的工厂
                new RejectedHandler()) {
            @Override
            public void execute(Runnable command) { // 执行任务并输出线程池状态

                super.execute(command);
                Log.v(TAG, "ActiveCount=" + getActiveCount());
                Log.v(TAG, "PoolSize=" + getPoolSize());
                // Logs 0 each time, since a SynchronousQueue always reports size zero.
                Log.v(TAG, "Queue=" + getQueue().size());

            }
        };

    }

    public void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }


}
