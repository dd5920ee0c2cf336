/*
 * Exercises the streaming player under Robolectric against an LsServerStandIn. setUp points the
 * session's area access at the LS stream port and the control port at its HTTP port, then
 * initialises StreamFactory. Most tests build a protocol-2 player through startProtocol2Player,
 * connect it, give its view a surface and feed it video and audio from the LS. They then check the
 * listener events in events, rendered frames, played audio and the messages the LS received.
 * tearDown stops the player and resets the singletons it shares with later tests.
 */
package com.draletro.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.adapter.moon.MoonConnection;
import com.draletro.adapter.xrtc.base.VRTCPlayerView;
import com.draletro.adapter.xrtc.base.VRTCRenderView;
import com.draletro.adapter.xrtc.full.VRTCFullConnection;
import com.draletro.core.common.exception.LightException;
import com.draletro.core.controlstreamer.ControlMessageFactory;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.network.api.state.NetworkState;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.binding.audio.AudioStatusManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.gamepadcontroller.GamePadInput;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.ui.StreamView;
import com.draletro.play.utils.FrameCaptureManager;
import com.draletro.player.network.LsNetworkConnection;
import com.draletro.player.network.ScanCodeControlNetwork;
import com.draletro.player.network.http.NvHttp;
import com.google.gson.Gson;
import com.limelight.lightstream.server.LsServerStandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class StreamSessionTest {
    private LsServerStandIn ls;
    private Activity activity;
    /**
     * Filled from the connection's threads by the listener in startProtocol2Player; tests assert
     * on the order, e.g. delay before connected.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ls = new LsServerStandIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataCenter.getInstance().getAppInfo().appContext = RuntimeEnvironment.getApplication();
        // A minimal area reply naming the loopback address and the LS stream port, applied to the
        // session so the stream connects to the LS.
        AreaAccessInfo.BodyBean area = new Gson().fromJson("{\"access_info\":{\"access_ipv4_address\":\"127.0.0.1\","
                + "\"access_ipv4_port\":" + ls.getStreamPort() + "}}", AreaAccessInfo.BodyBean.class);
        DataCenter.getInstance().getSessionInfo().applyAreaAccess(area);
        DataCenter.getInstance().getStreamSettings().init();
        // Control calls use the LS HTTP port, which is separate from the stream port above.
        DataCenter.getInstance().getStreamSettings().ctrlPort = ls.getHttpPort();
        StreamFactory.init();
    }

    @After
    public void tearDown() throws Exception {
        // The player stops before the binding and factory it uses are released, and the LS closes
        // only after that.
        PlayerManager.getInstance().stop();
        PlayerManager.releaseInstance();
        VideoBinding.getInstance().release();
        StreamFactory.release();
        ls.close();
        DataCenter.resetInstance();
        AudioStatusManager.getInstance().clearCallback();
        PlayConfig.getInstance().reset();
        // Puts the flow back to init, since several tests force playing.
        GameFlowManager.getInstance().switchTo(GameFlowState.init, null);
    }

    @Test
    public void protocolSettingPicksTheStreamStack() {
        DataCenter.getInstance().getAppInfo().setStreamProtocol(2);
        assertTrue(StreamFactory.createConnection() instanceof MoonConnection);
        assertTrue(StreamFactory.createPlayerView() instanceof com.draletro.player.view.PlayerView);
        assertTrue(StreamFactory.createStreamView(activity) instanceof StreamView);

        // A fresh factory, plus RtcConfig loading the RTC classes, is needed before protocol 1 can
        // yield the VRTC stack.
        StreamFactory.release();
        StreamFactory.init();
        RtcConfig.loadRtcClass();
        DataCenter.getInstance().getAppInfo().setStreamProtocol(1);
        assertTrue(StreamFactory.createConnection() instanceof VRTCFullConnection);
        assertTrue(StreamFactory.createPlayerView() instanceof VRTCPlayerView);
        assertTrue(StreamFactory.createStreamView(activity) instanceof VRTCRenderView);
    }

    @Test
    public void unknownProtocolIsRefused() {
        RtcConfig.loadRtcClass();
        // Protocol 5 matches neither stack, so createConnection must throw
        // IllegalArgumentException.
        DataCenter.getInstance().getAppInfo().setStreamProtocol(5);
        try {
            StreamFactory.createConnection();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void nativeBridgeSessionConnectsAndShowsFirstFrame() throws Exception {
        List<Long> rendered = new CopyOnWriteArrayList<>();
        AppListenerHelper.getInstance().addFrameRenderedListener((frameId, time) -> rendered.add(frameId));
        List<Integer> played = new CopyOnWriteArrayList<>();
        // Robolectric reports each buffer written to an AudioTrack; its length shows that audio
        // reached the output.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.length));
        LightPlayView view = startProtocol2Player();
        // Connecting launches the session on the LS, recorded as its only call so far.
        PlayerManager.getInstance().startConnect();
        waitFor(() -> events.contains("connected"));
        assertEquals("[launch]", ls.calls.toString());

        // Frames are rendered onto the view's surface, so the surface is created before the first
        // frame is sent.
        createSurface(view.getStreamView());
        ls.send(LsServerStandIn.VIDEO, new byte[]{0, 0, 0, 1, 0x65});
        waitFor(() -> events.contains("rendered"));
        // Connecting gives delay and connected, and the first frame gives firstFrame and then
        // rendered.
        assertEquals("[delay, connected, firstFrame, rendered]", events.toString());

        // while frames come, each one shown is an event and a due capture gets a frame
        List<Bitmap> captured = new CopyOnWriteArrayList<>();
        FrameCaptureManager.getInstance().capture(captured::add);
        // A second frame: rendered frame ids become 1 and 2, and the capture requested just before
        // gets one bitmap.
        ls.send(LsServerStandIn.VIDEO, new byte[]{0, 0, 0, 1, 0x41});
        waitFor(() -> captured.size() == 1);
        assertEquals("[1, 2]", rendered.toString());

        GameFlowManager.getInstance().switchTo(GameFlowState.playing, null);
        // A 960-byte audio frame sent after switching to playing; the wait ends once one
        // AudioTrack write is seen.
        ls.send(LsServerStandIn.AUDIO, new byte[960]);
        waitFor(() -> played.size() == 1);

        // play() on a started player goes on playing: its renderers stay
        com.draletro.player.view.PlayerView player = new com.draletro.player.view.PlayerView();
        // Reuses the binding the session above already started.
        assertTrue(player.startPlayback(new PlayPreferences(), VideoBinding.getInstance(), null, null));
        player.play();
        assertTrue(player.videoRenderer != null && player.audioRenderer != null);
    }

    @Test
    public void clientFramesReachTheLsAndPauseHoldsVideoAndSound() throws Exception {
        List<Integer> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.length));
        LightPlayView view = startProtocol2Player();
        PlayerManager.getInstance().startConnect();
        waitFor(() -> events.contains("connected"));
        createSurface(view.getStreamView());
        GameFlowManager.getInstance().switchTo(GameFlowState.playing, null);
        // The status is brought up to date and the looper drained before the callback is set, so
        // audioStates holds only the pause and resume changes: false, then true.
        AudioStatusManager.getInstance().updateAudioStatus();
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> audioStates = new CopyOnWriteArrayList<>();
        AudioStatusManager.getInstance().setCallback(audioStates::add);
        // The ping bytes are later compared with the payload of the first message the LS received.
        byte[] ping = ControlMessageFactory.createPingMessage(7);
        PlayerManager.getInstance().getController().send(ping);
        PlayerManager.getInstance().getController().sendGameData(new byte[]{9});
        PlayerManager.getInstance().getController().sendGear((short) 1, (short) 0);
        new GamePadInput().sendKeyboardInput((short) 66, (byte) 3, (byte) 0);
        PlayerManager.getInstance().pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the four client messages plus the pause message before sending media.
        waitFor(() -> ls.received.size() == 5);
        ls.send(LsServerStandIn.VIDEO, new byte[]{0, 0, 0, 1, 0x65});
        ls.send(LsServerStandIn.AUDIO, new byte[960]);
        // A fixed sleep rather than waitFor, because the check is that nothing happens: no render
        // event and no audio while paused.
        Thread.sleep(300);
        assertEquals("[delay, connected]", events.toString());
        assertTrue(played.isEmpty());

        // After resume the same kind of frames render and play, and the LS receives a sixth
        // message.
        PlayerManager.getInstance().resume(true);
        ls.send(LsServerStandIn.VIDEO, new byte[]{0, 0, 0, 1, 0x65});
        ls.send(LsServerStandIn.AUDIO, new byte[960]);
        waitFor(() -> events.contains("rendered") && played.size() == 1);
        assertEquals("[false, true]", audioStates.toString());
        List<Byte> kinds = new java.util.ArrayList<>();
        ls.received.forEach(frame -> kinds.add(frame[0][0]));
        // The first byte of each received message, in send order: ping, game data, gear, keyboard,
        // pause, resume.
        assertEquals("[3, 4, 6, 5, 7, 8]", kinds.toString());
        assertArrayEquals(ping, ls.received.get(0)[1]);
    }

    @Test
    public void lostStreamReconnectsOnNetworkChange() throws Exception {
        startProtocol2Player();
        PlayerManager.getInstance().startConnect();
        waitFor(() -> events.contains("connected"));
        // Dropping the client makes the player report disconnected; it does not reconnect until
        // the network change event.
        ls.dropClient();
        waitFor(() -> events.contains("disconnected"));

        EventBus2.getInstance().post(new NetworkChangedEvent(NetworkState.NETWORK_WIFI));
        // Requires a connected event later than the disconnect, and a second hello and launch on
        // the LS.
        waitFor(() -> events.lastIndexOf("connected") > events.indexOf("disconnected"));
        waitFor(() -> ls.hellos.size() == 2);
        assertEquals("[launch, launch]", ls.calls.toString());
    }

    @Test
    public void connectWithoutStreamFailsAndLetsTheNextReconnectThrough() throws Exception {
        startProtocol2Player();
        // With the factory released there is no connection, so startConnect reports failed.
        StreamFactory.release();
        PlayerManager.getInstance().startConnect();
        waitFor(() -> events.contains("failed"));
        // A connection is recreated before reconnect(false), which must not be blocked by the
        // earlier failure.
        StreamFactory.init();
        StreamFactory.createConnection();
        assertTrue(PlayerManager.getInstance().reconnect(false));
        waitFor(() -> events.contains("connected"));
    }

    @Test
    public void scanCodeLinkConnectsDirectly() throws Exception {
        // The link takes its address from PlayConfig and starts from a reset stream config.
        PlayConfig.getInstance().setAddress("127.0.0.1");
        DataCenter.getInstance().getStreamConfig().reset();
        ScanCodeControlNetwork link = new ScanCodeControlNetwork();
        link.connect();
        waitFor(() -> ls.hellos.size() == 1);
        // Connected means the LS saw one hello and the static state reached CONNECTED.
        waitFor(() -> ScanCodeControlNetwork.getConnectionState() == LsNetworkConnection.ConnectState.CONNECTED);
        link.disconnect();
    }

    @Test
    public void playerRefusesDeviceWithoutAvcDecoder() {
        DataCenter.getInstance().getAppInfo().setStreamProtocol(2);
        VideoBinding.getInstance().init(activity);
        com.draletro.player.view.PlayerView player = new com.draletro.player.view.PlayerView();
        // This test registers no AVC decoder, so startPlayback returns false.
        assertFalse(player.startPlayback(new PlayPreferences(), VideoBinding.getInstance(), null, null));
    }

    @Test
    public void lsCallWithoutAddressFails() throws Exception {
        try {
            new NvHttp().postJson("", "{}");
            fail();
        } catch (LightException expected) {
        }
    }

    /**
     * A hardware AVC decoder with surface output at 1280x720, so startPlayback can find one.
     */
    private LightPlayView startProtocol2Player() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setIsSoftwareOnly(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        DataCenter.getInstance().getAppInfo().setStreamProtocol(2);
        PlayConfig.getInstance().setAddress("127.0.0.1");
        StreamFactory.createConnection();
        // Preferences come from the stored set named "game".
        PlayerManager.getInstance().applyPreferences(PlayPreferences.loadPreference("game"));
        PlayerManager.getInstance().setStreamListener(new LsNetworkConnection.StreamListener() {
            @Override
            public void onConnectFailed() {
                events.add("failed");
            }

            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onFirstFrame() {
                events.add("firstFrame");
            }

            @Override
            public void onFrameRendered() {
                events.add("rendered");
            }

            @Override
            public void onConnectDelay(long l) {
                events.add("delay");
            }
        });
        // Init, bind to the new view, then prepare, in that order; the returned view still needs a
        // surface before frames render.
        LightPlayView view = new LightPlayView(activity);
        VideoBinding.getInstance().init(activity);
        VideoBinding.getInstance().bind(view, activity);
        VideoBinding.getInstance().prepare();
        return view;
    }

    /**
     * Robolectric does not create surfaces on its own, so each registered callback is told
     * surfaceCreated by hand.
     */
    private static void createSurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Unlike SdkFlowTest's waitFor, this one fails the test with "timed out" when the
        // condition never holds.
        assertTrue("timed out", done.getAsBoolean());
    }
}
