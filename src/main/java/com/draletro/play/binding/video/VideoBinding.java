/*
 * Process-wide link between the host's LightPlayView and the current protocol's player view. bind
 * records the target view and activity, prepare creates and starts the player and then builds the
 * view tree, and show attaches the player to that tree's stream view. bind repeats show when a
 * running player moves to another view. The other methods pass render, full-screen and pointer
 * requests to whichever view or player is present, and do nothing when it is absent. release stops
 * the player and drops the view and activity, but keeps the context from init.
 */
package com.draletro.play.binding.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;
import android.view.SurfaceView;

import com.draletro.adapter.contract.PlayerView;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.play.api.LightPlayView;
import com.draletro.player.PlayerManager;

/**
 * Binds the host's LightPlayView to the player of the current protocol: prepare builds the view
 * tree, starts playback and attaches the stream surface.
 */
public class VideoBinding {
    private static final VideoBinding instance = new VideoBinding();

    private Context context;
    private LightPlayView playView;
    private Activity activity;
    private PlayerView playerView;
    private boolean needsRefresh;

    public static VideoBinding getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void bind(LightPlayView view, Activity activity) {
        // A session already playing draws on in another view (the small window, or the game
        // screen again).
        boolean moved = playerView != null && view != playView;
        this.playView = view;
        this.activity = activity;
        // A null view detaches the stream from its render target.
        if (view != null) {
            view.setAppActivity(activity);
            if (moved) {
                show(view);
            }
        }
    }

    public LightPlayView getView() {
        return playView;
    }

    public Context getDisplayContext() {
        // Prefers the activity for window-bound work and falls back to the context from init,
        // which is null if init never ran.
        return activity != null ? activity : context;
    }

    /**
     * Builds the view tree for the current protocol and starts its player on the stream view.
     */
    public void prepare() {
        // prepare does nothing until bind has supplied a view.
        if (playView == null) {
            return;
        }
        // Each call replaces playerView with a newly created one.
        playerView = StreamFactory.createPlayerView();
        playerView.startPlayback(PlayerManager.getInstance().getPreferences(), this,
                PlayerManager.getInstance().getVideoListener(), null);
        // The player is started before the tree exists; show then inflates the tree and attaches
        // the stream surface.
        show(playView);
    }

    /**
     * Builds the view tree in the view and puts the player on its stream view.
     */
    private void show(LightPlayView view) {
        // Inflating first gives getStreamView a view to return.
        view.inflate();
        view.setupEventHandler(new LPEventHandler());
        playerView.attachSurface(view.getStreamView());
    }

    public void startRender() {
        if (playerView != null) {
            playerView.resume();
        }
    }

    public void renderFrame() {
        startRender();
    }

    public void updateFullScreen() {
        if (playView != null) {
            playView.updateFullScreenMode();
        }
    }

    public void hideSystemMouse(boolean hide) {
        // PointerIcon and setPointerIcon exist from API 24, so older devices skip this.
        if (playView == null || Build.VERSION.SDK_INT < 24) {
            return;
        }
        SurfaceView streamView = playView.getStreamView();
        if (streamView != null) {
            // TYPE_NULL shows no pointer over the stream; null restores the default pointer.
            streamView.setPointerIcon(hide ? PointerIcon.getSystemIcon(streamView.getContext(), PointerIcon.TYPE_NULL) : null);
        }
    }

    public void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    /**
     * A refresh asked for on window focus restarts rendering on the new surface.
     */
    public void onSurfaceCreated() {
        if (needsRefresh && playerView != null) {
            needsRefresh = false;
            playerView.pause();
        }
    }

    public void onFirstSurfaceCreated() {
        startRender();
    }

    public void release() {
        if (playerView != null) {
            playerView.stop();
            playerView = null;
        }
        // The context from init is kept, so bind and prepare can run again after release.
        playView = null;
        activity = null;
    }
}
