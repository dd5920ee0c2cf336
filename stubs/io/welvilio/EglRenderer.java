/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap bitmap, long renderTimeNs);
    }
}
