/*
 * Called on the main thread by the lag detector, once per tick.
 */
package com.draletro.play.binding.monitor;

/**
 * Takes the frame stats of each monitor tick; t is the FrameClock time in ms.
 */
public interface StatsListener {
    void onStats(long t, FrameStats stats);
}
