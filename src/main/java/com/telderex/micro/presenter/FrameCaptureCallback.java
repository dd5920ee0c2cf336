/*
 * Adapts the engine's frame-capture callback to a BitmapResultHolder: each captured bitmap is
 * passed on with state 0, and the holder keeps only the first delivery.
 */
package com.telderex.micro.presenter;

import android.graphics.Bitmap;

import com.draletro.play.api.OnFrameCaptureCallback;

public class FrameCaptureCallback implements OnFrameCaptureCallback {

    public final GamePresenter.BitmapResultHolder callback;

    public FrameCaptureCallback(GamePresenter.BitmapResultHolder callback) {
        this.callback = callback;
    }

    @Override
    public void onFrameCaptured(Bitmap bitmap) {
        callback.deliverResult(0, bitmap);
    }

}
