/*
 * Drives a video and audio renderer pair for a stream and ties rendering to the lifecycle of an
 * Android surface. startPlayback builds fresh renderers, gives them to the current stream
 * connection and then runs setupPlayer, which checks decoder support and stores a stream
 * configuration in the shared session config. attachSurface must come after startPlayback, because
 * it passes the surface holder to the renderer that startPlayback created. The surface callbacks
 * record in the DataCenter render state whether the surface is destroyed, and resume reads that
 * flag, so rendering restarts only while a surface exists. unInit tears everything down and clears
 * the fields.
 */
package com.draletro.player.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.StreamConfig;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.SurfaceCreatedEvent;
import com.draletro.play.binding.audio.AndroidAudioRenderer;
import com.draletro.play.binding.video.DecoderSpec;
import com.draletro.play.binding.video.DisplayUtils;
import com.draletro.play.binding.video.FrameClock;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoListener;
import com.draletro.play.binding.video.VideoRenderer;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.preferences.PreferenceStore;

public class PlayerView implements SurfaceHolder.Callback, com.draletro.adapter.contract.PlayerView {

    /**
     * startPlayback creates this anew and unInit sets it to null. resume, pause and stop check it
     * for null, but attachSurface, release and setupPlayer use it directly, so they need
     * startPlayback to have run.
     */
    public VideoRenderer videoRenderer;
    public AndroidAudioRenderer audioRenderer;
    public SurfaceHolder surfaceHolder;

    public PlayPreferences playConfig;
    /**
     * Each startPlayback resets this, so the first surfaceCreated after it fires
     * onFirstSurfaceCreated once and later surfaces skip that call.
     */
    public boolean initialized = false;

    @Override
    public void attachSurface(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        videoRenderer.setSurfaceHolder(surfaceHolder);
        surfaceHolder.addCallback(this);
    }

    @Override
    public boolean startPlayback(PlayPreferences playConfig, VideoBinding binding, VideoListener videoListener, VideoCallback videoCallback) {
        initialized = false;
        this.playConfig = playConfig;

        audioRenderer = new AndroidAudioRenderer();

        videoRenderer = new VideoRenderer();
        videoRenderer.setVideoListener(videoListener);
        videoRenderer.setVideoCallback(videoCallback);

        // The renderers become the connection's callbacks only if a connection exists; with none,
        // setup still runs.
        StreamConnection streamConnection = StreamFactory.getConnection();
        if (streamConnection != null) {
            streamConnection.setCallbacks(videoRenderer, audioRenderer);
        }

        // The result is setupPlayer's, which is false when the device lacks hardware H.264
        // decoding.
        return setupPlayer(this.playConfig);
    }

    @Override
    public void play() {
        resume();
    }

    /**
     * Pauses the connection before the renderers are cleaned up and dropped, then unregisters from
     * the surface holder so later surface callbacks no longer reach this view. Every field ends
     * null, so playback needs a new startPlayback.
     */
    public void unInit() {
        VIULogger.water(9, "PlayerView", "API-> unInit");

        StreamConnection streamConnection = StreamFactory.getConnection();
        if (streamConnection != null) {
            streamConnection.pause();
        }
        if (videoRenderer != null) {
            videoRenderer.cleanup();
            videoRenderer = null;
        }
        if (audioRenderer != null) {
            audioRenderer.flush();
            audioRenderer = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }

        playConfig = null;
    }

    @Override
    public void resume() {
        // A destroyed surface blocks resuming. surfaceCreated clears that flag before it calls
        // here, so rendering restarts once a new surface arrives.
        if (videoRenderer != null && DataCenter.getInstance().getRenderState().isSurfaceDestroyed()) {
            return;
        }
        if (videoRenderer != null) {
            VIULogger.water(9, "PlayerView", "API-> startRender");
            videoRenderer.startRendering();
        }

    }

    @Override
    public void pause() {
        if (videoRenderer != null) {
            VIULogger.water(9, "PlayerView", "API-> stopRender");
            videoRenderer.stopRendering();
        }
    }

    @Override
    public void stop() {
        // Resets the decoder, stops rendering, then calls switchDecoder with its fixed label and
        // true. Unlike unInit, the renderers stay in place.
        if (videoRenderer != null) {
            videoRenderer.resetDecoder();
            videoRenderer.stopRendering();
            videoRenderer.switchDecoder("check to softDecoder", true);
        }

    }

