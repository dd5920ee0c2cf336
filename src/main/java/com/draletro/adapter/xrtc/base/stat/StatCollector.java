/*
 * Call parse once per report and onFrameRendered once per rendered frame, which may come from
 * another thread. All methods lock the same object, and each parse reads the rendered count and
 * then resets it, so the count always covers the span between two reports.
 */
package com.draletro.adapter.xrtc.base.stat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the engine's stats JSON (sent every second) into snapshots. Decoding counts as blocked
 * when frames keep arriving but none was rendered since the previous report.
 */
public class StatCollector {
    /**
     * -1 means no report has been seen yet, so the first report never counts as blocked.
     */
    private long lastFramesReceived = -1;
    private int renderedSinceLast;
    private String lastStats;

    public synchronized StatSnapshot parse(String json) throws JSONException {
        JSONObject stats = new JSONObject(json);
        // Saved only after the JSON has parsed, so a parse error throws and leaves every field as
        // it was.
        lastStats = json;
        StatSnapshot snapshot = new StatSnapshot();
        // A report without rtt is marked invalid; a missing numeric field reads as 0 through
        // optInt.
        snapshot.valid = stats.has("rtt");
        snapshot.bitrate = stats.optInt("bitrate");
        snapshot.frameRate = stats.optInt("frameRate");
        snapshot.audioBitrate = stats.optInt("audioBitrate");
        snapshot.audioFrameRate = stats.optInt("audioFrameRate");
        snapshot.rtt = stats.optInt("rtt");
        snapshot.rttDetail = stats.optInt("rttDetail");
        snapshot.jitter = stats.optInt("jitter");
        snapshot.packetLoss = stats.optInt("packetLoss");
        snapshot.width = stats.optInt("width");
        snapshot.height = stats.optInt("height");
        long framesReceived = stats.optLong("framesReceived");
        // Example: 300 frames before and 330 now, with no render since, gives blocked. A count
        // that stays at 300, or any render in between, gives not blocked. A lower count, such as
        // after the engine restarts, also gives not blocked.
        snapshot.decodeBlocked = lastFramesReceived >= 0 && framesReceived > lastFramesReceived
                && renderedSinceLast == 0;
        lastFramesReceived = framesReceived;
        // Cleared on every parse, so the next report sees only frames rendered after this one.
        renderedSinceLast = 0;
        return snapshot;
    }

    public synchronized void onFrameRendered() {
        renderedSinceLast++;
    }

    public synchronized void reset() {
        // Returns to the first-report state, so the next parse cannot report blocked.
        lastFramesReceived = -1;
        renderedSinceLast = 0;
        lastStats = null;
    }

    public synchronized String dump() {
        return "stats=" + lastStats + ", renderedSinceLast=" + renderedSinceLast;
    }
}
