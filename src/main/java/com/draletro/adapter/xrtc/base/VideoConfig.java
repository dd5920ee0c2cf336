/*
 * An RTC session's life cycle: init takes the context and the listener for its events, setRender
 * links a renderer to a view, and changeEncodeFormat switches the encoding to HEVC or away from
 * it.
 */
package com.draletro.adapter.xrtc.base;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The RTC session a VrtcPlayer drives.
 */
public interface VideoConfig {
    void init(Context context, PlayerEventListener callback);

    void setRender(RenderController renderer, SurfaceView renderView);

    void start();

    void stop();

    void pause();

    void resume();

    void release();

    void changeEncodeFormat(boolean isHevc);
}
