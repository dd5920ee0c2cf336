/*
 * Forwards decoded frames to a swappable target sink unless paused, and reports render and stop
 * events through VideoEventDispatcher. When the target is a SurfaceViewRenderer, it can also
 * attach a snapshot listener. All methods synchronize on the instance, so setTarget, pause and
 * resume never interleave with a frame being forwarded.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.graphics.Bitmap;

import com.draletro.adapter.xrtc.base.event.VideoEventDispatcher;
import com.draletro.core.common.log.VIULogger;
import com.draletro.play.utils.FrameCaptureManager;

import io.welvilio.EglRenderer;
import io.welvilio.SurfaceViewRenderer;
import io.welvilio.VideoFrame;
import io.welvilio.VideoSink;

/**
 * 用于接收 VideoRenderView 的代理实现类
 */
public class ProxyVideoSink implements VideoSink {
    private VideoSink target;
    private boolean paused = false;
    private FrameCaptureManager snapshotter = FrameCaptureManager.getInstance();

    /**
     * The stop event is dispatched before the flag is set; frames arriving afterwards are dropped
     * until resumeSink.
     */
    public synchronized void pauseSink() {
        VIULogger.d("ProxyVideoSink", "pauseSink");
        VideoEventDispatcher.getInstance().dispatch(3, null, null);
        this.paused = true;
    }

    public synchronized void resumeSink() {
        VIULogger.d("ProxyVideoSink", "resumeSink");
        this.paused = false;
    }

    public synchronized void setTarget(VideoSink target) {
        this.target = target;
    }

    public synchronized void release() {
    }

    @Override
    public synchronized void onFrame(VideoFrame videoFrame) {
        if (!paused && target != null) {
            // When the capture manager asks for a snapshot, a frame listener at scale 1.0 is added
            // to the renderer, and the bitmap it yields goes to onCapture.
            if (snapshotter.shouldCapture()) {
                if (target instanceof SurfaceViewRenderer) {
                    ((SurfaceViewRenderer) target).addFrameListener(
                        new EglRenderer.FrameListener() {
                            @Override
                            public void onFrame(Bitmap bitmap, long renderTimeNs) {
                                snapshotter.onCapture(bitmap);
                            }
                        }, 1.0F);
                }
            }
            target.onFrame(videoFrame);
            // Dispatch type 2 fires for every forwarded frame, not just the first.
            VideoEventDispatcher.getInstance().dispatch(2, null, null);
        }
    }
}
