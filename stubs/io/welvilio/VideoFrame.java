/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

/** One decoded video frame. */
public class VideoFrame {
    private final int width;
    private final int height;
    private final long timestampNs;

    public VideoFrame(int width, int height, long timestampNs) {
        this.width = width;
        this.height = height;
        this.timestampNs = timestampNs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
