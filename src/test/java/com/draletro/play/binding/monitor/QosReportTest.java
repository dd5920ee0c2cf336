/*
 * Checks the quality reports sent once a stream session starts. Lag detail files left in the files
 * dir's lagged_detail folder are uploaded to /qos/detail and then deleted, and a period report
 * goes to /qos/period. setUp adds uuid 1001 to the server's qosDetailUuids, writes two detail
 * files, points config at the server and initialises the SDK, waiting for a config address. Its
 * waitFor fails with "timed out" when the condition never holds, so a missing report fails at the
 * wait itself.
 */
package com.draletro.play.binding.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.server.GameServerStandIn;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QosReportTest {
    private GameServerStandIn server;
    private ILightPlay play;
    private File detailDir;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn();
        server.qosDetailUuids.add(1001);
        System.setProperty(CloudConfigManager2.CONFIG_URL_PROPERTY, server.getConfigUrl());
        detailDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lagged_detail");
        detailDir.mkdirs();
        // Each file holds a JSON line of base info and then a JSON array of lag entries. The
        // upload expected below carries the values of the file whose name ends in 1.
        write("detail_1000000000000", "{\"baseInfo\":{\"codec\":\"h264\"}}\n[{\"mLevel\":2,\"mDurationMs\":300}]");
        write("detail_1000000000001", "{\"baseInfo\":{\"codec\":\"h265\"}}\n[{\"mLevel\":1,\"mDurationMs\":150}]");
        Bundle params = new Bundle();
        params.putString("appId", "app-test");
        params.putString("accessKey", "key-test");
        params.putString("bizId", "lightplay_sdk_android");
        params.putString("uuid", "1001");
        params.putString("token", "user-token");
        play = APIFactory.createILightPlay();
        play.initSDK(RuntimeEnvironment.getApplication(), params);
        waitFor(() -> CloudConfigManager2.getInstance().getAddress() != null);
    }

    @After
    public void tearDown() {
        MonitorManager.getInstance().release();
        play.release();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(CloudConfigManager2.CONFIG_URL_PROPERTY);
    }

    @Test
    public void streamSessionReportsPeriodAndPreviousLagDetails() throws Exception {
        MonitorManager.getInstance().start();
        waitFor(() -> !server.on("/qos/detail").isEmpty());
        String detail = server.on("/qos/detail").get(0).text();
        // The upload must include 4800001 plus the h265 codec and the 150 duration from the file
        // ending in 1; the h264 file's values are not checked.
        assertTrue(detail, detail.contains("4800001") && detail.contains("h265") && detail.contains("150"));
        // Afterwards exactly one file remains and its name is neither of the two written, so both
        // old files were removed and a different one exists.
        waitFor(() -> detailDir.list().length == 1);
        assertTrue(Arrays.toString(detailDir.list()), !detailDir.list()[0].startsWith("detail_100000000000"));

        // Advances the main-looper clock past 60 seconds so the period report is sent without a
        // real-time wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> !server.on("/qos/period").isEmpty());
        assertTrue(server.on("/qos/period").get(0).text().contains("4800000"));
    }

    @Test
    public void emptyPreviousDetailFileIsStillCleaned() throws Exception {
        // Empties the file ending in 1; start must still remove both old files, leaving a single
        // file in the folder.
        write("detail_1000000000001", "");
        MonitorManager.getInstance().start();
        waitFor(() -> detailDir.list().length == 1);
    }

    /** On a first run, with no cached config, the platform report follows the server copy. */
    @Test
    public void platformReportGoesToTheServerCopysAddress() throws Exception {
        // The target becomes the server copy's address only after the config fetch finishes, so
        // the test waits for it before going online.
        waitFor(() -> QualityReportManager.getInstance().getPlatformReportTarget().equals(server.getBaseUrl() + "/qos/period"));
        QualityReportManager.getInstance().getReporter().setStreamOnline(true);
        Thread.sleep(1100);
        // the stream going offline sends the report of the period so far (over one second)
        QualityReportManager.getInstance().getReporter().setStreamOnline(false);
        waitFor(() -> !server.on("/qos/period").isEmpty());
        assertTrue(server.on("/qos/period").get(0).text().contains("4800000"));
    }

    /**
     * Writes text to a file in the detail folder, replacing any file of that name.
     */
    private void write(String name, String text) throws Exception {
        try (FileWriter writer = new FileWriter(new File(detailDir, name))) {
            writer.write(text);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
