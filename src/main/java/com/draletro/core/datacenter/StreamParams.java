/*
 * Second view of the connect parameters, filled by load() from PlayConfig, SessionInfo and
 * PlayState; load() is called at the end of ConnectionConfig.reset(). Until load() runs, the
 * defaults hold: 1280x720 at 30 fps with zero bitrates, H.264, and an mtu of 1392.
 */
package com.draletro.core.datacenter;

import java.security.Key;

/**
 * Video and audio parameters the stream connection asks for, from the stream settings, and the
 * live values the connection reports back (bitrate, quality, latency).
 */
public class StreamParams {
    public enum CodecType {H264, H265}

    /** A quality level: size, frame rate and bit rate range. */
    public static class VideoQuality {
        private final int width;
        private final int height;
        private final int fps;
        private final int maxBitrate;
        private final int minBitrate;

        public VideoQuality(int width, int height, int fps, int maxBitrate, int minBitrate) {
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.maxBitrate = maxBitrate;
            this.minBitrate = minBitrate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }

        public int getMaxBitrate() {
            return maxBitrate;
        }

        public int getMinBitrate() {
            return minBitrate;
        }
    }

    public int videoWidth;
    public int videoHeight;
    public int bitrateA;
    public int bitrateB;
    public int frameRate;
    public CodecType codecType = CodecType.H264;
    public VideoQuality videoQuality = new VideoQuality(1280, 720, 30, 0, 0);
    public int audioMode;
    public Key publicKey;
    public int ctrlFlags;
    public int mtu = 1392;
    public int streamId;

    private boolean audioMuted;
    private int quality;
    private int latency;

    /** Takes the current stream settings. */
    public void load() {
        PlayConfig settings = DataCenter.getInstance().getStreamSettings();
        videoWidth = settings.resolutionWidth;
        videoHeight = settings.resolutionHeight;
        frameRate = settings.fpsSetting;
        int kbps = settings.getBitrateKbps();
        bitrateA = kbps;
        // bitrateB is half the configured rate by integer division: 5000 kbps gives 2500, and 5001
        // also gives 2500.
        bitrateB = kbps / 2;
        codecType = DataCenter.getInstance().getSessionInfo().h265 ? CodecType.H265 : CodecType.H264;
        // The quality level takes bitrateA as its maximum and bitrateB as its minimum, so it must
        // be built after both are set.
        videoQuality = new VideoQuality(videoWidth, videoHeight, frameRate, bitrateA, bitrateB);
        publicKey = settings.aesKey;
        // A zero or negative mtu keeps the value already held, which starts at 1392.
        if (settings.mtu > 0) {
            mtu = settings.mtu;
        }
        streamId = settings.sessionId;
        // A snapshot: a later setAudioMute() does not change getAudioFlags() until load() runs
        // again.
        audioMuted = DataCenter.getInstance().getPlayState().isMuted();
    }

    /** Audio flags of the connect request: bit 0 set when the audio is muted. */
    public long getAudioFlags() {
        return audioMuted ? 1L : 0L;
    }

    public void setBitrate(int bitrate) {
        // The live bitrate goes to StreamStats rather than to a field here, so readers of
        // StreamStats.bitrate see it.
        DataCenter.getInstance().getStreamStats().bitrate = bitrate;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }
}
