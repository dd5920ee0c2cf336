/*
 * Runs the SDK end to end under Robolectric against GameServerStandIn. Each test gets a new
 * server, whose config URL is handed over through a system property, plus a registered hardware
 * AVC decoder and an ILightPlay initialised with fixed credentials. setUp then waits until the
 * cloud config has an address. Tests drive prepare, startPlay, settings, release and debug
 * commands, then check the server's recorded requests, the listener events collected in events,
 * and the shared singletons DataCenter, GameFlowManager and StreamFactory.
 */
package com.draletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.draletro.adapter.contract.StreamFactory;
import com.draletro.adapter.moon.MoonConnection;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.server.GameServerStandIn;
import com.limelight.lightstream.server.LsServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkFlowTest {
    private GameServerStandIn server;
    private ILightPlay play;
    /**
     * Listener callbacks may arrive off the test thread, hence the copy-on-write list; entries
     * read "prepared" or "error <code>".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Polls for up to five seconds and drains the main looper between checks so posted callbacks
     * run; it does not fail on timeout, so the assertions after it report the failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last drain, so work posted just as the condition turned true still runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared by setUp and the crash test; the accessKey shows up in the config request and the
     * appId shows up as appid in reports.
     */
    static Bundle initParams() {
        Bundle params = new Bundle();
        params.putString("appId", "app-test");
        params.putString("accessKey", "key-test");
        params.putString("bizId", "lightplay_sdk_android");
        params.putString("uuid", "1001");
        params.putString("token", "user-token");
        params.putString("sign", "sign-test");
        params.putLong("timestamp", 1700000000L);
        params.putString("nonce", "nonce-test");
        return params;
    }

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn();
        server.authRequired = true;
        // Set before initSDK so the config fetch that init starts goes to this server.
        System.setProperty(CloudConfigManager2.CONFIG_URL_PROPERTY, server.getConfigUrl());
        // The codec list starts empty in Robolectric; without an AVC decoder, playback set-up
        // refuses the device, as playerRefusesDeviceWithoutAvcDecoder in StreamSessionTest shows.
        android.media.MediaFormat avc = new android.media.MediaFormat();
        avc.setString(android.media.MediaFormat.KEY_MIME, "video/avc");
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder").setIsEncoder(false).setIsSoftwareOnly(false).setIsHardwareAccelerated(true)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(false)
                        .setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        play = APIFactory.createILightPlay();
        play.initSDK(RuntimeEnvironment.getApplication(), initParams());
        // debug mode is process-wide and stays as an earlier session left it
        play.debug_set(com.draletro.core.debug.DebugCommands.DEBUG_OPTION, false, null, null, null);
        // The config arrives asynchronously; the report URL and access calls the tests check come
        // from it.
        waitFor(() -> CloudConfigManager2.getInstance().getAddress() != null);
        play.setOnPreparedListener(() -> events.add("prepared"));
        play.setOnErrorListener((code, reportCode, msg) -> events.add("error " + code));
    }

    @After
    public void tearDown() {
        play.release();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(CloudConfigManager2.CONFIG_URL_PROPERTY);
    }

    @Test
    public void initFetchesConfigForTheAccessKey() {
        assertEquals(GameFlowState.init, GameFlowManager.getInstance().getState());
        assertTrue(server.on("/config").get(0).text().contains("key-test"));
        // The report URL is taken from the fetched config, which points back at this server's
        // /report.
        assertEquals(server.getBaseUrl() + "/report", com.draletro.play.config.PlayConfig.getInstance().getReportUrl());
    }

    @Test
    public void eventsArePostedToTheReportAddress() throws Exception {
        String initEvent = "\"event\":" + ReportCode.CODE_INIT_START.reportCode();
        // Reports are posted asynchronously, so the test waits for one that carries the init event
        // before checking that it also carries the app id.
        waitFor(() -> server.on("/report").stream().anyMatch(r -> r.text().contains(initEvent)));
        assertTrue(server.on("/report").stream().anyMatch(r -> r.text().contains(initEvent) && r.text().contains("\"appid\":\"app-test\"")));
    }

    @Test
    public void networkLossAndDebugCommandsReachTheApp() throws Exception {
        List<String> net = new CopyOnWriteArrayList<>();
        play.setOnNetStatusListener(info -> net.add("delay " + info.delay));
        play.setOnStatusListener((status, v1, v2, code, msg) -> net.add("status " + status));
        // Removing the active network and broadcasting the change should produce a net-status
        // delay of 499 and a network-none status; their order is not checked.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> net.size() >= 2);
        assertTrue(net.contains("delay 499"));
        assertTrue(net.contains("status " + ReportCode.CODE_APP_STATUS_NETWORK_NONE.errCode()));

        // debug_set returns true when it accepts the key; the next line shows that this key writes
        // 3 into the session's areaType, and debug_get with the other key reads back sdkFlowId.
        assertTrue(play.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2002", 3, null, null, null));
        assertEquals(3, DataCenter.getInstance().getSessionInfo().areaType);
        assertEquals(DataCenter.getInstance().getSessionInfo().sdkFlowId, play.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1051"));
    }

    @Test
    public void prepareAllocatesAnArea() throws Exception {
        play.prepare("123");
        waitFor(() -> events.contains("prepared"));
        // Exactly one event, so no error came with the prepare of the numeric id.
        assertEquals("[prepared]", events.toString());
        // The flow id and engine IP come from the server's area allocation reply.
        assertEquals("flow-1", DataCenter.getInstance().getSessionInfo().getFlowId());
        assertEquals("127.0.0.1", DataCenter.getInstance().getSessionInfo().getEngineServerIp());
    }

    @Test
    public void launchTimeoutReportsTheStageReached() throws Exception {
        // Listens on a free loopback port but never replies, so the launch waits at startGsmAndLs.
        java.net.ServerSocket silentLs = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        server.lsPort = silentLs.getLocalPort();
        play.prepare("123");
        waitFor(() -> events.contains("prepared"));
        play.setStreamProtocol(2);
        play.startPlay(new com.draletro.play.api.LightPlayView(RuntimeEnvironment.getApplication()), null);
        waitFor(() -> GameFlowManager.getInstance().isInState(GameFlowState.startGsmAndLs));
        assertEquals(GameFlowState.startGsmAndLs, GameFlowManager.getInstance().getState());
        assertTrue(StreamFactory.getConnection() instanceof MoonConnection);
        // Moves the looper clock forward by the frame timeout, which fires the launch timeout
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(com.draletro.core.api.ApiClient.getFrameTimeout()));
        waitFor(() -> events.size() > 1);
        // the LS never answered, so the launch timeout names the stream connection as not started
        assertEquals("[prepared, error " + ReportCode.CODE_STREAM_TERMINATE_OTHER_CASES.errCode() + "]", events.toString());
        silentLs.close();
        // the failed session's teardown drops its connection: the next one makes its own
        assertNull(StreamFactory.getConnection());
    }

    @Test
    public void settingsApplyAndReleaseSendsASignedRequest() throws Exception {
        play.prepare("123");
        waitFor(() -> events.contains("prepared"));
        play.setQuality(com.draletro.play.api.PlayQualityLevel.P480);
        play.setFrameRate(com.draletro.play.api.PlayFrameRate.F60);
        play.setAudioMute(true);
        // capped to what the (small) test display can show: P360
        assertEquals(640, DataCenter.getInstance().getStreamSettings().resolutionWidth);
        assertEquals(60, DataCenter.getInstance().getStreamSettings().fpsSetting);
        assertTrue(DataCenter.getInstance().getPlayState().isMuted());
        play.release();
        // The release request is sent asynchronously; it carries the flow id and is signed in its
        // query with the access key and a Signature.
        waitFor(() -> !server.on("/v1/api/release").isEmpty());
        GameServerStandIn.Received release = server.on("/v1/api/release").get(0);
        assertTrue(release.text().contains("\"flow_id\":\"flow-1\""));
        assertTrue(release.query.contains("AccessKey=key-test") && release.query.contains("&Signature="));
        // After release the flow is in none; a refused prepare leaves it in init instead.
        assertEquals(GameFlowState.none, GameFlowManager.getInstance().getState());
    }

    @Test
    public void badGameIdIsRefusedWithoutARequest() throws Exception {
        // A non-numeric id is refused locally: the error listener fires, no access request reaches
        // the server, and the flow stays in init.
        play.prepare("abc");
        waitFor(() -> !events.isEmpty());
        assertEquals("[error " + ReportCode.CODE_REQ_GAME_ID_INVAID.errCode() + "]", events.toString());
        assertTrue(server.on("/v1/api/access").isEmpty());
        assertEquals(GameFlowState.init, GameFlowManager.getInstance().getState());
    }

    @Test
    public void playModeSwitchWhilePlayingAsksTheLsToChangeCodec() throws Exception {
        // as in the program's own set-up, the area's access address is the LS
        LsServerStandIn ls = new LsServerStandIn();
        server.lsPort = ls.getHttpPort();
        play.prepare("123");
        waitFor(() -> events.contains("prepared"));
        // Forces the playing state directly, since the mode switch only asks the LS to change
        // codec during play.
        GameFlowManager.getInstance().switchTo(GameFlowState.playing, null);
        play.setSupportPlayMode(java.util.Arrays.asList(com.draletro.play.api.PlayMode.Watch));
        waitFor(() -> DataCenter.getInstance().getSessionInfo().isChangingCodec());
        assertEquals("[v1/ls/signal]", ls.calls.toString());
        assertTrue(DataCenter.getInstance().getSessionInfo().isChangingCodec());
        ls.close();
    }

    @Test
    public void areaErrorReachesTheErrorListener() throws Exception {
        // Game 7 is marked unavailable, so its allocation fails and the server's CODE_NO_RESOURCE
        // reaches the error listener unchanged.
        server.unavailableGames.add(7);
        play.prepare("7");
        waitFor(() -> !events.isEmpty());
        assertEquals("[error " + GameServerStandIn.CODE_NO_RESOURCE + "]", events.toString());
    }

    @Test
    public void aCrashAfterReleaseStillReachesTheHandlerBeneathTheSdk() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<String> reached = new CopyOnWriteArrayList<>();
        // Releasing first lets the next initSDK install the crash handler on top of the test's own
        // recording handler.
        play.release();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached.add(e.getMessage()));
        play.initSDK(RuntimeEnvironment.getApplication(), initParams());
        Thread.UncaughtExceptionHandler sdk = Thread.getDefaultUncaughtExceptionHandler();
        // the app puts its own handler on top, which hands crashes on to the SDK's
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> sdk.uncaughtException(thread, e));
        // This release finds the app's wrapper as the default, not the SDK handler, so the chain
        // is left in place; the crash then goes wrapper, SDK handler, recording handler.
        play.release();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[crash]", reached.toString());
    }
}
