/*
 * Render controller over a SurfaceView. When the view is a SurfaceViewRenderer, it initializes it
 * with the shared EGL context and counts each rendered frame, and it exposes the view as the
 * VideoSink that frames are delivered to. setView must come before initRenderer and getVideoSink,
 * and release drops the view only for a SurfaceViewRenderer.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceView;

import com.belsaren.tools.AppExecutors2;
import com.draletro.adapter.xrtc.base.RenderController;
import com.draletro.adapter.xrtc.base.VideoConfig;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.helper.AppListenerHelper;

import io.welvilio.EglBase;
import io.welvilio.EglRenderer;
import io.welvilio.RendererCommon;
import io.welvilio.SurfaceViewRenderer;
import io.welvilio.VideoSink;

/**
 * 用于接收 webrtc video 流的渲染控制器实现类
 *
 */
public class VideoRenderView implements RenderController {

    private SurfaceView view;
    /**
     * Incremented in the renderer's frame callback and read by the listener runnable.
     */
    private int frameCount = 0;

    @Override
    public void setConfig(VideoConfig config) {
        //暂不支持该项配置
    }

    @Override
    public void setView(SurfaceView renderView) {
        this.view = renderView;
    }

    @Override
    public void initRenderer(EglBase eglBase) {
        if (view != null && view instanceof SurfaceViewRenderer) {
            SurfaceViewRenderer renderer = (SurfaceViewRenderer) view;
            renderer.init(eglBase.getEglBaseContext(), null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            renderer.setEnableHardwareScaler(false);
            // Registers a listener at scale 0.0. Each callback bumps the count and the quality
            // report, then notifies app listeners on the disk IO executor. The runnable reads
            // frameCount when it runs, so it may see a later count than the frame that queued it.
            renderer.addFrameListener(new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap, final long timeMs) {
                    frameCount++;
                    QualityReportManager.getInstance().getReport().countRenderedFrame(0);
                    AppExecutors2.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            AppListenerHelper.getInstance().dispatchOnFrameRendered(frameCount, timeMs);
                        }
                    });
                }
            }, 0.0F);
        }
    }

    @Override
    public void release() {
        VIULogger.water(Log.DEBUG, "VRTCPlayView", "release");
        if (view != null && view instanceof SurfaceViewRenderer) {
            SurfaceViewRenderer renderer = (SurfaceViewRenderer) view;
            renderer.release();
            view = null;
        }
    }

    @Override
    public VideoSink getVideoSink() {
        VideoSink sink = null;
        // Null when no view is set, after release, or when the view does not implement VideoSink.
        if (view != null && view instanceof VideoSink) {
            sink = (VideoSink) view;
        }
        return sink;
    }
}
