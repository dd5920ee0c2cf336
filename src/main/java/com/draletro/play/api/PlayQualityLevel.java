/*
 * P360 is ordinal 0 and P4K ordinal 5; TimeUtils maps pixel heights onto these levels.
 */
package com.draletro.play.api;

/**
 * Stream resolution level; ordinals are compared, so the order is ascending.
 */
public enum PlayQualityLevel {
    P360,
    P480,
    P720,
    P1080,
    P1440,
    P4K
}
