/*
 * Runs two test screens under Robolectric. The downloader screen is given a LocalFiles address
 * through a static field, then started by a click. The test waits on the main looper until a file
 * path appears, and checks the file's size and the status text. The DAO screen is launched twice;
 * each launch writes to the download table, and the test polls the table until both rows exist
 * before checking their contents.
 */
package com.telderex.micro.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telderex.database.DbHelper2;
import com.telderex.micro.db.DownloadBean2;
import com.telderex.micro.db.DownloadDao2;
import com.telderex.micro.download.LocalFiles;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    /** Job 11: the downloader screen fetches its address and shows the result. */
    @Test
    public void downloaderScreenDownloadsFromItsAddress() throws Exception {
        LocalFiles server = new LocalFiles();
        try {
            // 2048 zero bytes are served, so the length check below confirms the whole body was
            // saved.
            server.files.put("/sample.apk", new byte[2048]);
            // The static address must be set before the activity is built, because the screen
            // reads it there.
            TestActivity.downloadUrl = server.url("/sample.apk");
            TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
            screen.startButton.performClick();
            LocalFiles.await(() -> {
                // The result is posted to the main looper, so it is idled on every poll; otherwise
                // filePath would never be set.
                shadowOf(Looper.getMainLooper()).idle();
                return screen.filePath != null;
            });
            assertEquals(2048, new File(screen.filePath).length());
            // The status line is a fixed prefix followed immediately by the saved file's path.
            assertEquals("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8def\u5f84\uff1a" + screen.filePath, screen.stateText.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** Job 11: the DB screen inserts a row each launch and updates the first one. */
    @Test
    public void daoScreenWritesDownloadTable() throws Exception {
        DownloadDao2 dao = new DownloadDao2(new DbHelper2(RuntimeEnvironment.getApplication()));
        dao.getAll();
        Robolectric.buildActivity(TestDaoActivity.class).setup();
        // One 5 s deadline covers both waits, so a slow first launch leaves less time for the
        // second.
        long end = System.currentTimeMillis() + 5000;
        while (dao.getAll().size() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The second launch is started only after the first row exists, so the rows appear in
        // launch order.
        Robolectric.buildActivity(TestDaoActivity.class).setup();
        while (dao.getAll().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<DownloadBean2> rows = dao.getAll();
        assertEquals(2, rows.size());
        // The second row carries url-1, and the first row's takeTimeMs is 12 while the second's is
        // 23, which reflects the update made to the first row.
        assertEquals("url-1", rows.get(1).url);
        assertEquals(12, rows.get(0).takeTimeMs);
        assertEquals(23, rows.get(1).takeTimeMs);
    }
}
