/*
 * Carries one decoder name for the renderer to prefer.
 */
package com.draletro.play.binding.video;

/**
 * A decoder the renderer should prefer; null lets it pick.
 */
public class DecoderSpec {
    public String name;
}
