/*
 * Picks the player, render view and transport implementations for the current protocol from
 * RtcConfig, logging and reporting each creation. The connection is a process-wide singleton: init
 * enables creation, createConnection builds it once and returns that instance afterwards,
 * getConnection reads it without creating, and release clears both the instance and the enabled
 * flag. Player and render views are new objects on every call and don't depend on init.
 */
package com.draletro.adapter.contract;

import android.content.Context;

import com.draletro.adapter.moon.MoonConnection;
import com.draletro.adapter.xrtc.base.VRTCPlayerView;
import com.draletro.adapter.xrtc.base.VRTCRenderView;
import com.draletro.adapter.xrtc.full.VRTCFullConnection;
import com.draletro.adapter.xrtc.lite.VRTCLiteConnection;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.play.ui.StreamView;

public class StreamFactory {
    /**
     * Set by init and cleared by release; while false, createConnection returns null.
     */
    private static volatile boolean initialized = false;
    /**
     * Built lazily by the first createConnection after init and kept until release; volatile so
     * other threads see the latest reference.
     */
    private static volatile StreamConnection connection = null;

    /**
     * Builds a new player on each call; protocols 1 and 3 share VRTCPlayerView and any value
     * outside 1 to 3 throws.
     */
    public static PlayerView createPlayerView() {
        int protocol = RtcConfig.getProtocol();
        switch (protocol) {
            case 2:
                VIULogger.water(9, "StreamFactory", "createPlayerView");
                ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_CREATE_PLAYER_VIEW, "createPlayerView");
                return new com.draletro.player.view.PlayerView();
            case 1:
            case 3:
                VIULogger.water(9, "StreamFactory", "createVRTCPlayerView");
                ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_CREATE_PLAYER_VIEW, "createVRTCPlayerView");
                return new VRTCPlayerView();
            default:
                throw new IllegalArgumentException("createPlayerView Stream Protocol is wrong.");
        }
    }


    /**
     * 创建视频渲染View
     */
    public static StreamView2 createStreamView(Context context) {
        int protocol = RtcConfig.getProtocol();
        switch (protocol) {
            case 2:
                VIULogger.water(9, "StreamFactory", "createStreamView");
                ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_CREATE_RENDER_VIEW, "createStreamView");
                return new StreamView(context);
            case 1:
            case 3:
                VIULogger.water(9, "StreamFactory", "VRTCRenderView");
                ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_CREATE_RENDER_VIEW, "VRTCRenderView");
                // Protocols 1 and 3 get the VRTC render view only when the decode mode selects
                // EGL; decode mode 1 falls back to StreamView, the same view protocol 2 uses.
                if (RtcConfig.usesEgl()) {
                    return new VRTCRenderView(context);
                }
                return new StreamView(context);
            default:
                throw new IllegalArgumentException("createStreamView Stream Protocol is wrong.");
        }
    }

    /**
     * 创建传输协议
     */
    public static StreamConnection createConnection() {
        // Before init, or after release, returns null without reading the protocol.
        if (initialized) {
            // Only the first call after init chooses the class; later calls return the same
            // instance even if the protocol in the stream config has changed since, until release
            // clears it.
            if (connection == null) {
                String tag = "StreamFactory";
                String moonConnectionLabel = "createMoonConnection";
                int protocol = RtcConfig.getProtocol();
                // Protocol 1 builds the full VRTC connection, 2 the Moon connection and 3 the lite
                // VRTC connection; any other value throws and leaves connection null.
                if (protocol != 1) {
                    if (protocol != 2) {
                        if (protocol != 3) {
                            throw new IllegalArgumentException("createStreamConnection Stream Protocol is wrong.");
                        }
                        VIULogger.water(9, tag, "createVRTCLiteConnection");
                        ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_CREATE_INSTANCE, "createVRTCLiteConnection");
                        connection = new VRTCLiteConnection();
                        return connection;
                    }
                    VIULogger.water(9, tag, moonConnectionLabel);
                    ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_CREATE_INSTANCE, moonConnectionLabel);
                    connection = new MoonConnection();
                } else {
                    VIULogger.water(9, tag, "createVRTCFullConnection");
                    ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_CREATE_INSTANCE, "createVRTCFullConnection");
                    connection = new VRTCFullConnection();
                }
            }
            return connection;
        }
        return null;
    }

    /**
     * 获取 StreamConnection
     */
    public static StreamConnection getConnection() {
        // Never creates: null before the first successful createConnection or after release,
        // whether or not init has run.
        return connection;
    }

    /**
     * Required before createConnection can return a connection; a repeated call only logs and
     * reports again.
     */
    public static void init() {
        VIULogger.water(9, "StreamFactory", "StreamFactory init");
        ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_INIT, "StreamFactory init");
        initialized = true;
    }

    public static void release() {
        VIULogger.water(9, "StreamFactory", "Release StreamConnection");
        ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_CONNECTION_UNINIT, "Release StreamConnection");
        // Only drops the reference; nothing here closes the old connection, and the next
        // createConnection after init builds a new one.
        connection = null;
        initialized = false;
    }

}