    @Override
    public void release() {
        // Calls the renderer directly, so this must follow startPlayback and precede unInit.
        videoRenderer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        VIULogger.water(9, "PlayerView", "CB-> surfaceCreated");
        // The flag is cleared before resume, because resume returns early while the flag is set.
        DataCenter.getInstance().getRenderState().setSurfaceDestroyed(false);
        VideoBinding.getInstance().onSurfaceCreated();
        resume();
        if (!initialized) {
            VideoBinding.getInstance().onFirstSurfaceCreated();
            initialized = true;
        }
        // The event goes out only after rendering has been resumed and the first-surface hook has
        // run.
        EventBus2.getInstance().post(new SurfaceCreatedEvent());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        VIULogger.water(5, "PlayerView","CB-> surfaceDestroyed()");
        // Setting the flag before pausing means any resume call before the next surfaceCreated
        // does nothing.
        DataCenter.getInstance().getRenderState().setSurfaceDestroyed(true);
        pause();
    }

    /**
     * Requires the videoRenderer from startPlayback. When hardware H.264 is missing, it posts
     * CODE_SETUP_PLAYER_FAILED and returns false. Otherwise it writes streamConfig and
     * supportedFormats into the session config and returns true.
     */
    public boolean setupPlayer(PlayPreferences playConfig) {
        ConnectivityManager conMgr = (ConnectivityManager) DataCenter.getInstance().getAppInfo().appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        PreferenceStore preferenceConfiguration = PreferenceStore.load(DataCenter.getInstance().getAppInfo().appContext);
        // When no preferences are stored, FrameClock gets an empty decoder setting instead of
        // null.
        FrameClock.init(DataCenter.getInstance().getAppInfo().appContext, (preferenceConfiguration == null) ? "" : preferenceConfiguration.decoderSetting);

        DataCenter.getInstance().getSessionConfig().setHdrEnabled(false);

        videoRenderer.prepare((DecoderSpec) null, 0, conMgr.isActiveNetworkMetered());

        // HDR stays off when it was requested but the decoder lacks HEVC Main10 HDR10; the log
        // message says so.
        if (DataCenter.getInstance().getSessionConfig().hdrRequested && !videoRenderer.isHevcMain10Hdr10Supported()) {
            DataCenter.getInstance().getSessionConfig().setHdrEnabled(false);
            VIULogger.water(5, "PlayerView", "解码器不支持 HEVC Main10HDR10");
        }

        if (!videoRenderer.isAvcSupported()) {
            VIULogger.water(6, "PlayerView", " This device or ROM doesn't support hardware accelerated H.264 playback");
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_SETUP_PLAYER_FAILED, " This device or ROM doesn't support hardware accelerated H.264 playback");
            return false;
        }

        float displayRefreshRate = DisplayUtils.getRefreshRate(VideoBinding.getInstance().getDisplayContext());
        int roundedRefreshRate = Math.round(displayRefreshRate);
        // Frame pacing is considered only when keepFrameRate is off and the session allows at
        // least the rounded display rate. Example: 47.95 Hz rounds to 48 and enables pacing; 50.0
        // Hz enables it only if the renderer supports it; 59.94 Hz rounds to 60 and leaves it off.
        if (!playConfig.keepFrameRate && DataCenter.getInstance().getSessionConfig().maxFrameRate >= roundedRefreshRate) {
            if (roundedRefreshRate <= 49) {
                videoRenderer.enableFramePacing();
                VIULogger.water(8, "PlayerView", "Display refresh rate: " + displayRefreshRate);
            }
            else if (roundedRefreshRate == 50 && videoRenderer.isFramePacingSupported()) {
                videoRenderer.enableFramePacing();
            }
        }

        // forceSurround overrides stereoOnly, so stereoOnly true with forceSurround true still
        // yields surround.
        boolean supportsSurroundAudio = !playConfig.stereoOnly;
        if (playConfig.forceSurround)
            supportsSurroundAudio = true;

        // The frame rate is the display rate times 100, truncated, so 59.94 Hz becomes 5994. The
        // surround choice and audioTypeFlag are passed as 1 or 0.
        StreamConfig streamConfig =
                new com.draletro.core.datacenter.StreamConfig.Builder()
                        .setEnableAudio(playConfig.enableAudio)
                        .setEnableVideo(playConfig.enableVideo)
                        .setBitRate(768)
                        .setGopSize(1)
                        .setHeight(75)
                        .setWidth(supportsSurroundAudio ? 1 : 0)
                        .setFrameRate((int) (displayRefreshRate * 100.0F)).
                        setAudioType(playConfig.audioTypeFlag ? 1 : 0).build();
        DataCenter.getInstance().getSessionConfig().streamConfig = streamConfig;
        DataCenter.getInstance().getSessionConfig().supportedFormats = videoRenderer.getSupportedFormats();

        return true;
    }
}
