/*
 * Plain mutable fields filled by StatCollector.parse; a field missing from the report stays 0 or
 * false.
 */
package com.draletro.adapter.xrtc.base.stat;

/**
 * One stats report of the RTC engine.
 */
public class StatSnapshot {
    /**
     * False when the report had no rtt; isValid simply returns it.
     */
    public boolean valid;
    public int bitrate;
    public int frameRate;
    public int audioBitrate;
    public int audioFrameRate;
    public int rtt;
    public int rttDetail;
    public int jitter;
    public int packetLoss;
    public int width;
    public int height;
    public boolean decodeBlocked;

    public boolean isValid() {
        return valid;
    }
}
