/*
 * Runs the launch stage of the game flow, from opening the stream connection until the first frame
 * is shown. onStart applies the per-game preferences and prepares video. It then builds a fresh
 * GsmStatus and LsStatus, which start the connection and watch the control stream. It also
 * schedules a launch timeout that reports which stage had not finished. onTick polls flags on
 * lsStatus and the shared DataCenter stream state, and calls onFirstFrameDisplayed once a frame is
 * ready. onExit releases both helpers and cancels the timeout. onTick and the timeout dereference
 * both helpers, so onStart must run before them.
 */
package com.draletro.core.gameFlow.status;

import android.os.Handler;
import android.os.Message;

import com.draletro.adapter.contract.StreamFactory;
import com.draletro.core.api.ApiClient;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.timeout.TimeoutType;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.gameFlow.GameStatus;
import com.draletro.core.gameFlow.status.subGameStatus.GsmStatus;
import com.draletro.core.gameFlow.status.subGameStatus.LsStatus;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.helper.HelperUtils;
import com.draletro.play.binding.input.GamepadManager;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.player.PlayerManager;

public class PlayingStatus extends GameStatus {

    /**
     * Both helpers are created in onStart and set to null in onExit. onTick, the launch timeout
     * and onFirstFrameDisplayed all read them without a null check.
     */
    public GsmStatus gsmStatus;
    public LsStatus lsStatus;

    /**
     * LsStatus uses this to change state: its tryReenterGame sends a Message whose obj is
     * GameFlowState.reEnterGame through the callback built in onStart.
     */
    public static void forwardToState(PlayingStatus status, GameFlowState state) {
        status.switchTo(state);
    }

    @Override
    public void onTick(long elapsedTime) {
        // The first frame counts as displayed when LS has a first frame and either GSM has set the
        // rendered flag or the session reports a displayed frame. Until then, a connected launch
        // sets stopRequested once, and release clears it again.
        if (lsStatus.isLaunchReady() && (DataCenter.getInstance().getStreamState().isRendered() || DataCenter.getInstance().getSessionInfo().frameDisplayed)) {
            onFirstFrameDisplayed();
        } else if (!gsmStatus.isStopRequested() && lsStatus.isLaunchConnected()) {
            gsmStatus.setStopRequested(true);
        }
    }

    @Override
    public void onEnter() {
        // While in this state, the stream state's wait limit is raised to Integer.MAX_VALUE.
        DataCenter.getInstance().getStreamState().setMaxWaitTime(Integer.MAX_VALUE);
    }

