/*
 * Robolectric tests that drive DecoderMonitor through initDecoder, a run of input calls and
 * release, and collect the Bundles it hands to the static VRtcContext event reporter. The first
 * test checks that the decoder-block event waits for the fifth dequeue error and then carries code
 * 1. The second fakes twelve seconds of input by moving the Robolectric clock forward and running
 * the monitor thread's Looper once per second, and expects the first report to carry code 2. A
 * reporter that a test installs stays process-wide until tearDown clears it.
 */
package io.welvilio.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import io.welvilio.VRtcContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DecoderMonitorTest {

    @After
    public void tearDown() {
        VRtcContext.setEventReporter(null);
    }

    @Test
    public void fiveDequeueErrorsReportDecoderBlockOnce() {
        final List<Bundle> reports = new ArrayList<>();
        VRtcContext.setEventReporter(new VRtcContext.EventReporter() {
            @Override
            public void report(VRtcContext.VRTCEngineEvent event, Object target) {
                if (event == VRtcContext.VRTCEngineEvent.EVENT_DECODER_BLOCK) {
                    reports.add((Bundle) target);
                }
            }
        });
        DecoderMonitor monitor = new DecoderMonitor();
        monitor.initDecoder(1280, 720);
        for (int i = 0; i < 4; i++) {
            monitor.dequeueInputError(-1);
        }
        // Four errors must stay below the report threshold, and the fifth call below is the one
        // that crosses it.
        assertEquals(0, reports.size());
        monitor.dequeueInputError(-1);
        monitor.release();
        assertEquals(1, reports.size());
        assertEquals(1, reports.get(0).getInt("code"));
    }

    @Test
    public void framesArrivingButNeverRenderedReportStall() {
        final List<Bundle> reports = new ArrayList<>();
        VRtcContext.setEventReporter(new VRtcContext.EventReporter() {
            @Override
            public void report(VRtcContext.VRTCEngineEvent event, Object target) {
                reports.add((Bundle) target);
            }
        });
        DecoderMonitor monitor = new DecoderMonitor();
        monitor.initDecoder(1280, 720);
        for (int second = 0; second < 12; second++) {
            for (int i = 0; i < 30; i++) {
                monitor.decodeInput(false);
            }
            // Sets the Robolectric clock one second past the current uptime, so timed work on the
            // monitor thread that falls within that second is due when its Looper is idled.
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
            idleMonitorThread();
        }
        monitor.release();
        assertTrue(reports.size() > 0);
        assertEquals(2, reports.get(0).getInt("code"));
    }

    private static void idleMonitorThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The monitor thread is found by name only, so if no thread is called DecoderMonitor,
            // nothing is idled.
            if ("DecoderMonitor".equals(t.getName())) {
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    if (looper.getThread() == t) {
                        shadowOf(looper).idle();
                    }
                }
            }
        }
    }
}
