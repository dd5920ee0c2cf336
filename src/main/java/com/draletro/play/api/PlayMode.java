/*
 * Five join modes with no fields; ordinals follow the declared order.
 */
package com.draletro.play.api;

/**
 * How a user joins a session.
 */
public enum PlayMode {
    CutScreen,
    Assist,
    Against,
    Watch,
    Meeting
}