    @Override
    public void onStart() {
        StreamFactory.createConnection();

        // Preferences are looked up by the game id of the launch config, turned into a string.
        PlayerManager.getInstance().applyPreferences(
                PlayPreferences.loadPreference(String.valueOf(DataCenter.getInstance().getLaunchConfig().gameId))
        );
        VideoBinding.getInstance().prepare();

        // A new pair is made on every start, because onExit dropped the previous instances.
        gsmStatus = new GsmStatus();
        lsStatus = new LsStatus();

        gsmStatus.setStopRequested(false);
        // tryReenterGame in LsStatus returns true whenever the callback is set, whatever this
        // method returns.
        lsStatus.start(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                forwardToState(PlayingStatus.this, (GameFlowState) msg.obj);
                return false;
            }
        });
        // Unregisters any listeners before the control stream starts, then registers them once,
        // so the render-ready and end-stream notices of this launch reach gsmStatus.
        gsmStatus.release();
        gsmStatus.registerListeners();

        // The launch timeout, of ApiClient.getFrameTimeout() length, can be pushed back by
        // LsStatus.onConnectDelay. On expiry the first stage not yet reached picks the report:
        // connection, first frame, render notice, then the GSM rendered flag.
        TimeoutManager.getInstance().schedule(TimeoutType.LAUNCH_TIMEOUT, ApiClient.getFrameTimeout(),
                new TimeoutCallback() {
                    @Override
                    public void onTimeout(String tag, long timeout) {
                        // streamReady is true after either a connect or a failed connect. It stays
                        // true when a reconnect clears launchConnected, so not connected with
                        // streamReady true lands in the after-reallocation report.
                        if (!lsStatus.isLaunchConnected()) {
                            if (!lsStatus.isStreamReady()) {
                                ReportDispatcher.getInstance().postReport(ReportCode.CODE_STREAM_TERMINATE_OTHER_CASES,
                                        "未启动AVC连接导致失败");
                            } else {
                                ReportDispatcher.getInstance().postReport(ReportCode.CODE_START_STREAM_FAILED_AFTER_REALLOC,
                                        "尝试置换资源后连接失败");
                            }
                        } else if (!lsStatus.isLaunchReady()) {
                            // The rendered flag is set by GsmStatus when the control stream
                            // reports render ready.
                            if (DataCenter.getInstance().getStreamState().isRendered()) {
                                ReportDispatcher.getInstance().postReport(ReportCode.CODE_IPUT_FIRST_FRAME_AFTER_RENDER_NOTIFY_TIMEOUT,
                                        "收到渲染通知，接收第一帧视频超时");
                            } else {
                                ReportDispatcher.getInstance().postReport(ReportCode.CODE_IPUT_FIRST_FRAME_TIMEOUT,
                                        "未收到渲染通知，接收第一帧视频超时");
                            }
                        } else if (!lsStatus.isRenderNotified()) {
                            if (DataCenter.getInstance().getStreamState().isRendered()) {
                                ReportDispatcher.getInstance().postReport(ReportCode.CODE_RENDER_AFTER_RENDER_NOTIFY_TIMEOUT,
                                        "收到渲染通知，渲染第一帧视频超时");
                            } else {
                                ReportDispatcher.getInstance().postReport(ReportCode.CODE_RENDER_TIMEOUT,
                                        "未收到渲染通知，渲染第一帧视频超时");
                            }
                        } else {
                            // When every stage passed and the rendered flag is set, nothing is
                            // reported.
                            if (!DataCenter.getInstance().getStreamState().isRendered()) {
                                ReportDispatcher.getInstance().postReport(ReportCode.CODE_GSM_NOTIFY_RSP_TIMEOUT,
                                        "未收到渲染通知");
                            }
                        }
                    }
                });
    }

    @Override
    public void onExit() {
        // Releases the control listeners before dropping the reference, so they do not outlive
        // this state.
        if (gsmStatus != null) {
            gsmStatus.release();
            gsmStatus = null;
        }
        if (lsStatus != null) {
            lsStatus.release();
            lsStatus = null;
        }

        // Only the launch timeout is cancelled here; lsStatus.release above cancels the
        // first-frame timeout.
        TimeoutManager.getInstance().cancel(TimeoutType.LAUNCH_TIMEOUT);
    }

    /**
     * Copies the gamepad state into the shared input state, renders the frame and posts the launch
     * reports, then moves the flow to playing. The launched flag keeps the launch-success reports
     * from being posted again on later calls.
     */
    public void onFirstFrameDisplayed() {
        DataCenter.getInstance().getInputState().setGamepadState(GamepadManager.getInstance().getGamepadState());
        if (DataCenter.getInstance().getInputState().isDeviceConnected()) {
            // Status 2023 goes to the app only when the input state reports a connected device.
            AppListenerHelper.getInstance().dispatchOnPlayStatus(
                    2023,
                    0,
                    0,
                    0,
                    "检测到设备连接");
        }

        VideoBinding.getInstance().renderFrame();

        ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_FRAME_DISPLAY,
                HelperUtils.getSessionKey(), 0, 0, "", DataCenter.getInstance().getSessionInfo().sessionId);

        // These game reports are posted only while the stream state says a game is streaming.
        // Otherwise the fallback below covers the launch reports.
        if (lsStatus.isLaunchReady() && DataCenter.getInstance().getStreamState().isGameStreaming()) {
            // The game-frame report is posted only if the dispatcher does not already hold it.
            if (!ReportDispatcher.getInstance().containsReport(ReportCode.CODE_GAME_FRAME_DISPLAY)) {
                ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_GAME_FRAME_DISPLAY,
                        "", 0, 0, "", DataCenter.getInstance().getSessionInfo().sessionId);
            }

            if (!DataCenter.getInstance().getAppLaunchState().launched) {
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_LAUNCH_SUCCRSS);
                DataCenter.getInstance().getAppLaunchState().setLaunched(true);
                // The show-view report follows only if the control-window-ready report was already
                // posted and show-view was not.
                if (ReportDispatcher.getInstance().containsReport(ReportCode.CODE_CONTROL_WINDOW_READY_RENDER)
                        && !ReportDispatcher.getInstance().containsReport(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW)) {
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW);
                }
            }
        }

        // This branch runs when the game block above did not set launched, for example when the
        // stream is not game streaming.
        if (!DataCenter.getInstance().getAppLaunchState().launched) {
            ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_APP_LAUNCH_SUCCRSS,
                    "", 0, 0, "", DataCenter.getInstance().getSessionInfo().sessionId);
            ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW,
                    "", 0, 0, "", DataCenter.getInstance().getSessionInfo().sessionId);
            DataCenter.getInstance().getAppLaunchState().setLaunched(true);
        }
        switchTo(GameFlowState.playing);
    }
}
