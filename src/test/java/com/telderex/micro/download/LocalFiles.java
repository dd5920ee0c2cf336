package com.telderex.micro.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Test file server on 127.0.0.1 with Range support; a file can be held after its first half until
 * {@link #release} is counted down.
 */
public class LocalFiles {
    /**
     * Tests may add or replace files while the server runs, so the map is concurrent.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Each entry is the path plus a space and the start offset, for example "/game.bin 131072".
     */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the server thread sees the value the test sets.
     */
    public volatile String holdPath;
    /**
     * One count only; once counted down, every held response goes on.
     */
    public final CountDownLatch release = new CountDownLatch(1);
    private final HttpServer server;

    public LocalFiles() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] data = files.get(path);
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped, so "bytes=131072-" gives 131072, and no header gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ranges.add(path + " " + from);
            // A full body gets 200 and a resumed one gets 206, with the length of the bytes left.
            ex.sendResponseHeaders(from == 0 ? 200 : 206, data.length - from);
            OutputStream out = ex.getResponseBody();
            int half = data.length / 2;
            // Only a request that starts before the midpoint is held; for 256 KB it sends bytes 0
            // to 131071, then waits.
            if (path.equals(holdPath) && from < half) {
                out.write(data, from, half - from);
                out.flush();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                // After the latch opens, the rest of the body is sent from the midpoint.
                from = half;
            }
            out.write(data, from, data.length - from);
            out.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // Opens the latch first, so a handler still blocked can finish before the server stops.
        release.countDown();
        server.stop(0);
    }

    /**
     * Runs the main looper (and its delayed posts) until the condition holds, for at least 60 s of
     * looper time and 10 s of real time.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as the condition holds. Otherwise it runs until both 600 steps and 10
        // seconds have passed, and it never fails by itself, so callers assert afterwards.
        for (int i = 0; !done.getAsBoolean() && (i < 600 || System.currentTimeMillis() < end); i++) {
            // Each step moves the looper clock forward 100 ms, so delayed posts such as retries
            // become due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // One last idle runs anything posted by the step in which the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
