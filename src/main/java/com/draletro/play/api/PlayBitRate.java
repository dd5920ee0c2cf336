/*
 * Four levels, LOW to ULTRA, with ordinals 0 through 3.
 */
package com.draletro.play.api;

/**
 * Bit-rate level; the ordinal is sent as the level, so keep the order.
 */
public enum PlayBitRate {
    LOW,
    MIDDLE,
    HIGH,
    ULTRA
}
