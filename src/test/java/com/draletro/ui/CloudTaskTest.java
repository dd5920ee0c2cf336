/*
 * Tests LightUi's cloud download and upload tasks under Robolectric, using a local HttpServer
 * bound to a free port. setUp serves an encoded 8x8 PNG, a 404 path and an upload path, and
 * attaches LightUi to the activity with a TaskDispatcher. It also records every onEvent code into
 * events. Tests feed tasks through onTaskReceive with a fileUrl bundle and wait in awaitEvent,
 * which idles the main looper until a new event appears.
 */
package com.draletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.draletro.ui.callback.LightUiCallback;
import com.draletro.ui.constants.LightConstants;
import com.draletro.ui.listener.TaskDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudTaskTest {
    private HttpServer server;
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private Activity activity;
    private LightUi lightUi;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bitmap is encoded with native graphics so the served bytes form a decodable PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the OS pick a free port; url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", ex -> reply(ex, 200, image));
        server.createContext("/missing.png", ex -> reply(ex, 404, "not found".getBytes()));
        // Records the method and path of each upload and drains the body so the client can finish
        // writing, then replies with retCode 0.
        server.createContext("/up/", ex -> {
            uploads.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            readAll(ex.getRequestBody());
            reply(ex, 200, "{\"retCode\":0}".getBytes());
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lightUi = (LightUi) LightUiFactory.getInstance();
        lightUi.with(activity);
        // The field is assigned directly so tasks are dispatched through a TaskDispatcher bound to
        // this activity.
        lightUi.mYiKeCloudTaskListener = new TaskDispatcher(activity);
        lightUi.setLightUiCallback(new LightUiCallback() {
            @Override
            public void onEvent(int event, String message, Bundle bundle) {
                events.add(event);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The LightUiFactory instance is shared, so its callback is cleared to keep later tests
        // from writing into an old list.
        lightUi.setLightUiCallback(null);
    }

    @Test
    public void downloadTaskSavesImageToGallery() {
        final String saved = new File(activity.getCacheDir(), "light.png").getAbsolutePath();
        // Any content resolver query gets this cursor, whose single row returns the cached file
        // path for every column.
        shadowOf(activity.getContentResolver()).setCursor(new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int index) {
                return saved;
            }

            @Override
            public void close() {
            }
        });
        // Task type 2 is a download; 5004 is the code expected when the image is stored.
        lightUi.mYiKeCloudTaskListener.onTaskReceive(2, url("/img.png"));
        awaitEvent();
        assertEquals(5004, (int) events.get(0));
    }

    @Test
    public void downloadOfNonImageReportsFailure() {
        // The 404 reply carries no image, so 5005 is expected instead.
        lightUi.mYiKeCloudTaskListener.onTaskReceive(2, url("/missing.png"));
        awaitEvent();
        assertEquals(5005, (int) events.get(0));
    }

    @Test
    public void uploadTaskPicksAndUploadsImage() throws Exception {
        // Write permission is granted so the type 3 task opens the image picker, which the next
        // lines check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The %s is filled with the picked file's name, so pick.png becomes PUT /up/pick.png.
        lightUi.mYiKeCloudTaskListener.onTaskReceive(3, url("/up/%s"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picked = new File(activity.getCacheDir(), "pick.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[1024]);
        }
        // The picker never runs, so its result is delivered by hand with the picked file's Uri.
        lightUi.onActivityResult(LightConstants.REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // Waits for two events, expected to be 5001 and then 5002, before checking the server's
        // record of the PUT.
        while (events.size() < 2) {
            awaitEvent();
        }
        assertEquals(5001, (int) events.get(0));
        assertEquals(5002, (int) events.get(1));
        assertEquals("PUT /up/pick.png", uploads.get(0));
    }

    @Test
    public void pickResultWithoutTaskUrlIsNotHandled() {
        // With no pending upload task, the pick result must be ignored and no event may follow.
        lightUi.onActivityResult(LightConstants.REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///none.png")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    private Bundle url(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        return bundle;
    }

    /**
     * Waits up to 5 s for events to grow past its size at entry, idling the main looper every 10
     * ms; an interrupt returns early without the assertion.
     */
    private void awaitEvent() {
        int seen = events.size();
        long end = System.currentTimeMillis() + 5000;
        while (events.size() == seen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue("no event", events.size() > seen);
    }

    /**
     * Sends the status with the exact body length, then closes the body stream, which ends the
     * exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads until end of stream and discards the bytes.
     */
    private static void readAll(InputStream in) throws java.io.IOException {
        byte[] buf = new byte[4096];
        while (in.read(buf) >= 0) {
        }
    }
}
