/*
 * Mutable holder reused across ticks: the lag detector delivers the same instance each time, then
 * clears laggedDetails and zeroes lagCount.
 */
package com.draletro.play.binding.monitor;

import com.draletro.core.datacenter.entity.LaggedDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame figures of one monitor tick: control latency, decode time and the lags seen.
 */
public class FrameStats {
    public long controlLatency;
    public long decodeTime;
    public long lagCount;
    public List<LaggedDetail> laggedDetails = new ArrayList<>();
}
