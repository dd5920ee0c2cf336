/*
 * Checks that a TagentManager pointed at a local HttpServer stores tracked events and uploads
 * them. The /collect handler reads each request body into bodies and answers 200. The test expects
 * one upload with appKey, deviceId and the repeated login event. It then waits for the upload's
 * result to appear as a new cached event.
 */
package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.telderex.micro.tools.SharePrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {

    @Test
    public void trackedEventsAreStoredAndUploadedToTheGivenAddress() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at the end of the body.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            bodies.add(body.toString("UTF-8"));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The one-time first-upload device check already ran in an earlier process.
            SharePrefsUtil.getSharedPreferences(app).edit().putBoolean("cf79c465b621", false).commit();
            TagentManager manager = new TagentManager(app, new Environment("test"));
            InitConfig config = new InitConfig();
            config.endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
            config.appKey = "app-1";
            config.deviceId = "dev-1";
            config.batchSize = 100;
            config.intervalMs = 60000;
            manager.init(app, config);
            HashMap<String, String> attrs = new HashMap<>();
            attrs.put("level", "3");
            manager.trackEvent("login", attrs);
            // Two identical login events merge into one entry whose ev_vl count is 2.
            manager.trackEvent("login", attrs);
            manager.performAction(1);
            manager.performAction(2);
            // Polls for up to five seconds for the upload.
            for (int i = 0; i < 500 && bodies.isEmpty(); i++) Thread.sleep(10);

            assertEquals(1, bodies.size());
            JSONObject payload = new JSONObject(bodies.get(0));
            assertEquals("app-1", payload.getString("appKey"));
            assertEquals("dev-1", payload.getString("deviceId"));
            String batch = payload.getJSONArray("events").getString(0);
            // The entry is the event id, its attribute, count 2, and an stm field whose value is
            // not checked.
            assertTrue(batch, batch.startsWith("ev_id=login`level=3`ev_vl=2`stm="));
            // the upload's own result is tracked as the next event
            String result = "ev_id=monitor`ev_ac=upSuc`ev_ct=monitor`rst=1`size=1`";
            // The result event is added after the upload returns, so the test polls for it as
            // well.
            for (int i = 0; i < 500 && !manager.eventCache.events.containsKey(result); i++) Thread.sleep(10);
            assertTrue(manager.eventCache.events.containsKey(result));
        } finally {
            server.stop(0);
        }
    }
}
