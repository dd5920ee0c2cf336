/*
 * Eager singleton that keeps the application context from init. On startCapture it asks
 * FrameCaptureManager for one frame and writes it as a PNG in the cache directory, named by the
 * current time in milliseconds. Before init or after release a capture request is dropped, and
 * save errors are only logged.
 */
package com.draletro.core.inner;

import android.content.Context;
import android.graphics.Bitmap;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.OnFrameCaptureCallback;
import com.draletro.play.utils.FrameCaptureManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures of the game picture that the cloud host triggers (control packet 51): the next
 * rendered frame is saved as a PNG in the app's cache directory.
 */
public class InnerManager {
    private static final InnerManager instance = new InnerManager();
    private Context context;

    public static InnerManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void startCapture() {
        // Copied to a local so that a release between the request and the callback does not leave
        // the callback without a context.
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        FrameCaptureManager.getInstance().capture(new OnFrameCaptureCallback() {
            @Override
            public void onFrameCaptured(Bitmap bitmap) {
                // A null frame is skipped, so no file is created.
                if (bitmap == null) {
                    return;
                }
                File file = new File(ctx.getCacheDir(), "capture_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so Android ignores the quality value of 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    VIULogger.water(6, "InnerManager", "capture save failed: " + e.getMessage());
                }
            }
        });
    }

    public void release() {
        context = null;
    }
}
