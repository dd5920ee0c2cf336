/*
 * Small holder for playback state. Speaker mute is delegated to AudioSettings, and pausing also
 * tells the audio status manager to refresh.
 */
package com.draletro.core.datacenter;

import com.draletro.play.binding.audio.AudioStatusManager;

/**
 * Playback state of the session: started, launched, paused, vibration and the speaker mute kept
 * in AudioSettings.
 */
public class PlayState {
    /**
     * Separate from StreamState.launched; the two flags are set independently.
     */
    public boolean launched;
    public boolean vibrateOpen;
    private boolean started;
    private boolean paused;
    public final AudioSettings audio = new AudioSettings();

    /**
     * vibrateOpen is left as it was.
     */
    public void reset() {
        launched = false;
        started = false;
        paused = false;
        audio.reset();
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setPaused(boolean paused) {
        // The flag is stored first, so anything that reads isPaused() during the audio status
        // update sees the new value.
        this.paused = paused;
        AudioStatusManager.getInstance().updateAudioStatus();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setAudioMute(boolean mute) {
        audio.setSpeakerMuted(mute);
    }

    public boolean isMuted() {
        return audio.isSpeakerMuted();
    }

    public void setVibrate(boolean open) {
        this.vibrateOpen = open;
    }
}
