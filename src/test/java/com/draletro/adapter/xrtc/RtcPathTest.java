/*
 * Exercises the RTC adapter path under Robolectric from view to listeners. With stream protocol 1,
 * an inflated LightPlayView hosts a VRTCRenderView. Frames pushed through ProxyVideoSink into
 * VideoRenderView reach VideoEventDispatcher and the frame-rendered listeners. Stats JSON parsed
 * by StatCollector fans out through StatEventListener to a PlayStatsListener, DataCenter and
 * MonitorManager, and DataChannelHub forwards bytes to its channels. These singletons are
 * process-wide, so tearDown clears the hub and the dispatcher's listener; otherwise one test's
 * event list would keep growing during later tests.
 */
package com.draletro.adapter.xrtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.base.VRTCRenderView;
import com.draletro.adapter.xrtc.base.datachannel.BytesDataChannel;
import com.draletro.adapter.xrtc.base.datachannel.DataCallback2;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelHub;
import com.draletro.adapter.xrtc.base.event.StatEventListener;
import com.draletro.adapter.xrtc.base.event.VideoEventDispatcher;
import com.draletro.adapter.xrtc.base.impl.ProxyVideoSink;
import com.draletro.adapter.xrtc.base.impl.VRtcEngineMediator;
import com.draletro.adapter.xrtc.base.impl.VideoRenderView;
import com.draletro.adapter.xrtc.base.stat.StatCollector;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnFrameRenderedListener;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.VideoListener;
import com.telderex.micro.stats.PlayStatsListener;

