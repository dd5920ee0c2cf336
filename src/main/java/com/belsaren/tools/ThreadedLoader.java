/*
 * Each call to execute runs compute on the network IO pool, then hands its result to deliver on
 * the main thread; subclasses supply both steps.
 */
package com.belsaren.tools;

public abstract class ThreadedLoader<T> {

    public abstract T compute();

    public abstract void deliver(T data);

    // 在网络线程中计算，结果回到主线程交付
    public void execute() {

        AppExecutors2.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final T data = compute();
                AppExecutors2.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        deliver(data);
                    }
                });
            }
        });

    }


}
