package com.draletro.adapter.xrtc.base.impl;

import android.view.SurfaceView;

import com.draletro.adapter.xrtc.base.PlayerEventListener;
import com.draletro.adapter.xrtc.base.VideoConfig;
import com.draletro.adapter.xrtc.base.VrtcPlayer;
import com.draletro.adapter.xrtc.base.util.AppLogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.utils.AppExecutors;

/**
 * 标准view播放方式实现
 *
 */
public class VrtcPlayerImpl implements VrtcPlayer {
    /**
     * Player that posts every lifecycle call to the main thread and delegates it to the
     * VideoConfig. Calls return before the work has run, but they execute in submission order.
     */
    private VideoRenderView renderer;
    private PlayerEventListener listener;
    private VideoConfig config;

    public VrtcPlayerImpl(PlayerEventListener listener, VideoConfig config) {
        this.listener = listener;
        this.renderer = new VideoRenderView();
        this.config = config;
    }

    @Override
    public void start() {
        AppLogger.debug("VRTCPlayerImpl", "start");
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.start();
            }
        });
    }

    @Override
    public void stop() {
        AppLogger.debug("VRTCPlayerImpl", "stop");
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.stop();
            }
        });
    }

    @Override
    public void release() {
        AppLogger.debug("VRTCPlayerImpl", "release");
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.release();
            }
        });
    }

    @Override
    public void init() {
        AppLogger.debug("VRTCPlayerImpl", "init");
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The engine config is read when the task runs on the main thread, not when init
                // is called.
                config.init(DataCenter.getInstance().getPlayParams().engineConfig, listener);
            }
        });
    }

    @Override
    public void pause() {
        AppLogger.debug("VRTCPlayerImpl", "pause");
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.pause();
            }
        });
    }

    @Override
    public void changeEncodeFormat(final boolean isHevc) {
        AppLogger.debug("VRTCPlayerImpl", "changeEncodeFormat: isHevc = " + isHevc);
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.changeEncodeFormat(isHevc);
            }
        });
    }

    @Override
    public void setRenderView(final SurfaceView videoView) {
        AppLogger.debug("VRTCPlayerImpl", "setRenderView");
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The same VideoRenderView instance is reused for every render view that is set.
                config.setRenderView(renderer, videoView);
            }
        });
    }

    @Override
    public void resume() {
        AppLogger.debug("VRTCPlayerImpl", "resume");
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.resume();
            }
        });
    }
}
