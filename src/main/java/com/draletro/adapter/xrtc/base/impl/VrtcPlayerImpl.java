/*
 * Player that forwards each lifecycle call (init, start, pause, resume, stop, release, codec
 * change and render view) to its VideoConfig by posting the call to the main thread executor.
 * Every method logs and returns right away, so the config work happens later, in the order the
 * tasks are run, and callers cannot observe completion here. The VideoRenderView is created once
 * in the constructor and handed to the config together with the view in setRenderView.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.view.SurfaceView;

import com.draletro.adapter.xrtc.base.PlayerEventListener;
import com.draletro.adapter.xrtc.base.VideoConfig;
import com.draletro.adapter.xrtc.base.VrtcPlayer;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.belsaren.tools.AppExecutors2;

/**
 * 标准view播放方式实现
 *
 */
public class VrtcPlayerImpl implements VrtcPlayer {
    /**
     * Created once per player and reused for every setRenderView call.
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
        VIULogger.d("VRTCPlayerImpl", "start");
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.start();
            }
        });
    }

    @Override
    public void stop() {
        VIULogger.d("VRTCPlayerImpl", "stop");
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.stop();
            }
        });
    }

    @Override
    public void release() {
        VIULogger.d("VRTCPlayerImpl", "release");
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.release();
            }
        });
    }

    @Override
    public void init() {
        VIULogger.d("VRTCPlayerImpl", "init");
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The engine config is read from DataCenter when the task runs, not when init is
                // called, and the listener given to the constructor is passed along.
                config.init(DataCenter.getInstance().getPlayParams().engineConfig, listener);
            }
        });
    }

    @Override
    public void pause() {
        VIULogger.d("VRTCPlayerImpl", "pause");
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.pause();
            }
        });
    }

    @Override
    public void changeEncodeFormat(final boolean isHevc) {
        VIULogger.d("VRTCPlayerImpl", "changeEncodeFormat: isHevc = " + isHevc);
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // isHevc is final so the posted runnable can capture it.
                config.changeEncodeFormat(isHevc);
            }
        });
    }

    @Override
    public void setRenderView(final SurfaceView videoView) {
        VIULogger.d("VRTCPlayerImpl", "setRenderView");
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // A later setRenderView posts a new task with the same renderer and the new view.
                config.setRender(renderer, videoView);
            }
        });
    }

    @Override
    public void resume() {
        VIULogger.d("VRTCPlayerImpl", "resume");
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                config.resume();
            }
        });
    }
}
