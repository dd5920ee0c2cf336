/*
 * Ordinals 0, 1 and 2 are F30, F60 and F120; indexing values() past 2 throws.
 */
package com.draletro.play.api;

/**
 * Stream frame rate; hosts index values() by the configured fps level.
 */
public enum PlayFrameRate {
    F30,
    F60,
    F120
}
