/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

/** Media and data settings of one call. */
public class CallProfile {
    public static final int AUDIO_CODEC_TYPE_OPUS = 1;
    public static final int VIDEO_CODEC_TYPE_H264 = 1;
    public static final int VIDEO_CODEC_TYPE_H265 = 2;

    public boolean statsEnable;
    public int statsIntervalMs;
    public boolean dataEnable;
    public String dataLabel;
    public boolean audioEnable;
    public boolean audioSendEnable;
    public boolean audioRecvEnable;
    public boolean audioCaptureSupport;
    public int audioCodecType;
    public boolean videoEnable;
    public boolean videoSendEnable;
    public boolean videoRecvEnable;
    public boolean videoRecvEncoded;
    public boolean videoCaptureSupport;
    public boolean videoPrerendererSmoothing;
    public int videoCodecType;
    public VideoSink videoLocalSink;
    public VideoSink videoRemoteSink;
    public boolean videoScreencastEnable;
    public boolean disableEncryption;
    public boolean mediaSync;

    public static class Builder {
        private final CallProfile p = new CallProfile();

        public Builder setStatsEnable(boolean enable, int intervalMs) { p.statsEnable = enable; p.statsIntervalMs = intervalMs; return this; }
        public Builder setDataEnable(boolean v) { p.dataEnable = v; return this; }
        public Builder setDataLabel(String v) { p.dataLabel = v; return this; }
        public Builder setAudioEnable(boolean v) { p.audioEnable = v; return this; }
        public Builder setAudioSendEnable(boolean v) { p.audioSendEnable = v; return this; }
        public Builder setAudioRecvEnable(boolean v) { p.audioRecvEnable = v; return this; }
        public Builder setAudioCaptureSupport(boolean v) { p.audioCaptureSupport = v; return this; }
        public Builder setAudioCodecType(int v) { p.audioCodecType = v; return this; }
        public Builder setVideoEnable(boolean v) { p.videoEnable = v; return this; }
        public Builder setVideoSendEnable(boolean v) { p.videoSendEnable = v; return this; }
        public Builder setVideoRecvEnable(boolean v) { p.videoRecvEnable = v; return this; }
        public Builder setVideoRecvEncoded(boolean v) { p.videoRecvEncoded = v; return this; }
        public Builder setVideoCaptureSupport(boolean v) { p.videoCaptureSupport = v; return this; }
        public Builder setVideoPrerendererSmoothing(boolean v) { p.videoPrerendererSmoothing = v; return this; }
        public Builder setVideoCodecType(int v) { p.videoCodecType = v; return this; }
        public Builder setVideoLocalSink(VideoSink v) { p.videoLocalSink = v; return this; }
        public Builder setVideoRemoteSink(VideoSink v) { p.videoRemoteSink = v; return this; }
        public Builder setVideoScreencastEnable(boolean v) { p.videoScreencastEnable = v; return this; }
        public Builder setDisableEncryption(boolean v) { p.disableEncryption = v; return this; }
        public Builder setMediaSync(boolean v) { p.mediaSync = v; return this; }

        public CallProfile build() {
            return p;
        }
    }
}
