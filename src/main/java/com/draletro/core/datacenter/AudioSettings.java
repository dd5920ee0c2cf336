/*
 * Holds audio state: output volume (3 by default), speaker and mic mute, input mute, speaker
 * routing, focus, auto-resume and an enabled flag. Setting speaker or mic mute writes the field
 * and then asks AudioStatusManager to update the audio status. The other setters only store their
 * value.
 */
package com.draletro.core.datacenter;

import com.draletro.play.binding.audio.AudioStatusManager;

public class AudioSettings {
    public boolean routeSpeaker = false;
    public boolean hasAudioFocus = false;
    public int volume = 3;
    public boolean inputMuted = false;
    private boolean speakerMuted = false;
    private boolean micMuted;
    private boolean autoResumeFlag = true;
    public boolean enabled;

    /**
     * Restores speaker mute, volume 3 and focus only. Mic mute, input mute, routing, auto-resume
     * and enabled keep their values.
     */
    public void reset() {
        speakerMuted = false;
        volume = 3;
        hasAudioFocus = false;

    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMicMuted(boolean muted) {
        micMuted = muted;
        AudioStatusManager.getInstance().updateAudioStatus();
    }
    public int getVolume() {
        return this.volume;
    }

    public void setAutoResume(boolean autoResumeFlag) {
        this.autoResumeFlag = autoResumeFlag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setSpeakerMuted(boolean muted) {
        speakerMuted = muted;
        AudioStatusManager.getInstance().updateAudioStatus();
    }

    public boolean isAutoResume() {
        return autoResumeFlag;
    }

    public void setInputMuted(boolean muted) {
        this.inputMuted = muted;
    }
    public boolean isSpeakerMuted() {
        return speakerMuted;
    }
}
