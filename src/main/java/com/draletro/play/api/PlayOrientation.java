/*
 * Two orientations; PORTRAIT, the only other value, has ordinal 1.
 */
package com.draletro.play.api;

/**
 * Stream orientation; ordinal 0 is LANDSCAPE.
 */
public enum PlayOrientation {
    LANDSCAPE,
    PORTRAIT
}
