/*
 * Plain public counters, each holding whatever a writer last stored; StreamParams.setBitrate()
 * also writes bitrate here.
 */
package com.draletro.core.datacenter;

/**
 * Live statistics of the stream, written by the stream engine's stats listeners.
 */
public class StreamStats {
    public int rtt;
    public int frameRate;
    public int receiveFps;
    public int renderFps;
    public int bitrate;
    public int audioBitrate;
    public int audioFrameRate;
    public int audioLossRate;
    public int packetLossRate;
    public int videoLossRank;
    public int videoWidth;
    public int videoHeight;
    public int configWidth;
    public int configHeight;
    public int realWidth;
    public int realHeight;
    public boolean fullScreen;
}
