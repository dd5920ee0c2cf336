/*
 * Each constant carries the MIME type that Android MediaCodec uses for its codec, the same strings
 * TimeUtils matches against decoder types.
 */
package com.draletro.play.api;

/**
 * Codec of the stream handed to an OnPlayStreamDataListener.
 */
public enum VideoCodecType {
    H264("video/avc"),
    H265("video/hevc");

    private final String mimeType;

    VideoCodecType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
