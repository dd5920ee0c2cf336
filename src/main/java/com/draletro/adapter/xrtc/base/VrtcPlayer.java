/*
 * VRTCPlayerView drives it: init, then start, pause, resume, stop and release; the surface arrives
 * through setRenderView.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;

/**
 * Life cycle of the RTC player.
 */
public interface VrtcPlayer {
    void init();

    void start();

    void stop();

    void pause();

    void resume();

    void release();

    void changeEncodeFormat(boolean isHevc);

    void setRenderView(SurfaceView videoView);
}
