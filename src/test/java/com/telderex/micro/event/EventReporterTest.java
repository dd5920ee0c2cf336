/*
 * Checks EventReporter's upload through a local HTTP server that records each request's method and
 * body. An activity launched as main launcher should count one app create and one main launch in
 * Prefs. An event reported while uploading is off should never reach the server, and one reported
 * after the flag is set is posted as JSON. The default time zone is changed to GMT+8 during the
 * test to show that the date field is written in UTC, and it is restored in finally.
 */
package com.telderex.micro.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.telderex.micro.store.Prefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void eventIsPostedAsJsonOnlyWhileUploading() throws Exception {
        // Copy-on-write, because the server thread adds bodies while the test thread reads them.
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Opened by the first request, so the test waits for one upload.
        CountDownLatch got = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole body, because a single read might return only part of it.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            bodies.add(exchange.getRequestMethod() + " " + out.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            got.countDown();
        });
        server.start();
        TimeZone zone = TimeZone.getDefault();
        // A time zone that is not UTC makes a local-time date string fail the check below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // the program's Application made the hub at start (EventTrack.initialize)
            EventReporter.tracker.reporter.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/stats/app";
            // a launcher activity counts one main launch
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Robolectric.buildActivity(Activity.class, launch).create();
            // Both counters are expected to be 1 after one launcher activity is created.
            assertEquals(1, Prefs.getInt("key_app_create_total"));
            assertEquals(1, Prefs.getInt("key_main_launch_total"));

            // Reported while uploading is still off, so this event must not be posted.
            EventReporter.reportEvent("skipped", null);
            // The reporter's own looper is run, so the skipped event is handled before the flag
            // changes.
            shadowOf(EventReporter.tracker.reporter.handler.getLooper()).idle();
            EventReporter.tracker.reporter.uploading = true;
            Bundle params = new Bundle();
            params.putInt("time_sec", 5);
            EventReporter.reportEvent("game_play", params);

            // Waits up to 5 seconds for a request to reach the server.
            assertTrue(got.await(5, TimeUnit.SECONDS));
            // A single body shows that the earlier "skipped" event was dropped and not sent later.
            assertEquals(1, bodies.size());
            assertTrue(bodies.get(0).startsWith("POST "));
            // substring(5) strips the "POST " prefix to leave the JSON body.
            JSONObject json = new JSONObject(bodies.get(0).substring(5));
            assertEquals("game_play", json.getString("event"));
            // The params Bundle is sent as a JSON string inside the event, not as a nested object.
            assertEquals("{\"time_sec\":5}", json.getString("event_params"));
            assertEquals(1, json.getInt("user_type"));
            assertEquals("Android", json.getString("app_type"));
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The date must match the timestamp formatted as UTC with milliseconds and a Z suffix.
            assertEquals(utc.format(new Date(json.getLong("timestamp"))), json.getString("date"));
        } finally {
            // Restored in finally so the GMT+8 default does not spill into other tests in the same
            // JVM.
            TimeZone.setDefault(zone);
            server.stop(0);
        }
    }
}
