/*
 * Plain data holder for one stall; it computes and checks nothing.
 */
package com.draletro.core.datacenter.entity;

/** One video stall: its level, length, the stalled frame and when it happened. */
public class LaggedDetail {
    public int mLevel;
    public long mDurationMs;
    public long mLaggedFrame;
    public long mTimeStamp;
}
