/*
 * Decoded frames go to the VideoSink it returns; initRenderer binds it to a shared EglBase, and
 * release frees it.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;

import io.welvilio.EglBase;
import io.welvilio.VideoSink;

/**
 * Sets up the renderer of the RTC video on a view.
 */
public interface RenderController {
    void setConfig(VideoConfig config);

    void setView(SurfaceView renderView);

    void initRenderer(EglBase eglBase);

    void release();

    VideoSink getVideoSink();
}
