/*
 * Runnable that hands state 2 and a null bitmap to a BitmapResultHolder, which drops it if a
 * result already went through.
 */
package com.telderex.micro.presenter;

public class BitmapFailureTask implements Runnable {

    public final GamePresenter.BitmapResultHolder callback;

    public BitmapFailureTask(GamePresenter.BitmapResultHolder callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.deliverResult(2, null);
    }

}
