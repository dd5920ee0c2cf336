/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceView that takes decoded frames. There is no GPU drawing here; each frame goes to the
 * frame listeners: a listener added with scale 0 is told of every frame without a bitmap, one
 * with a positive scale gets the next frame as a bitmap once and is then removed.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<FrameListener> listeners = new ArrayList<>();
    private EglBase.Context eglContext;
    private RendererCommon.ScalingType scalingType;
    private boolean hardwareScaler;

    private static class FrameListener {
        final EglRenderer.FrameListener listener;
        final float scale;

        FrameListener(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        eglContext = sharedContext;
    }

    public void setScalingType(RendererCommon.ScalingType type) {
        scalingType = type;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public synchronized void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        listeners.add(new FrameListener(listener, scale));
    }

    public synchronized void release() {
        listeners.clear();
        eglContext = null;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        List<FrameListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
            for (FrameListener l : current) {
                if (l.scale > 0) {
                    listeners.remove(l);
                }
            }
        }
        for (FrameListener l : current) {
            Bitmap bitmap = null;
            if (l.scale > 0) {
                bitmap = Bitmap.createBitmap(Math.max(1, (int) (frame.getWidth() * l.scale)),
                        Math.max(1, (int) (frame.getHeight() * l.scale)), Bitmap.Config.ARGB_8888);
            }
            l.listener.onFrame(bitmap, frame.getTimestampNs());
        }
    }
}
