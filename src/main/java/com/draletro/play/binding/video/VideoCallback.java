package com.draletro.play.binding.video;

/**
 * Host hook on the video renderer; the renderers take one but call nothing on it.
 */
public interface VideoCallback {
}
