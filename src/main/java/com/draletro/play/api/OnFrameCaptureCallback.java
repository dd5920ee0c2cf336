/*
 * Single callback handing over one captured frame as a Bitmap.
 */
package com.draletro.play.api;

import android.graphics.Bitmap;

public interface OnFrameCaptureCallback {

    void onFrameCaptured(Bitmap bitmap);
}
