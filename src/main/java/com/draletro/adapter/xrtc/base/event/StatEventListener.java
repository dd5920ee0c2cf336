/*
 * Fans a stats snapshot out to the optional PlayStatsListener sink, the shared stream stats in
 * DataCenter, the stream monitor and the quality report. It also forwards play start and stop to
 * the sink. Invalid snapshots are ignored, and setSink can be called at any time because every
 * sink use checks for null.
 */
package com.draletro.adapter.xrtc.base.event;

import com.draletro.adapter.xrtc.base.PlayerEventListener;
import com.draletro.adapter.xrtc.base.stat.StatSnapshot;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.StreamMonitor;
import com.telderex.micro.stats.PlayStatsListener;

public class StatEventListener implements PlayerEventListener {

    private PlayStatsListener sink;

    @Override
    public void onStatsUpdated(StatSnapshot params) {
        if (!params.isValid()) {
            return;
        }

        // Any exception from these stores is caught and printed, so a failure stops the remaining
        // updates for this snapshot without reaching the caller.
        try {
            if (sink != null) {
                // Video figures are reported with type 2 and audio figures with type 4; the last
                // argument is always 0.
                sink.onStatsUpdate(2, params.bitrate, params.frameRate, 0);
                sink.onStatsUpdate(4, params.audioBitrate, params.audioFrameRate, 0);
            }
            DataCenter.getInstance().getStreamStats().rtt = params.rtt;
            StreamMonitor monitor = MonitorManager.getInstance().getMonitor();
            monitor.setRtt(params.rtt);
            // The snapshot's single frame rate is used for both the received and the rendered
            // frame rate.
            monitor.setReceiveFrameRate(params.frameRate);
            monitor.setRenderFrameRate(params.frameRate);
            monitor.setJitter(params.jitter);
            monitor.setPacketLoss(params.packetLoss);
            DataCenter.getInstance().getStreamStats().videoHeight = params.height;
            DataCenter.getInstance().getStreamStats().videoWidth = params.width;
            DataCenter.getInstance().getStreamStats().audioBitrate = params.audioBitrate;
            DataCenter.getInstance().getStreamStats().audioFrameRate = params.audioFrameRate;
            QualityReportManager.getInstance().getReport().setFrameRate(params.frameRate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        if (sink != null) {
            // The sink receives 0 as its argument; no timestamp is taken here.
            this.sink.onPlayStart(0L);
        }
    }

    @Override
    public void onStop() {
        if (sink != null) {
            this.sink.onPlayStop(0);
        }
    }

    public void setSink(PlayStatsListener playStatsListener) {
        sink = playStatsListener;
    }
}
