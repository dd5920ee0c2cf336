/*
 * Plain holder written by the monitor classes and read by MonitorManager. Each setter stores one
 * figure in a volatile field, so readers on other threads see the latest write, but the fields are
 * not updated together as a set.
 */
package com.draletro.play.binding.monitor;

/**
 * Latest network and frame-rate figures of the stream.
 */
public class StreamMonitor {
    public volatile int rtt;
    public volatile int receiveFrameRate;
    public volatile int renderFrameRate;
    public volatile int jitter;
    public volatile int packetLoss;
    /**
     * The only long figure: DelayMonitor passes an int that widens into it, and StatsMonitor
     * copies it into FrameStats.controlLatency.
     */
    public volatile long operationDelay;
    public volatile int ping;

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public void setReceiveFrameRate(int frameRate) {
        this.receiveFrameRate = frameRate;
    }

    public void setRenderFrameRate(int frameRate) {
        this.renderFrameRate = frameRate;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public void setPacketLoss(int packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setOperationDelay(long operationDelay) {
        this.operationDelay = operationDelay;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }
}
