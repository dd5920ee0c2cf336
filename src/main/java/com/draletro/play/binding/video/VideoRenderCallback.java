package com.draletro.play.binding.video;

/**
 * Render hook the event dispatcher accepts and ignores.
 */
public interface VideoRenderCallback {
}
