/*
 * Watches the control stream for one launch. registerListeners subscribes this object to the
 * network-change and websocket-opened events and adds controlStreamListener to
 * ControlStreamManager; release and endStream undo all three. A render notice sets the shared
 * StreamState rendered flag, which PlayingStatus polls, and then calls onRenderReady. The started
 * and stopRequested flags persist until release resets them.
 */
package com.draletro.core.gameFlow.status.subGameStatus;

import com.draletro.core.common.log.TimelineLogger;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlCallback;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.eventsystem.WebsocketOpenedEvent;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.network.api.state.NetworkState;

import org.greenrobot.eventbus.Subscribe;

public class GsmStatus {

    /**
     * The tag is static, so every instance logs under the same name.
     */
    private static String logTag = "GameStatus_" + "startGSM";
    /**
     * started makes onRenderReady act once per cycle. stopRequested is set by PlayingStatus.onTick
     * once the launch is connected.
     */
    public boolean started = false;
    public boolean stopRequested = false;

    /**
     * Listener on the control stream that records the render, render2 and end stream notices and
     * passes the rotate notice to the app.
     */
    private ControlCallback controlStreamListener = new ControlCallback() {
        @Override
        public void onControlRenderReady() {
            VIULogger.water(8, getLogTag(), "notify LS ControlStream ready render");
            // The control-render report is posted only if the dispatcher does not already hold it.
            if (!ReportDispatcher.getInstance().containsReport(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER)) {
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER);
            }
            // The flag is set before onRenderReady runs, so PlayingStatus can see the render on
            // its next tick.
            DataCenter.getInstance().getStreamState().setRendered(true);
            onRenderReady();
        }

        @Override
        public void onControlEndStream() {
            VIULogger.water(8, getLogTag(), "notify LS ControlStream endstream");
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_GSM_NOTIFY_CONTROL_END_STREAM);
            // The end-stream follow-up code depends on whether a render was recorded first.
            if (DataCenter.getInstance().getStreamState().isRendered()) {
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_END_STREAM_AFTER_RENDER);
            } else {
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_GSM_NOTIFY_END_STREAM_NO_RENDER);
            }
            // endStream detaches this object from the event bus and the control stream.
            endStream();
        }

        @Override
        public void onControlRenderReady2() {
            VIULogger.water(8, getLogTag(), "notify LS ControlStream ready render2");
            // The render2 report is skipped if either the control or the timer render2 report has
            // already been posted.
            if (!ReportDispatcher.getInstance().containsReport(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2)
                    && !ReportDispatcher.getInstance().containsReport(ReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2)) {
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2);
            }
            DataCenter.getInstance().getStreamState().setRenderReady2(true);
        }

        @Override
        public void onScreenRotate(byte rotate) {
            // The app turns its screen on status 2054, the rotation in value1.
            AppListenerHelper.getInstance().dispatchOnPlayStatus(2054, rotate, 0, 0, "screen rotate");
        }
    };

    /**
     * registerListeners calls this empty hook before subscribing.
     */
    public void onStart() {
    }

    public static String getLogTag() {
        return logTag;
    }

    public void setStopRequested(boolean requested) {
        this.stopRequested = requested;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * Posts an end-stream code based on the rendered flag, then removes both event subscriptions
     * and the control callback.
     */
    public void endStream() {
        if (DataCenter.getInstance().getStreamState().isRendered()) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_END_STREAM_AFTER_RENDER);
        } else {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_GSM_NOTIFY_END_STREAM_NO_RENDER);
        }
        EventBus2.getInstance().unregister(NetworkChangedEvent.class, this);
        EventBus2.getInstance().unregister(WebsocketOpenedEvent.class, this);
        ControlStreamManager.getInstance().removeCallback(controlStreamListener);
    }

    /**
     * For example, the first call after release turns started from false to true, logs the
     * timeline spend and registers. Later calls return at once until release clears started.
     */
    public void onRenderReady() {
        if (started) {
            return;
        }
        started = true;
        TimelineLogger.logSpend();
        registerListeners();
    }

    /**
     * Both flags are cleared first, so the next launch starts from false values. Then every
     * listener is detached.
     */
    public void release() {
        started = false;
        stopRequested = false;

        EventBus2.getInstance().unregister(NetworkChangedEvent.class, this);
        EventBus2.getInstance().unregister(WebsocketOpenedEvent.class, this);
        ControlStreamManager.getInstance().removeCallback(controlStreamListener);
    }

    /**
     * Runs the onStart hook, then subscribes to both event types, and adds the control callback
     * last.
     */
    public void registerListeners() {
        onStart();
        EventBus2.getInstance().register(WebsocketOpenedEvent.class, this);
        EventBus2.getInstance().register(NetworkChangedEvent.class, this);
        ControlStreamManager.getInstance().addCallback(controlStreamListener);
    }

    @Subscribe
    public void onEvent(NetworkChangedEvent event) {
        // Network changes are logged only when a network is present; NETWORK_NONE is ignored.
        if (event.networkState != NetworkState.NETWORK_NONE) {
            VIULogger.water(9, logTag, "CB-> onNetworkChanged(),state:"
                    + event.networkState);
        }
    }

    @Subscribe
    public void onEvent(WebsocketOpenedEvent event) {
        VIULogger.water(9, logTag, "on onWebsocketOpened event");
    }
}
