/*
 * Process-wide holder of one decoder name. put replaces any earlier name, and clear, called from
 * ResourceManager.release, empties it; both are synchronized for use across threads.
 */
package com.draletro.play.binding.video;

/**
 * Holds the decoder pre-created for the next stream (see VideoRenderer.preCreateDecoder).
 */
public class VideoRenderCache {
    private static final VideoRenderCache instance = new VideoRenderCache();
    private String decoderName;

    public static VideoRenderCache getInstance() {
        return instance;
    }

    public synchronized void put(String decoderName) {
        this.decoderName = decoderName;
    }

    public synchronized void clear() {
        decoderName = null;
    }
}
