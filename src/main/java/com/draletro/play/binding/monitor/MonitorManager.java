/*
 * Singleton owning one each of the stream, stats, delay, network and lag monitors, all tied to one
 * StreamMonitor: delay and network updates write into it and the stats monitor reads from it.
 * Units are added by init and driven by start and stop, whose started flag makes repeated calls
 * no-ops. release stops and drops the units, and init calls it first so a repeated init never
 * doubles them. Both lists are copy-on-write, so the main-thread tick can iterate listeners while
 * others register.
 */
package com.draletro.play.binding.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draletro.play.binding.monitor.handle.QosReporter;
import com.draletro.play.binding.video.FrameClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stream monitoring of a session: the latest stream figures, the delay figures, and a lag
 * detector that hands the frame stats to the stats listeners once a second. init registers the
 * session's report units (the QoS reporter); they live from stream start to stream stop.
 */
public class MonitorManager {
    private static final MonitorManager instance = new MonitorManager();
    private static final long TICK_MS = 1000;

    private final StreamMonitor streamMonitor = new StreamMonitor();
    private final StatsMonitor statsMonitor = new StatsMonitor();
    private final DelayMonitor delayMonitor = new DelayMonitor();
    private final NetworkMonitor networkMonitor = new NetworkMonitor();
    private final LagDetector lagDetector = new LagDetector();
    private final List<StatsListener> statsListeners = new CopyOnWriteArrayList<>();
    private final List<LifecycleListener> units = new CopyOnWriteArrayList<>();
    /**
     * Guards start and stop so each unit gets exactly one onCreate and one onDestroy per stream.
     */
    private boolean started;

    public static MonitorManager getInstance() {
        return instance;
    }

    /**
     * Registers the session's report units; they are created when a stream starts.
     */
    public void init(Context context) {
        // Stops and clears earlier units first, so a second init never leaves two reporters
        // running.
        release();
        units.add(new QosReporter());
    }

    /**
     * A stream starts: the report units are created (they start the lag detector).
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (LifecycleListener unit : units) {
            unit.onCreate();
        }
    }

    /**
     * The stream ends: the report units send their last figures and are destroyed.
     */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // The detector stops before units are destroyed, so no tick reaches listeners after a
        // unit's onDestroy.
        lagDetector.stop();
        for (LifecycleListener unit : units) {
            unit.onDestroy();
        }
    }

    public void release() {
        stop();
        units.clear();
    }

    public StreamMonitor getMonitor() {
        return streamMonitor;
    }

    public StatsMonitor getStatsMonitor() {
        return statsMonitor;
    }

    public DelayMonitor getDelayMonitor() {
        return delayMonitor;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public LagDetector getLagDetector() {
        return lagDetector;
    }

    public void register(StatsListener listener) {
        // contains uses equals, so registering the same listener twice adds it only once.
        if (!statsListeners.contains(listener)) {
            statsListeners.add(listener);
        }
    }

    public void unregister(StatsListener listener) {
        statsListeners.remove(listener);
    }

    /**
     * Frame stats of the current tick.
     */
    public class StatsMonitor {
        private final FrameStats frameStats = new FrameStats();

        public FrameStats getFrameStats() {
            // controlLatency is refreshed from the shared StreamMonitor on each call; the other
            // fields keep whatever their writers last put there.
            frameStats.controlLatency = streamMonitor.operationDelay;
            return frameStats;
        }
    }

    /**
     * Control delay measured by the RTT pings.
     */
    public class DelayMonitor {
        public void setDelay(int delay) {
            // The int delay widens into StreamMonitor.operationDelay, which getFrameStats copies
            // into controlLatency.
            streamMonitor.setOperationDelay(delay);
        }
    }

    /**
     * Network delay; 499 marks a lost network.
     */
    public class NetworkMonitor {
        public void updateDelay(int delay) {
            // The delay is stored as given, so the 499 marker reaches StreamMonitor.ping
            // unchanged.
            streamMonitor.setPing(delay);
        }
    }

    /**
     * Ticks once a second while started and hands each tick's frame stats to the listeners.
     * Lag levels are the thresholds (ms) of levels 1 to 3.
     */
    public class LagDetector {
        /**
         * Bound to the main looper, so ticks and every listener call run on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Default thresholds are 200, 500 and 1000 ms; setLagLevels overwrites them in place.
         */
        private final int[] lagLevels = {200, 500, 1000};
        private boolean running;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Ends the chain once stop has cleared the flag, so no further tick is posted.
                if (!running) {
                    return;
                }
                // All listeners get the same FrameStats object and must copy what they keep,
                // because its list and count are reset right after.
                FrameStats stats = statsMonitor.getFrameStats();
                long now = FrameClock.getTimestamp();
                for (StatsListener listener : statsListeners) {
                    listener.onStats(now, stats);
                }
                // Clearing after delivery makes each tick report only the lags seen since the
                // previous tick.
                stats.laggedDetails.clear();
                stats.lagCount = 0;
                // Rescheduling from inside the tick gives a period of about 1 s that drifts by the
                // tick's own run time.
                handler.postDelayed(this, TICK_MS);
            }
        };

        public void setLagLevels(int level1, int level2, int level3) {
            lagLevels[0] = level1;
            lagLevels[1] = level2;
            lagLevels[2] = level3;
        }

        public void start() {
            // Without the flag, a second start would post a second tick chain and deliver stats
            // twice a second.
            if (!running) {
                running = true;
                handler.postDelayed(tick, TICK_MS);
            }
        }

        public void stop() {
            running = false;
            // Removing the pending tick means a later start begins with a full second's delay.
            handler.removeCallbacks(tick);
        }
    }
}
