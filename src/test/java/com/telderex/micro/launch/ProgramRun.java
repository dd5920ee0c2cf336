/*
 * Runs the whole app in one Robolectric test, the way a device would, against local servers, and
 * prints what each screen shows instead of asserting. run starts the servers, serves an sdk config
 * with stream protocol 2, adds a hardware AVC decoder and an audio listener, then clicks the
 * launcher's run button and starts each activity it opens. start idles each screen and, once the
 * LS server has a client, plays one streamTurn per pass. The static fields carry stream state
 * between these helpers and the render and audio callbacks, and the totals are printed at the end.
 */
package com.telderex.micro.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayMode;
import com.draletro.play.gamepadcontroller.GamePadInput;
import com.google.gson.Gson;
import com.limelight.lightstream.server.LsServerStandIn;
import com.sun.net.httpserver.HttpServer;
import com.draletro.server.GameServerStandIn;
import com.telderex.micro.R;
import com.telderex.micro.event.EventReporter;
import com.telderex.micro.presenter.CloudConfigLoader;
import com.telderex.micro.server.AppConfigServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the program the way a device would, with the stand-in servers of stubs/ on this machine:
 * the manifest's launcher activity, its run button, then the screens it opens, printing what
 * each shows. Run: mvn -B test -Dtest=ProgramRun
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramRun {

    /**
     * Names for the frame kinds that the LS server records, indexed by a frame's first byte. Index
     * 0 has no name.
     */
    static final String[] KINDS = {"", "VIDEO", "AUDIO", "CONTROL", "GAME_DATA", "PAD", "AXIS", "PAUSE", "RESUME"};
    /**
     * Set in run before any activity starts. start reads it and checks it for null.
     */
    static LsServerStandIn stream;
    /**
     * Goes up by one on each start pass once the LS server has seen a hello. It is never reset, so
     * turns carry on across the activities started in sequence.
     */
    static int streamTurns;
    /**
     * Written by streamTurn and read by the render listener. It is volatile so the listener sees
     * the current value.
     */
    static volatile boolean paused;
    /**
     * Index 0 counts frames rendered while the stream is not paused, and index 1 counts frames
     * rendered while it is paused.
     */
    static final AtomicInteger[] rendered = {new AtomicInteger(), new AtomicInteger()};
    static final AtomicInteger played = new AtomicInteger();
    static final List<String> captured = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // The port comes from the manifest's MICRO_GAME_CONFIG_URL meta-data, so the config server
        // listens where the built app looks.
        int appConfigPort = Uri.parse(info.metaData.getString("MICRO_GAME_CONFIG_URL")).getPort();
        GameServerStandIn gameServer = new GameServerStandIn();
        AppConfigServerStandIn configServer = new AppConfigServerStandIn(appConfigPort, gameServer.getConfigUrl());
        System.setProperty(CloudConfigManager2.CONFIG_URL_PROPERTY, gameServer.getConfigUrl());
        EventReporter.tracker.reporter.url = gameServer.getBaseUrl() + "/report";
        // The game's stream settings (the micro SDK config) ask for stream protocol 2, the path
        // that runs on the stand-ins; protocol 1 needs the native stream library.
        JSONObject sdkConfig = new JSONObject(new Gson().toJson(new CloudConfigLoader(null, "http://127.0.0.1:1/", null).compute()));
        sdkConfig.getJSONObject("StreamParams").put("stream", 2);
        // Port 0 lets the system pick a free loopback port. It is read back below to build
        // sdkConfigURL.
        HttpServer sdkConfigServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The reply wraps the config as {"ret":{"code":0},"body":{"sdk_config":...}}. The same
        // body is sent for every path.
        byte[] body = new JSONObject().put("ret", new JSONObject().put("code", 0))
                .put("body", new JSONObject().put("sdk_config", sdkConfig)).toString().getBytes(StandardCharsets.UTF_8);
        sdkConfigServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sdkConfigServer.start();
        // The first user group's sdkConfigURL is pointed at this server before the launcher
        // starts.
        configServer.appConfig.getJSONArray("userGroup").getJSONObject(0)
                .put("sdkConfigURL", "http://127.0.0.1:" + sdkConfigServer.getAddress().getPort() + "/sdk_config");
        // The device's hardware H.264 decoder, which the player needs to start.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("run.avc.decoder")
                .setIsSoftwareOnly(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // The LS streaming server the allocated area points at.
        LsServerStandIn ls = new LsServerStandIn();
        gameServer.lsPort = ls.getStreamPort();
        stream = ls;
        // Every buffer written to an AudioTrack adds its length to played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher gets 500 ms. Each later screen gets 5 s, or less if it finishes first.
            Activity launcher = start(launch, 500);
            launcher.findViewById(R.id.bt_run).performClick();
            Intent next;
            // Every screen may start others, and each queued intent is returned once. The loop
            // ends when no start is left.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                Activity shown = start(next, 5000);
                // The first game screen goes to the small window; a tap on it returns to the game.
                if (shown instanceof GameActivity && !next.hasExtra("launchFromSWindow")) {
                    smallWindow((GameActivity) shown);
                }
            }
            Map<String, Integer> kinds = new TreeMap<>();
            // The first byte of a frame's first part picks its kind name. TreeMap prints the
            // counts in name order.
            ls.received.forEach(frame -> kinds.merge(KINDS[frame[0][0]], 1, Integer::sum));
            System.out.println("== LS stand-in: calls " + ls.calls + ", streams " + ls.hellos.size() + ", client frames " + kinds);
            System.out.println("== stream: frames rendered " + rendered[0] + " (while paused " + rendered[1]
                    + "), audio bytes played " + played + ", captures " + captured);
        } finally {
            // The servers are stopped even when a screen throws.
            sdkConfigServer.stop(0);
            ls.close();
            configServer.stop();
            gameServer.stop();
        }
    }

    /**
     * Builds the activity the intent names and runs it for up to runMs of wall time. Each pass
     * advances the main looper by 50 ms and sleeps 50 ms so server threads can progress. Each pass
     * also gives newly shown SurfaceViews their surface and, once the LS server has a hello, plays
     * the next stream turn. The visible views are printed at the end.
     */
    static Activity start(Intent intent, long runMs) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long end = System.currentTimeMillis() + runMs;
        Set<SurfaceView> surfaces = new HashSet<>();
        while (System.currentTimeMillis() < end && !activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            createSurfaces(activity.getWindow().getDecorView(), surfaces);
            if (stream != null && !stream.hellos.isEmpty()) {
                streamTurn(streamTurns++);
            }
            Thread.sleep(50);
        }
        System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ", false);
        return activity;
    }

    /**
     * One turn of the running stream: from the turn after the player has connected the server
     * sends a video unit and an audio frame each turn; the host captures a frame, switches the
     * bit rate, sends text, game data and a key, pauses, resumes and switches the play mode.
     */
    static void streamTurn(int turn) {
        ILightPlay play = APIFactory.createILightPlay();
        // Turn 1 sends the control notice and sets the render listener before any video counts
        // toward rendered.
        if (turn == 1) {
            // The game host's control notice "ready render" (head 2049, packet 33).
            stream.send(LsServerStandIn.CONTROL, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putShort((short) 2049).putShort((short) 4).putInt(33).array());
            // Each rendered frame is counted in the slot chosen by the paused flag at that moment.
            play.setOnFrameRenderedListener((frameId, time) -> rendered[paused ? 1 : 0].incrementAndGet());
        }
        if (turn >= 1) {
            stream.send(LsServerStandIn.VIDEO, new byte[]{0, 0, 0, 1, 0x65});
            stream.send(LsServerStandIn.AUDIO, new byte[960]);
        }
        // Turns are at least 50 ms of wall time apart, so turn 8 comes at least 400 ms after the
        // first hello. Turn 12 comes at least 600 ms after it, and turn 20 at least 1 s.
        if (turn == 8) {
            play.captureFrame(bitmap -> captured.add(bitmap.getWidth() + "x" + bitmap.getHeight()));
        } else if (turn == 12) {
            play.setBitRateEnum(PlayBitRate.MIDDLE);
            play.sendPasteData("hello");
            play.sendGameData(new byte[]{1, 2});
            new GamePadInput().sendKeyboardInput((short) 66, (byte) 3, (byte) 0);
            play.pauseStream();
            // The flag is set after pauseStream. Frames rendered from here until turn 20 land in
            // rendered[1].
            paused = true;
        } else if (turn == 20) {
            paused = false;
            play.resumeStream();
        } else if (turn == 26) {
            play.setSupportPlayMode(Arrays.asList(PlayMode.Watch));
        }
    }

    /** The settings panel's small-window button, the window for three seconds, then a tap on it. */
    static void smallWindow(GameActivity game) throws Exception {
        // The overlay permission is granted so that the small window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        game.settingPanel.rootView.findViewById(R.id.small_window_click).performClick();
        Set<SurfaceView> surfaces = new HashSet<>();
        // 60 passes of 50 ms each give about three seconds for the window to run.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            createSurfaces(game.floatWindow.rootView, surfaces);
            Thread.sleep(50);
        }
        System.out.println("== GameFloatWindow (LS calls " + stream.calls + ")");
        print(game.floatWindow.rootView, "  ", false);
        View mask = game.floatWindow.rootView.findViewById(R.id.mask_view);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A DOWN then an UP at (10, 10) on the mask is the tap that returns to the game
            // screen.
            mask.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
        }
    }

    /** The window gives each shown SurfaceView its surface once. */
    static void createSurfaces(View view, Set<SurfaceView> created) {
        // created.add returns false for a view already handled, so the callbacks fire only once
        // per SurfaceView. Only shown views count, so a view that becomes visible later gets its
        // surface on a later pass.
        if (view instanceof SurfaceView && view.isShown() && created.add((SurfaceView) view)) {
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(((SurfaceView) view).getHolder());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i), created);
            }
        }
    }

    /**
     * Skips invisible views along with their subtrees. TextViews with text print that text. Other
     * views print only when they have a named id or sit inside a view that has one, and
     * indentation deepens only below named views.
     */
    static void print(View view, String indent, boolean inside) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An entry name is looked up only for ids whose top byte is 0x7f. Any other id leaves the
        // name empty.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (!name.isEmpty() || inside) {
            System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")");
        }
        inside |= !name.isEmpty();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (inside ? "  " : ""), inside);
            }
        }
    }
}
