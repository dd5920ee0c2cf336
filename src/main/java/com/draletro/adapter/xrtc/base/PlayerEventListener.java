/*
 * A VideoConfig receives this listener in init and reports the session's events to it.
 */
package com.draletro.adapter.xrtc.base;

import com.draletro.adapter.xrtc.base.stat.StatSnapshot;

/**
 * Peer-connection events of the RTC player: start (connected), stop (disconnected) and stats.
 */
public interface PlayerEventListener {
    void onStatsUpdated(StatSnapshot snapshot);

    void onStart();

    void onStop();
}
