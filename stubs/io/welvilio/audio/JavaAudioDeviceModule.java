/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio.audio;

import android.content.Context;
import android.media.AudioAttributes;

/** Audio device of the engine; it keeps its settings and the speaker mute state. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    private boolean speakerMute;

    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();
    }

    public interface AudioTrackStateCallback {
        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder setUseLowLatency(boolean v) { return this; }
        public Builder setUseStereoOutput(boolean v) { return this; }
        public Builder setAudioAttributes(AudioAttributes v) { return this; }
        public Builder setStreamType(int v) { return this; }
        public Builder setUseHardwareAcousticEchoCanceler(boolean v) { return this; }
        public Builder setUseHardwareNoiseSuppressor(boolean v) { return this; }
        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback v) { return this; }
        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback v) { return this; }
        public Builder setAudioRecordStateCallback(AudioRecordStateCallback v) { return this; }
        public Builder setAudioTrackStateCallback(AudioTrackStateCallback v) { return this; }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        return 0;
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }
}