import io.welvilio.EglBase;
import io.welvilio.VRtcContext;
import io.welvilio.VideoFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtcPathTest {

    @After
    public void tearDown() {
        // Resets the two shared singletons this class registers with, so a later test's traffic
        // does not reach this test's channel or event list.
        DataChannelHub.getInstance().close();
        VideoEventDispatcher.getInstance().setListener(null);
    }

    @Test
    public void playViewHostsRtcStreamViewAndCountsRenderedFrames() {
        // Loads the RTC classes before the view is built; with stream protocol 1 set on the shared
        // app info, inflate() is expected to create a VRTCRenderView as the stream view.
        RtcConfig.loadRtcClass();
        DataCenter.getInstance().getAppInfo().setStreamProtocol(1);
        LightPlayView view = new LightPlayView(Robolectric.buildActivity(Activity.class).setup().get());
        view.inflate();
        assertTrue(view.getStreamView() instanceof VRTCRenderView);

        final List<VideoListener.VideoFrameEvent> videoEvents = new ArrayList<>();
        // A CopyOnWriteArrayList, because the frame-rendered callback may add while the test
        // thread keeps reading its size in the wait loop.
        final List<Long> rendered = new CopyOnWriteArrayList<>();
        VideoEventDispatcher.getInstance().setListener(videoEvents::add);
        AppListenerHelper.getInstance().addFrameRenderedListener((frameId, time) -> rendered.add(frameId));
        VideoRenderView renderer = new VideoRenderView();
        renderer.setView(view.getStreamView());
        renderer.initRenderer(EglBase.create(null, EglBase.CONFIG_PLAIN));
        ProxyVideoSink sink = new ProxyVideoSink();
        // ProxyVideoSink forwards each frame to the renderer's sink. Frames with ids 1 and 2
        // should give two rendered callbacks and two video events, the first being
        // FIRST_VIDEO_FRAME_RENDERED.
        sink.setTarget(renderer.getVideoSink());
        sink.onFrame(new VideoFrame(1280, 720, 1L));
        sink.onFrame(new VideoFrame(1280, 720, 2L));

        // Polls with a two-second wall-clock cap, idling the main looper each pass so posted work
        // runs. The loop exits as soon as both frames are counted, so a hang fails on the
        // assertions instead of blocking.
        long end = System.currentTimeMillis() + 2000;
        while (rendered.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, videoEvents.size());
        assertEquals(VideoListener.VideoFrameEvent.FIRST_VIDEO_FRAME_RENDERED, videoEvents.get(0));
        assertEquals(2, rendered.size());
        renderer.release();
    }

    @Test
    public void statsSnapshotFansOutToSinkStatsAndMonitor() throws Exception {
        // Each stats update is recorded as "type:value1:value2" so the whole sequence is checked
        // with one string comparison.
        final List<String> sink = new ArrayList<>();
        StatEventListener listener = new StatEventListener();
        listener.setSink(new PlayStatsListener() {
            @Override
            public void onStatsUpdate(int type, int value1, int value2, int value3) {
                sink.add(type + ":" + value1 + ":" + value2);
            }

            @Override
            public void onPlayStart(long time) {
            }

            @Override
            public void onPlayStop(int reason) {
            }
        });
        StatCollector collector = new StatCollector();
        // From one full snapshot only two updates reach the sink: type 2 with bitrate 3000 and
        // frame rate 60, and type 4 with audio bitrate 64 and audio frame rate 50. Rtt and width
        // go to DataCenter's stream stats, and rtt also goes to the monitor.
        listener.onStatsUpdated(collector.parse("{\"rtt\":42,\"bitrate\":3000,\"frameRate\":60,"
                + "\"audioBitrate\":64,\"audioFrameRate\":50,\"width\":1280,\"height\":720}"));
        assertEquals("[2:3000:60, 4:64:50]", sink.toString());
        assertEquals(42, DataCenter.getInstance().getStreamStats().rtt);
        assertEquals(1280, DataCenter.getInstance().getStreamStats().videoWidth);
        assertEquals(42, MonitorManager.getInstance().getMonitor().rtt);

        // A snapshot holding only a bitrate adds nothing to the sink, so the size stays 2.
        listener.onStatsUpdated(collector.parse("{\"bitrate\":1}"));
        assertEquals(2, sink.size());
    }

    @Test
    public void decodeCountsAsBlockedWhenFramesArriveButNoneRender() throws Exception {
        StatCollector collector = new StatCollector();
        // The first parse only sets the framesReceived baseline. The second sees 30 new frames (10
        // to 40) with none rendered in between and flags decodeBlocked. After onFrameRendered, the
        // next 30 (40 to 70) are no longer counted as blocked.
        collector.parse("{\"rtt\":1,\"framesReceived\":10}");
        assertTrue(collector.parse("{\"rtt\":1,\"framesReceived\":40}").decodeBlocked);
        collector.onFrameRendered();
        assertFalse(collector.parse("{\"rtt\":1,\"framesReceived\":70}").decodeBlocked);
    }

    @Test
    public void dataChannelSendsTrimmedDataAndDropsHeartbeats() {
        final List<byte[]> sent = new ArrayList<>();
        BytesDataChannel channel = new BytesDataChannel();
        channel.setListener(new DataCallback2<byte[]>() {
            @Override
            public void sendData(byte[] data) {
                sent.add(data);
            }
        });
        DataChannelHub.getInstance().addChannel(channel);
        // Sends four bytes with a length of 3, so the channel's listener gets only the first
        // three. Receiving a zeroed 4-byte buffer then returns false.
        DataChannelHub.getInstance().send(new byte[]{1, 2, 3, 4}, 3);
        assertArrayEquals(new byte[]{1, 2, 3}, sent.get(0));
        assertFalse(channel.receive(new byte[4]));
    }

    @Test
    public void engineEventsReachVideoAndFrameListeners() {
        final List<VideoListener.VideoFrameEvent> videoEvents = new ArrayList<>();
        final List<Long> rendered = new CopyOnWriteArrayList<>();
        VideoEventDispatcher.getInstance().setListener(new VideoListener() {
            @Override
            public void onVideoFrameEvent(VideoFrameEvent event) {
                videoEvents.add(event);
            }
        });
        AppListenerHelper.getInstance().addFrameRenderedListener(new OnFrameRenderedListener() {
            @Override
            public void onFrameRendered(long frameId, long startRenderTime) {
                rendered.add(frameId);
            }
        });
        VRtcEngineMediator mediator = new VRtcEngineMediator();
        // Registers callbacks before the engine reports and unregisters right after. The rendered
        // callback can still arrive later through the main looper, so the wait loop comes after
        // unregistering.
        mediator.registerCallbacks();
        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RECEIVE_FIRST_FRAME, null);
        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RENDER_FIRST_FRAME, null);
        // The render-frame event carries its frame index in the bundle; frameIndex 7 is what
        // reaches onFrameRendered as frameId.
        Bundle frame = new Bundle();
        frame.putInt("frameIndex", 7);
        frame.putLong("renderMs", 1000L);
        VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_RENDER_D_FRAME, frame);
        mediator.unregisterCallbacks();

        long end = System.currentTimeMillis() + 2000;
        while (rendered.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[FIRST_VIDEO_FRAME_RECEIVED, FIRST_VIDEO_FRAME_RENDERED]", videoEvents.toString());
        assertEquals(7L, (long) rendered.get(0));
    }
}
