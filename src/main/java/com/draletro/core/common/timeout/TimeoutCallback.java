/*
 * Both methods are empty by default, so a caller overrides only the one its kind of timer fires
 * and the other stays silent.
 */
package com.draletro.core.common.timeout;

/**
 * Callback of a TimeoutManager timer. A one-shot timeout calls onTimeout; a step timer
 * (startTimer) calls onTick on every step. Callers override the one they need.
 */
public abstract class TimeoutCallback {
    public void onTimeout(String tag, long timeout) {
    }

    public void onTick(String tag, long leftStep) {
    }
}
