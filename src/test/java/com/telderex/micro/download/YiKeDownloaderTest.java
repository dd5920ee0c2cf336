/*
 * Tests the public YiKeDownloader against LocalFiles with an event recorder. The first test holds
 * the download after half the file, pauses it, then starts again and expects a Range request that
 * resumes where it left off, plus a full file at the end. The second test points at a missing path
 * and expects the failure code with the download left unfinished.
 */
package com.telderex.micro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telderex.sdk.YiKeDownloader;
import com.telderex.sdk.YiKeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YiKeDownloaderTest {
    private LocalFiles server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Progress and speed are logged as bare words, so the test only checks that each kind arrived.
     */
    private final YiKeDownloader.Event recorder = new YiKeDownloader.Event() {
        public void onStart() { events.add("start"); }
        public void onProgress(int p) { events.add("progress"); }
        public void onSuccess(String path) { events.add("success " + path); }
        public void onFailed(int code, String msg) { events.add("failed " + code); }
        public void onPaused() { events.add("paused"); }
        public void onRealSpeed(int kbps) { events.add("speed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalFiles();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsPausesResumesByRangeAndReportsSpeed() throws Exception {
        byte[] data = new byte[256 * 1024];
        new java.util.Random(1).nextBytes(data);
        server.files.put("/game.bin", data);
        // The server sends the first 128 KB of the 256 KB file and then blocks, so the download is
        // mid-file when it is paused.
        server.holdPath = "/game.bin";
        YiKeDownloader downloader = YiKeManager.createYiKeDownloader();
        downloader.init(RuntimeEnvironment.getApplication(), server.url("/game.bin"), recorder, null);

        downloader.start();
        // The wait holds until at least one progress and one speed report have come in, so data
        // has really arrived before the pause.
        LocalFiles.await(() -> events.contains("progress") && events.contains("speed"));
        downloader.pause();
        // The held response is let go after pause is called, so the handler can finish, and the
        // paused event has to come through.
        server.release.countDown();
        LocalFiles.await(() -> events.contains("paused"));

        // Starting again should send a Range header from the bytes already saved.
        downloader.start();
        LocalFiles.await(downloader::isFinished);
        LocalFiles.await(() -> events.contains("success " + downloader.getFilePath()));
        assertArrayEquals(data, Files.readAllBytes(new File(downloader.getFilePath()).toPath()));
        // Exactly two requests: the first from 0 and the resumed one.
        assertEquals(2, server.ranges.size());
        // The second range must not start at 0; the message shows the logged range if it does.
        assertTrue(server.ranges.get(1), !server.ranges.get(1).endsWith(" 0"));
    }

    @Test
    public void badAddressFailsAfterRetries() throws Exception {
        YiKeDownloader downloader = YiKeManager.createYiKeDownloader();
        downloader.init(RuntimeEnvironment.getApplication(), server.url("/missing.bin"), recorder, null);
        downloader.start();
        // The server answers 404 for this path, and the test expects failure code 1002 in the end.
        LocalFiles.await(() -> events.contains("failed 1002"));
        assertTrue(events.toString(), events.contains("failed 1002"));
        // A failed download must not count as finished.
        assertEquals(false, downloader.isFinished());
    }
}
