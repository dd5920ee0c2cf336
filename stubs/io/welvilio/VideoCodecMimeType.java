/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public enum VideoCodecMimeType {
    H264("video/avc"),
    H265("video/hevc");

    private final String mimeType;

    VideoCodecMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
