/*
 * Covers the YiKe SDK session from the host's side: start, engine settings, status relay, frame
 * capture, release, the memory limit, receiver and network wiring, and manual download control.
 * setUp builds a real SDK instance on a bare activity, records every init and status callback as
 * text in one list, and reaches the internal presenter through YiKeImpl. Each test serves its SDK
 * config from a LocalFiles server via start(). tearDown stops that server and unregisters the
 * engine receiver so the next test starts clean.
 */
package com.telderex.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;

import com.belsaren.tools.NetworkStateManager;
import com.draletro.core.receiver.LightPlayToolReceiver;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.config.PlayConfig;
import com.growingio.android.sdk.collection.GrowingIO;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.entity.GameApk;
import com.telderex.micro.download.LocalFiles;
import com.telderex.micro.presenter.GamePresenter;
import com.telderex.micro.presenter.SessionState;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YiKeSessionTest {
    private LocalFiles server;
    private YiKe yike;
    private GamePresenter presenter;
    /**
     * A thread-safe list, because SDK callbacks can arrive off the test thread while assertions
     * read it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalFiles();
        EventTrack.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        yike = YiKeManager.createYiKeInstance(activity);
        Bundle init = new Bundle();
        init.putString("appId", "app");
        init.putString("accessKey", "key");
        // Only the init code is recorded, as "init " plus the code.
        yike.init(activity, init, (code, msg) -> results.add("init " + code));
        // Only the status code is recorded; the report, exit and extras arguments are dropped.
        yike.setOnStatusListener((code, report, exit, extras) -> results.add("status " + code));
        presenter = (GamePresenter) ((YiKeImpl) yike).presenter;
    }

    @After
    public void tearDown() {
        server.stop();
        // The engine stays initialized between tests; its receiver belongs to this test's app
        LightPlayToolReceiver.unregister();
    }

    private void start(String config) throws Exception {
        // Wraps the given sdk_config in a response body with return code 0, so each test only
        // supplies the config part.
        server.files.put("/sdk_config", ("{ret:{code:0},body:{sdk_config:" + config + "}}").getBytes());
        Bundle params = new Bundle();
        params.putString("sdkConfigUrl", server.url("/sdk_config"));
        // The game id is "1001"; the config address is passed in the start parameters.
        yike.start("1001", params);
    }

    @Test
    public void startConfiguresTheEngineAndRelaysItsStatuses() throws Exception {
        start("{StreamParams:{resolution:2,FPS:30,videoLevel:3},RunningLimit:{MemoryLimit:0}}");
        // resolution 2 is expected to become the quality at index 2, and the test waits for it
        // because the config is fetched asynchronously.
        LocalFiles.await(() -> presenter.lightPlay.getQuality() == PlayQualityLevel.values()[2]);
        assertEquals("init 0", results.get(0));
        assertEquals(PlayQualityLevel.values()[2], presenter.lightPlay.getQuality());
        // FPS 30 maps to the F30 frame rate.
        assertEquals(PlayFrameRate.F30, presenter.lightPlay.getFrameRate());

        // The engine has no area address on this machine: its auth error reaches the host as a status
        LocalFiles.await(() -> results.contains("status 1001"));
        assertTrue(results.toString(), results.contains("status 1001"));
        // videoLevel 3 becomes the bit rate at index 3.
        assertEquals(PlayBitRate.values()[3], presenter.lightPlay.getBitRate());

        // no frame arrives from the engine here: the capture ends with code 2 after 200 ms
        yike.captureFrame((code, bitmap) -> results.add("capture " + code + " " + bitmap));
        // The capture callback receives code 2 and a null bitmap, which shows it as the text
        // "null".
        LocalFiles.await(() -> results.contains("capture 2 null"));
        assertTrue(results.toString(), results.contains("capture 2 null"));
        assertTrue(yike.getRTInfo().containsKey("frameWidth"));

        // Release is pointed at the local server so that it does not try to reach a real address.
        PlayConfig.getInstance().setReleaseAreaUrl(server.url("/release"));
        yike.release();
        // After release the presenter has no engine left.
        assertEquals(null, presenter.lightPlay);
    }

    @Test
    public void deviceBelowTheMemoryLimitIsRefused() throws Exception {
        // A memory limit of 100000000 is above what the test device reports, so start must stop
        // with status 2588.
        start("{RunningLimit:{MemoryLimit:100000000}}");
        LocalFiles.await(() -> results.contains("status 2588"));
        // Status 1001 must be absent, which shows the refusal happens before the engine tries to
        // authenticate.
        assertTrue(results.toString(), results.contains("status 2588") && !results.contains("status 1001"));
    }

    @Test
    public void initRegistersTheDownloadReceiverAndNetworkMonitor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The action is package-scoped, so it only reaches a receiver registered by init in this
        // app; downloaded is 500 of a size of 900.
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".action.downloadcomponent.downloaded")
                .setPackage(activity.getPackageName()).putExtra("downloaded", 500L).putExtra("size", 900L));
        shadowOf(Looper.getMainLooper()).idle();
        // One progress broadcast is enough to mark the download as started and to record 500 as
        // the last count.
        assertTrue(presenter.downloadState.started);
        assertEquals(500L, presenter.downloadState.lastDownloaded);

        // Collection is turned on before the network change so its events are recorded.
        GrowingIO.getInstance().enableDataCollect();
        assertTrue(NetworkStateManager.getInstance(activity).listeners.contains(presenter.networkMonitor.networkListener));
        // Type 1 is expected to produce net_wifi followed by net_recovery as the last two tracked
        // events.
        presenter.networkMonitor.networkListener.onNetworkTypeChanged(1);
        List<String> tracked = GrowingIO.getInstance().trackedEvents;
        assertEquals("[net_wifi, net_recovery]", tracked.subList(tracked.size() - 2, tracked.size()).toString());

        // release unregisters the receiver
        yike.release();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(activity.getPackageName() + ".action.downloadcomponent.downloaded")).isEmpty());
    }

    @Test
    public void manualDownloadControlRunsTheGameApkDownload() throws Exception {
        // A 64 KiB body is served so the download produces progress statuses as well as a result.
        server.files.put("/game.apk", new byte[64 * 1024]);
        GameApk apk = new GameApk();
        apk.setApkUrl(server.url("/game.apk"));
        apk.setPackageName("com.example.game");
        ((SessionState) presenter.gameSource).gameApk = apk;
        presenter.downloader.prepare(apk, null, true);

        yike.startDownload();
        LocalFiles.await(() -> results.contains("status 2582"));
        // Starting emits 2581 and then 2582.
        assertTrue(results.toString(), results.contains("status 2581") && results.contains("status 2582"));
        yike.pauseDownload();
        yike.onRequestDownNowComplete();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and then completing the down-now request brings a second 2582, so exactly two
        // are counted.
        assertEquals(2, results.stream().filter("status 2582"::equals).count());
    }
}
