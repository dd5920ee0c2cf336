/*
 * Lazily builds three process-wide executors: a bounded pool for disk work, a pool for network
 * work that can grow without limit, and an executor that runs tasks on the Android main thread.
 * diskIO and networkIO are synchronized and use an AtomicBoolean, so each pool is built on the
 * first call and every later call returns that same pool. Both pools take their sizes from the
 * static initializer, which runs at class load before any pool exists. mainThread creates its
 * single MainThreadExecutor the same way, on first use.
 */
package com.belsaren.tools;

import android.os.Handler;
import android.os.Looper;

import com.telderex.micro.log.Logger2;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors2 {

    public static final int maxPoolSize;

    public static final int corePoolSize;

    public static AtomicBoolean diskInitialized = new AtomicBoolean(false);

    public static Executor diskExecutor;

    public static Executor networkExecutor = null;

    public static MainThreadExecutor mainExecutor;

    public static AtomicBoolean networkInitialized = new AtomicBoolean(false);

    static {
        new AtomicBoolean(false);
        // 获得当前设备的处理器数量
        int processNum = Runtime.getRuntime().availableProcessors();
        // 根据CPU数目初始化线程池最大线程数
        maxPoolSize = processNum * 2 + 1;
        // Example: with 8 processors, maxPoolSize is 17 and corePoolSize is max(2, min(7, 4)) = 4.
        // With 1 processor they are 3 and 2, so the core size never exceeds the maximum.
        corePoolSize = Math.max(2, Math.min(processNum - 1, 4));

    }

    public synchronized static Executor diskIO() {

        if (diskInitialized.compareAndSet(false, true)) {
            // Up to corePoolSize threads take tasks first, and further tasks wait in a 64-slot
            // queue. Only when that queue is full are extra threads started, up to maxPoolSize.
            // Beyond that, the default policy of ThreadPoolExecutor rejects the task with
            // RejectedExecutionException.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    15L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(64),
                    new ThreadFactory() {
                        public final AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, "Disk IO #" + threadCounter.getAndIncrement());
                        }
                    });
            diskExecutor = threadPoolExecutor;
            // Core threads may also exit after 15 seconds idle, so an unused pool shrinks to zero
            // threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }

        if (null != diskExecutor) {
            // The toString of ThreadPoolExecutor reports the pool size and the active, queued and
            // completed task counts, so each call logs the current load.
            Logger2.logDebug("AppExecutors", diskExecutor.toString());
        }
        return diskExecutor;

    }


    public synchronized static Executor networkIO() {

        if (networkInitialized.compareAndSet(false, true)) {
            // A SynchronousQueue holds no tasks. Any task that no idle thread can take at once
            // starts a new thread, with no upper bound.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE,
                    15L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    new ThreadFactory() {
                        public final AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, "NetWork IO #" + threadCounter.getAndIncrement());
                        }
                    });
            networkExecutor = threadPoolExecutor;
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        if (null != networkExecutor) {
            Logger2.logDebug("AppExecutors", networkExecutor.toString());
        }
        return networkExecutor;

    }


    public synchronized static MainThreadExecutor mainThread() {

        if (null == mainExecutor) {
            mainExecutor = new MainThreadExecutor();
        }
        return mainExecutor;
    }


    public static class MainThreadExecutor implements Executor {
        public Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            // On the main thread the task runs inline and synchronously. From any other thread it
            // is queued on the main Looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }

        /**
         * Unlike execute(Runnable), this always posts, even when called on the main thread.
         */
        public void execute(Runnable runnable, long delayMs) {
            mainHandler.postDelayed(runnable, delayMs);
        }
    }


}
