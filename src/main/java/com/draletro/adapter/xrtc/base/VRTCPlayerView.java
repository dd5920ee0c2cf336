/*
 * startPlayback must run first: it creates the player that every other method calls, so
 * attachSurface, play or release before it would throw a NullPointerException. It also registers
 * the listener with the shared VideoEventDispatcher, and release removes that same listener.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;

import com.draletro.adapter.contract.PlayerView;
import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.adapter.xrtc.base.event.StatEventListener;
import com.draletro.adapter.xrtc.base.event.VideoEventDispatcher;
import com.draletro.adapter.xrtc.base.impl.VrtcPlayerImpl;
import com.draletro.adapter.xrtc.full.FullPresenter;
import com.draletro.adapter.xrtc.full.VRTCFullConnection;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoListener;
import com.draletro.play.preferences.PlayPreferences;

/**
 * Player view of the RTC protocols: a VrtcPlayerImpl over a FullPresenter, its stats going to a
 * StatEventListener and its first-frame events to the given listener.
 */
public class VRTCPlayerView implements PlayerView {
    private VrtcPlayer player;
    private VideoListener videoListener;

    @Override
    public void attachSurface(SurfaceView output) {
        // Works only after startPlayback has created the player.
        player.setRenderView(output);
    }

    @Override
    public boolean startPlayback(PlayPreferences playPreferences, VideoBinding binding, VideoListener callback, VideoCallback videoCallback) {
        videoListener = callback;
        // Registered before the player exists, so events raised during init already have a
        // listener.
        VideoEventDispatcher.getInstance().setListener(callback);
        StatEventListener statEventListener = new StatEventListener();
        player = new VrtcPlayerImpl(statEventListener, new FullPresenter());
        StreamConnection connection = StreamFactory.getConnection();
        // Only a VRTCFullConnection is linked to the player and set as the stats sink; with any
        // other connection the player is left unattached and the stats listener has no sink.
        if (connection instanceof VRTCFullConnection) {
            ((VRTCFullConnection) connection).attach(player);
            statEventListener.setSink((VRTCFullConnection) connection);
        }
        // init runs after the attach, so the connection already holds the player.
        player.init();
        // Returns true in every case.
        return true;
    }

    @Override
    public void play() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
        // The listener is removed through the reference kept at startPlayback, so only this view's
        // own listener is cleared.
        VideoEventDispatcher.getInstance().clearListener(videoListener);
    }
}
