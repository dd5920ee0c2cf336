/*
 * Checks that tracked events reach the app's own collector only after the user consents. A local
 * HTTP server on a free port captures each request body in a queue, and the reporter's URL is
 * pointed at it. An event sent before consent must not arrive. After enableDataCollect, one event
 * must arrive as JSON with its params and channel fields, and must also be tracked by GrowingIO.
 * Last, the exit statistic must convert time since the game screen was left into whole minutes.
 */
package com.telderex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.growingio.android.sdk.collection.GrowingIO;
import com.sun.net.httpserver.HttpServer;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.core.MicroAppUtils;
import com.telderex.micro.event.EventReporter;
import com.telderex.micro.prefs.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventTrackTest {

    @Test
    public void eventsReachTheOwnCollectorOnlyAfterConsent() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back when the reporter URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns no more bytes, so the whole body is captured before it is
            // queued.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            bodies.add(out.toString("UTF-8"));
            // A length of -1 sends the 200 status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            EventTrack.initialize(app);
            EventReporter.tracker.reporter.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/stats/app";
            // The first argument ends up as channel_id and the second as channel, as the JSON
            // checks below show.
            EventTrack.setChannel("p1", "c1");
            EventTrack.event("before_consent");
            // Idling the reporter's own looper flushes any send queued for the pre-consent event,
            // so it would already have reached the queue if it were sent.
            shadowOf(EventReporter.tracker.reporter.handler.getLooper()).idle();
            assertFalse(GrowingIO.getInstance().dataCollect);

            EventTrack.enableDataCollect();
            // Consent is persisted under yike_legal_check.
            assertTrue(PrefsHelper.getBoolean("yike_legal_check"));
            Bundle extra = new Bundle();
            extra.putInt("code", 7);
            EventTrack.event("app_error", extra);

            JSONObject json = new JSONObject(bodies.poll(5, TimeUnit.SECONDS));
            assertEquals("app_error", json.getString("event"));
            // event_params is a JSON object serialized to a string inside the body, not a nested
            // object.
            assertEquals("{\"code\":7}", json.getString("event_params"));
            assertEquals("c1", json.getString("channel"));
            assertEquals("p1", json.getString("channel_id"));
            // Only one body arrived, so the pre-consent event was never sent, even after consent.
            assertTrue(bodies.isEmpty());
            assertTrue(GrowingIO.getInstance().trackedEvents.contains("app_error"));

            // the game screen left 150 s ago: the exit statistic reports whole minutes
            AppContext.getSnapshot().state = 2;
            // 150000 ms is 2.5 minutes; whole minutes are reported, so time_min is 2.
            AppContext.getSnapshot().timestamp = System.currentTimeMillis() - 150000;
            MicroAppUtils.appExitStatics();
            json = new JSONObject(bodies.poll(5, TimeUnit.SECONDS));
            assertEquals("app_exit", json.getString("event"));
            assertEquals("{\"time_min\":2}", json.getString("event_params"));
        } finally {
            server.stop(0);
        }
    }
}
