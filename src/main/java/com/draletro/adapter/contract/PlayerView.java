/*
 * Player contract returned by StreamFactory.createPlayerView: protocol 2 gets the player.view
 * implementation and protocols 1 and 3 get VRTCPlayerView. Callers attach a SurfaceView, start
 * playback with preferences, binding and callbacks, then drive play, pause, resume, stop and
 * release.
 */
package com.draletro.adapter.contract;

import android.view.SurfaceView;

import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoListener;
import com.draletro.play.preferences.PlayPreferences;

public interface PlayerView {

    void attachSurface(SurfaceView output);

    boolean startPlayback(PlayPreferences playPreferences, VideoBinding binding, VideoListener callback, VideoCallback videoCallback);

    void play();

    void pause();

    void resume();

    void stop();

    void release();
}
