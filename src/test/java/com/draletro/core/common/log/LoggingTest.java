/*
 * Checks that a line written through VIULogger.water lands both in a log file under the folder
 * given to init and in a request to the log upload URL set on PlayConfig. The app context is set
 * on DataCenter and the upload URL on PlayConfig before init. The loop advances Robolectric's
 * clock in 200 ms steps with short real sleeps until both outputs exist or five seconds pass. The
 * logger is released and the server stopped before the assertions run.
 */
package com.draletro.core.common.log;

import static org.junit.Assert.assertTrue;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.FileUtils2;
import com.draletro.server.GameServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void waterLinesGoToTheLogFileAndTheLogServer() throws Exception {
        GameServerStandIn server = new GameServerStandIn();
        DataCenter.getInstance().getAppInfo().setContext(RuntimeEnvironment.getApplication());
        PlayConfig.getInstance().setLogUploadUrl(server.getBaseUrl() + "/log");
        File dir = folder.newFolder("lplogs");
        VIULogger.init(dir.getAbsolutePath());
        VIULogger.water(9, "LoggingTest", "hello log");

        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && (server.on("/log").isEmpty() || logText(dir).isEmpty())) {
            // the writer flushes 100 ms (of the test clock) after a line
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        VIULogger.release();
        server.stop();
        assertTrue(logText(dir).contains("hello log"));
        assertTrue(server.on("/log").get(0).text().contains("hello log"));
        File[] files = dir.listFiles();
        // The file name is a four-digit year, two-digit month and day separated by dots, an
        // underscore, a number, and .log.
        assertTrue(files[0].getName().matches("\\d{4}\\.\\d{2}\\.\\d{2}_\\d+\\.log"));
    }

    /**
     * Returns an empty string while the folder has no file, so the wait loop can poll before the
     * writer creates one.
     */
    private static String logText(File dir) {
        File[] files = dir.listFiles();
        return files == null || files.length == 0 ? "" : FileUtils2.readFile(files[0].getAbsolutePath());
    }
}
