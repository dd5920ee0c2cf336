/*
 * Runs one streaming session from start to stop. start registers for network events, creates the
 * ack timer and the hello helper, then resolves the configured domain before calling beginConnect,
 * which runs LsConnector and, on success, queues a CONNECT op. A single worker thread takes each
 * op from the static pendingOp under stateLock, tears down the stream first if connectState is
 * CONNECTED, then calls connect with parameters read from DataCenter. ConnectionListener
 * callbacks, with onConnectResult posted to the main looper, drive onConnected, onConnectFailed
 * and onDisconnect, which update linkState, post reports and notify the StreamListener. Reconnects
 * from the IDLE state come from AckTimer timeouts, network events and the ack timeout. pendingOp,
 * connectThread and connectState are static, so every instance shares them.
 */
package com.draletro.player.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.core.common.log.TimelineLogger;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.NetworkEvent;
import com.draletro.core.eventsystem.StreamEvent;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.utils.TimeUtils;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.MonitorRecorder;
import com.draletro.play.binding.video.VideoListener;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.NetUtils;
import com.draletro.player.network.logic.AckTimer;
import com.draletro.player.network.logic.LsConnector;
import com.draletro.player.network.logic.LsHello;
import com.draletro.player.utils.StageTimer;
import com.telderex.micro.stream.ConnectionListener;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;

public class LsNetworkConnection implements VideoListener, ConnectionListener {
    private static String logTag = "LsNetwork";
    /**
     * Receives connection outcomes; every call to it is null-checked, so it may stay unset.
     */
    public StreamListener listener;
    /**
     * True while a manual reconnect is under way, and reconnect refuses to start another while it
     * is set. It is cleared by a rendered frame, a connect failure, a disconnect on protocol 2, or
     * a missing network.
     */
    public boolean resuming = false;
    /**
     * renderPending and firstFramePending are one-shot gates used by onVideoFrameEvent. start,
     * resetState and the worker's teardown of a connected stream all set them back to true.
     */
    public boolean renderPending = true;
    public boolean firstFramePending = true;
    /**
     * Set by requestConnect just before the CONNECT op is queued, and passed by onConnected to the
     * success report.
     */
    public long connectStartTime = 0L;
    //======================================================================================================================
    private static Object stateLock = new Object();
    /**
     * Holds only the latest requested op, guarded by stateLock. startOp overwrites it, so a
     * CONNECT followed by a DISCONNECT before the worker reads it leaves only the DISCONNECT.
     */
    private static OpType pendingOp = OpType.NONE;
    /**
     * The one worker that drains pendingOp. When it is null or dead, startOp must spawn a new one.
     */
    private static Thread connectThread;
    //======================================================================================================================
    private boolean running = false;
    /**
     * Tells the worker whether it must tear the stream down before its next op. Code in this class
     * sets only CONNECTED, from onConnectResult, and DISCONNECTED, after that teardown.
     */
    private static LsNetworkConnection.ConnectState connectState=ConnectState.IDLE;
    /**
     * Per-instance state used for decisions: IDLE lets timers and network events reconnect, and
     * CONNECTING makes reconnect refuse.
     */
    private LinkState linkState=LinkState.IDLE;
    /**
     * Started on connect failure or disconnect and stopped on success. Its final timeout only
     * posts a connect-failed report.
     */
    private LsHello logicCallback;
    /**
     * Started once a connection succeeds and stopped on failure or disconnect. On timeout it
     * reconnects only from IDLE.
     */
    private AckTimer ackTimer = null;
    /**
     * Runs the step before the connection in beginConnect, and holds the callbacks passed to the
     * setters below.
     */
    private LsConnector callbackHub = new LsConnector();
    //======================================================================================================================
    public enum LinkState {
        IDLE,         // 初始状态
        CONNECTING,   // 连接中
        CONNECTED,    // 连接成功
    }

    /**
     * Requests handed to the worker. NONE means nothing is pending, and reading it ends the worker
     * loop.
     */
    public enum OpType {
        NONE,
        CONNECT,
        DISCONNECT,
    }

    public enum ConnectState {
        IDLE,
        CONNECTED,
        DISCONNECTED,
    }


    /* 启动 */
    public void start() {
        // Interrupts and joins any worker left from an earlier session, so this session's ops
        // start on a fresh thread.
        stopMoonlightOp();
        VIULogger.water( 9, logTag, "API-> start");
        // Registering lets onEvent retry the connection after a network change while the link is
        // idle.
        EventBus2.getInstance().register(NetworkEvent.class, this);
        running = true;
        linkState = LinkState.IDLE;
        renderPending = true;
        firstFramePending = true;
        // The timer and the hello helper are created before the connect flow starts, so the
        // outcome callbacks find them in place.
        createAckTimer();
        createLogicCallback();
        // This ends in beginConnect, called either directly or from the resolver thread.
        parseLsAddress();
    }

    /* 停止所有操作 */
    public void stop() {
        VIULogger.water( 9, logTag, "API-> stop");
        EventBus2.getInstance().unregister(NetworkEvent.class, this);
        // With running cleared, late callbacks return early and the worker skips any pending
        // CONNECT.
        running = false;
        linkState = LinkState.IDLE;
        releaseAckTimer();
        releaseLogicCallback();
        // The DISCONNECT op tears the stream down only if connectState is CONNECTED; otherwise the
        // worker just drains the request.
        requestDisconnect();
    }

    /* 连接成功通知 */
    public void onConnected() {
        // When it comes from onConnectResult, this runs on the main thread.
        if (!running) {return;}
        VIULogger.water( 9, logTag, "onConnected");
        linkState = LinkState.CONNECTED;
        QualityReportManager.getInstance().getReporter().setStreamOnline(true);
        TimelineLogger.logStep("LS: connect AVC success:" + ReportCode.CODE_START_STREAM_SUCC.reportCode());
        //串流成功
        if (GameFlowManager.getInstance().isState(GameFlowState.reEnterGame)) {
            // In the reEnterGame state, success is reported as a relaunch. Both reports carry
            // connectStartTime.
            ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_START_STREAM_RELAUNCH_SUCC, "", 0, 0, "", connectStartTime);
        }else {
            ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_START_STREAM_SUCC, "", 0, 0, "", connectStartTime);
        }
        // Success stops the hello helper and starts ack monitoring; failure and disconnect do the
        // reverse.
        if (logicCallback != null) {logicCallback.stop();}
        if (ackTimer != null) {ackTimer.start();}
        if (listener != null) {listener.onConnected();}
    }
    /* 连接失败通知 */
    public void onConnectFailed() {
        if (!running) {return;}
        VIULogger.water( 9, logTag, "onConnectFailed");
        // Going back to IDLE lets the ack timer, a network event or a manual call try again.
        linkState = LinkState.IDLE;
        // A failed connect ends a manual resume, which is reported once and cleared.
        if (resuming) {
            resuming = false;
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_TERMINATE_RESUME_FAILED);
        }
        if (logicCallback != null) {logicCallback.start();}
        if (ackTimer != null) {ackTimer.stop();}
        if (listener != null) {listener.onConnectFailed();}
    }
    /* 断开连接通知 */
    public void onDisconnect() {
        if (!running) {return;}
        VIULogger.water( 9, logTag, "onDisconnect");
        linkState = LinkState.IDLE;
        QualityReportManager.getInstance().getReporter().setStreamOnline(false);
        // A disconnect ends a manual resume only on protocol 2. Otherwise resuming stays set until
        // a rendered frame or a connect failure clears it.
        if (resuming && (RtcConfig.getProtocol() == 2)) {
            resuming = false;
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_TERMINATE_RESUME_FAILED);
        }
        // The no-network code is posted in addition to the terminate-all code, which every
        // disconnect posts.
        if (!NetUtils.isNetworkAvailable()) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_TERMINATE_NO_NETWORK);
        }
        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_TERMINATE_ALL);
        // Queues a teardown, so the worker resets and closes the stream if connectState is still
        // CONNECTED.
        requestDisconnect();
        if (logicCallback != null) {logicCallback.start();}
        if (ackTimer != null) {ackTimer.stop();}
        if (listener != null) {listener.onDisconnected();}
    }
    /* 第一帧回调通知 */
    public void onFirstFrame() {
        // Reached through onVideoFrameEvent once per arming of firstFramePending.
        if (!running) {return;}
        VIULogger.water( 9, logTag, "onRecFrameSuccessed");
        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_IPUT_FIRST_FRAME);
        if(listener != null) {
            listener.onFirstFrame();
        }
    }
    /* 画面显示成功通知 */
    public void onFrameRendered() {
        if (!running) {return;}
        VIULogger.water( 9, logTag, "onRecRenderSuccessed");
        // The first rendered frame after a manual reconnect marks that resume as done.
        if (resuming) {
            resuming = false;
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_RESUME_FRAME_DISPLAY);
        }
        if (GameFlowManager.getInstance().isState(GameFlowState.reEnterGame)) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_RELOCATE_RENDER_SUCC);
        } else {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_RENDER_SUCC);
        }
        // A pending codec switch is confirmed by a rendered frame, and its flag is cleared so it
        // is reported once.
        if (DataCenter.getInstance().getStreamConfig().isCodecChanging()) {
            DataCenter.getInstance().getStreamConfig().setCodecChanging(false);
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_CHANGE_CODEC_SUCCESS);
        }
        if (listener != null) {listener.onFrameRendered();}
    }
    /* 开始连接通知 */
    public void onStartConnect() {
        if (!running) {return;}
        VIULogger.water( 9, logTag, "onStartConnect");
        // CONNECTING makes reconnect refuse until a success, failure or disconnect callback
        // changes it.
        linkState = LinkState.CONNECTING;
    }
    /***
    * 重连接口
    *        manual,主动触发
    */
    public boolean reconnect(boolean manual) {
        // Returns true only when an attempt was started. It returns false when stopped, while
        // CONNECTING, while already resuming, or without a network.
        if (!running) {return false;}
        if (isConnecting()) {return false;}
        if (resuming) {
            VIULogger.water( 4, logTag, "current is in resuming,return");
            return false;
        }
        /** 重连过程中不需要再触发别的重连 */
        if (manual) {
            // Only manual calls mark a resume, so a later failure or rendered frame posts reports
            // specific to resuming.
            resuming = true;
        }
        boolean isNetAiv = NetUtils.isNetworkAvailable();
        VIULogger.water( 9, logTag, "reconnect，network state:" + isNetAiv
                + ",isOnBack:" + DataCenter.getInstance().getSystemState().isAppOnBack());
        // Without a network nothing is attempted. A manual resume mark is cleared, since no
        // callback will follow to clear it.
        if (!isNetAiv) {
            // Without a network nothing is attempted, and the mark set above is cleared because no
            // callback will follow to clear it.
            resuming = false;
            return false;
        }
        // When the codec path is in use, the current stream connection is closed before the new
        // attempt.
        if (RtcConfig.usesCodec()) {
            StreamConnection streamConnection = StreamFactory.getConnection();
            if (streamConnection != null) {
                streamConnection.close();
            }
        }
        ReportDispatcher.getInstance().postReport(ReportCode.CODE_APP_TRY_RESUME_STREAM,
                "bManumal:" + manual
                + ", network avaliable:" + isNetAiv
                + ", app on back:" + DataCenter.getInstance().getSystemState().isAppOnBack());
        beginConnect();
        return true;
    }
    /* 开始连接 */
    public void beginConnect() {
        // Has no running check of its own, and stream config is reset before every attempt.
        DataCenter.getInstance().getStreamConfig().reset();
        // Sets CONNECTING only when running, so reconnect refuses while LsConnector is still
        // working.
        onStartConnect();
        callbackHub.start(new LsConnector.ConnectCallback() {
            @Override
            public void onSuccess(long timeDelay) {
                // LsConnector may answer after stop, so each result checks running first and is
                // dropped if the session has ended.
                if (!LsNetworkConnection.isRunning(LsNetworkConnection.this)) {return;}
                if (listener != null) {
                    listener.onConnectDelay(timeDelay);
                }
                // The measured delay reaches the listener before the CONNECT op is queued.
                requestConnect();
            }
            @Override
            public void onFailed() {
                if (!LsNetworkConnection.isRunning(LsNetworkConnection.this)) {return;}
                onConnectFailed();
            }
        });
    }
    /* 请求连接 */
    public void requestConnect() {
        if (!running) {return;}
        // The connect time is taken here, not when the worker actually calls connect.
        connectStartTime = System.currentTimeMillis();
        startOp(OpType.CONNECT);
    }

    public void requestDisconnect() {
        // Has no running check, so both stop and onDisconnect can queue a teardown.
        startOp(OpType.DISCONNECT);
    }
    public void createAckTimer() {
        // Calling this again keeps the existing timer.
        if (ackTimer == null) {
            ackTimer = new AckTimer() {
                @Override
                public void onTimeout() {
                    // Reconnects only from IDLE; CONNECTING or CONNECTED is left alone.
                    // reconnect(false) does not set resuming.
                    if (LsNetworkConnection.this.isIdle()) {
                        LsNetworkConnection.this.reconnect(false);
                    }
                }
            };
        }
    }
    public void releaseAckTimer() {
        if (ackTimer != null) {
            ackTimer.release();
            ackTimer = null;
        }
    }

    public void createLogicCallback() {
        if (logicCallback == null) {
            logicCallback = new LsHello() {
                @Override
                public void onFinalTimeout() {
                    // The only effect is a connect-failed report; nothing here triggers a
                    // reconnect.
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_TERMINATE_CONNECT_FAILED);
                }
            };
        }
    }
    public void releaseLogicCallback() {
        if(logicCallback != null) {
            logicCallback.stop();
            logicCallback = null;
        }
    }
    /* 重置首帧状态 */
    public void resetState() {
        renderPending = true;
        firstFramePending = true;
    }
    /* 是否处于连接中状态 */
    public boolean isConnecting() {
        return linkState == LinkState.CONNECTING;
    }
    /* 是否处于空闲状态 */
    public boolean isIdle() {
        return linkState == LinkState.IDLE;
    }
    /* 是否处于连接状态 */
    public boolean isConnected() {
        return linkState == LinkState.CONNECTED;
    }
    public void setListener(StreamListener listener) {
        this.listener = listener;
    }

    public void setBaseCallBack(BaseCallBack baseCallBack) {
        if (callbackHub != null) {
            callbackHub.setBaseCallBack(baseCallBack);
        }
    }

    public void setRestartCallBack(OnRestartGameCallBack restartGameCallBack) {
        if (callbackHub != null) {
            callbackHub.setRestartCallBack(restartGameCallBack);
        }
    }

    public void setScreenshotCallBack(OnScreenshotCallBack screenshotCallBack) {
        if (callbackHub != null) {
            callbackHub.setScreenshotCallBack(screenshotCallBack);
        }
    }

    public void startCallbacks() {
        if (callbackHub != null) {
            callbackHub.stop();
        }
    }

    public void quitLsGame() {
        VIULogger.water( 9, logTag, "API-> quitLsGame");
        callbackHub.quit();
    }

    /************************************************************************* 连接状态管理 *********************************************************************************/
    public static String getLogTag() {
        return logTag;
    }

    /**
     * One lock shared by every instance. It guards pendingOp and the creation and clearing of the
     * worker.
     */
    public static Object getStateLock() {
        return stateLock;
    }

    public static OpType getPendingOp() {
        return pendingOp;
    }

    /**
     * Returns the value that was passed in, not the previous one.
     */
    public static OpType setPendingOp(OpType pendingOp) {
        LsNetworkConnection.pendingOp = pendingOp;
        return pendingOp;
    }

    public static Thread setConnectThread(Thread connectThread) {
        LsNetworkConnection.connectThread = connectThread;
        return connectThread;
    }

    public static ConnectState setConnectState(ConnectState connectState) {
        LsNetworkConnection.connectState = connectState;
        return connectState;
    }

    public static ConnectState getConnectState() {
        return connectState;
    }

    /**
     * Gives anonymous callbacks access to the running flag of a given instance.
     */
    public static boolean isRunning(LsNetworkConnection lsNetworkConnection) {
        return lsNetworkConnection.running;
    }

    @Override
    public void onConnectionStatusUpdate(int i) {
        VIULogger.water( 3, logTag, "CB-> connectionStatusUpdate : " + i);
    }

    @Override
    public void onConnectionStarted() {
        VIULogger.water( 9, logTag, "CB-> connectionStarted");
    }

    @Override
    public void onConnectionTerminated(long errorCode) {
        VIULogger.water( 9, logTag, "CB-> connectionTerminated");
        // Any termination is treated as a disconnect, whatever the errorCode.
        onDisconnect();
    }

    @Override
    public void onStageStarting(String stage) {
        VIULogger.water( 3, logTag, "CB-> stageStarting:" + stage);
    }

    @Override
    public void onStageComplete(String stage) {
        VIULogger.water( 3, logTag, "CB-> stageComplete:" + stage);
    }

    @Override
    public void onStageTiming(String stage, long time) {
        // Stage timings are recorded; stage start and completion are only logged.
        StageTimer.getInstance().record(stage, time);
    }

    @Override
    public void onInputState(short codecType, short width, short height) {

    }

    @Override
    public void onControlData(byte[] buf, int len) {
        // Control data from the connection is forwarded with its length, unchanged.
        ControlStreamManager.getInstance().getSender().writeData(buf, len);
    }

    @Override
    public void onInputReady() {
        AppListenerHelper.getInstance().dispatchOnPlayStatus(2025, 0, 0, 0, "input callback");
    }

    @Override
    public void onConnectResult(final int resultCode) {
        // connectState is set on the callback's thread, so the worker sees CONNECTED on its next
        // op. Any nonzero code counts as failure, and the listener-side work is posted to the main
        // looper.
        if (resultCode == 0) {
            connectState = ConnectState.CONNECTED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resultCode != 0) {
                    LsNetworkConnection.this.onConnectFailed();
                } else {
                    LsNetworkConnection.this.onConnected();
                }
            }
        });
    }

    @Override
    public void onConnectDelay() {
        // The ack timeout is armed only while the game flow reports that play is under way.
        if (GameFlowManager.getInstance().isPlaying()) {
            startAckTimeout();
        }
    }

    @Override
    public void onStatusUpdate(int status) {
        // The status value is stored as the monitor's ping.
        MonitorManager.getInstance().getMonitor().setPing(status);
    }

    @Override
    public void onStatsUpdate(int type, int rttInfo, int rttVariance, int packetsLost) {
        // type chooses which arguments are used. For 2, rttInfo is stored as RTT and rttVariance
        // as jitter and frame count. For 4 they are stored as bitrate and quality, for 5
        // packetsLost is stored as latency, and for 6 and 7 rttInfo is recorded as an event with
        // code 4 or 5. Other types are ignored.
        if (type == 2) {
            MonitorManager.getInstance().getMonitor().setRtt(rttInfo);
            MonitorManager.getInstance().getMonitor().setJitter(rttVariance);
            EventBus2.getInstance().post(new StreamEvent(rttInfo, -1, DataCenter.getInstance().getStreamParams()
                    .streamId));
            com.draletro.core.datareport.qualityReport.QualityReportManager.getInstance().getReporter().recordFrameCount(rttVariance);
            if (MonitorRecorder.getInstance().isRecording()) {
                MonitorRecorder.getInstance().record(rttInfo);
            }
        } else if (type == 4) {
            DataCenter.getInstance().getStreamParams().setBitrate(rttInfo);
            DataCenter.getInstance().getStreamParams().setQuality(rttVariance);
        } else if (type == 5) {
            DataCenter.getInstance().getStreamParams().setLatency(packetsLost);
        } else if (type == 6) {
            com.draletro.core.datareport.qualityReport.QualityReportManager.getInstance().getReporter().recordEvent(rttInfo, 4);
        } else if (type == 7) {
            com.draletro.core.datareport.qualityReport.QualityReportManager.getInstance().getReporter().recordEvent(rttInfo, 5);
        }
    }

    public void startAckTimeout() {
        // Scheduled under the key "ACK" with 20000 ms. When it fires it calls reconnect(false),
        // then disables ack in stream config whether or not the reconnect started.
        TimeoutManager.getInstance().schedule("ACK", 20000L, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long elapsed) {
                VIULogger.water( 9, LsNetworkConnection.getLogTag(), "ack timeout");
                LsNetworkConnection.this.reconnect(false);
                DataCenter.getInstance().getStreamConfig().setAckEnabled(false);
            }
        });
    }
    /* 开启连接的网络 */
    public void startOp(OpType opType) {
        // Records the op and starts a worker only if none is alive. A live worker picks up the new
        // op on its next loop.
        synchronized (stateLock) {
            VIULogger.water( 9, logTag, "startMoonlightOp:" + opType + ",cur state:" + connectState);
            // Example: a CONNECT queued while the worker is busy with a DISCONNECT returns below,
            // and the worker then runs the CONNECT.
            pendingOp = opType;
            if ((connectThread != null) && (connectThread.isAlive())) {
                return;
            }
            connectThread = new Thread("moonlight op " + System.currentTimeMillis()) {
                @Override
                public void run() {
                    StreamConnection streamConnection;
                    try {
                        // Each pass reads and clears pendingOp under the lock, so a request that
                        // arrives during an op is handled on the next pass.
                        for (;;) {
                            OpType opType;
                            synchronized (stateLock) {
                                opType = getPendingOp();
                                setPendingOp(OpType.NONE);
                                if (opType == OpType.NONE) {
                                    // Clearing the thread under the same lock means a racing
                                    // startOp either has its op taken here or finds no worker and
                                    // starts one.
                                    connectThread = null;
                                    VIULogger.water( 5, logTag, "do connect over, cur state:" + connectState);
                                    return;
                                }
                            }
                            VIULogger.water( 9, logTag, "start do moonlight op:" + opType + ",cur state:" + connectState);
                            streamConnection = StreamFactory.getConnection();
                            // With no stream connection available, the pending request is dropped
                            // (a dropped connect is reported as failed) and the thread ends.
                            if (streamConnection == null) {
                                if (opType == OpType.CONNECT) {
                                    postConnectFailed();
                                }
                                return;
                            }
                            // Every op, CONNECT included, first tears down a connected stream, so
                            // a CONNECT on a live link reconnects. Both frame gates are re-armed
                            // for the new stream.
                            if (connectState == ConnectState.CONNECTED) {
                                VIULogger.water( 9, logTag, "do disconnect");
                                streamConnection.reset();
                                streamConnection.close();
                                streamConnection.resume();
                                renderPending = true;
                                firstFramePending = true;
                                connectState = ConnectState.DISCONNECTED;
                            }
                            if (opType == OpType.CONNECT) {
                                /* 执行了stop */
                                if (!isRunning(LsNetworkConnection.this)) {
                                    // A stop between queuing and running drops the connect with no
                                    // failure callback.
                                    VIULogger.water( 5, logTag, "do connect fail, is not playing,cur state:" + connectState);
                                    connectThread = null;
                                    return;
                                }
                                VIULogger.water( 9, logTag, "do connect");
                                // The int is written into the first four bytes of a 16-byte buffer
                                // in ByteBuffer's default big-endian order; the other bytes stay
                                // zero.
                                ByteBuffer ctrlFlags = ByteBuffer.allocate(16);
                                ctrlFlags.putInt(DataCenter.getInstance().getStreamParams().ctrlFlags);
                                TimelineLogger.logStep("LS: connect AVC start");
                                // The listener is set before connect so that the result reaches
                                // onConnectResult.
                                streamConnection.setListener(LsNetworkConnection.this);
                                // Every value is read from DataCenter at this moment, so changes
                                // made after the op was queued still apply.
                                streamConnection.connect(
                                DataCenter.getInstance().getStreamConfig().getServerIp(), DataCenter.getInstance().getStreamConfig().getServerPort(),
                                DataCenter.getInstance().getStreamParams().videoWidth, DataCenter.getInstance().getStreamParams().videoHeight,
                                DataCenter.getInstance().getStreamParams().bitrateA, DataCenter.getInstance().getStreamParams().bitrateB, DataCenter.getInstance().getStreamParams().frameRate,
                                DataCenter.getInstance().getStreamParams().codecType.ordinal(), DataCenter.getInstance().getStreamParams().videoQuality.getWidth(),
                                DataCenter.getInstance().getStreamParams().videoQuality.getHeight(), DataCenter.getInstance().getStreamParams().videoQuality.getFps(), DataCenter.getInstance().getStreamConfig().sessionId, DataCenter.getInstance().getStreamParams().audioMode,
                                DataCenter.getInstance().getStreamParams().videoQuality.getMaxBitrate(), DataCenter.getInstance().getStreamParams().videoQuality.getMinBitrate(), DataCenter.getInstance().getStreamParams().publicKey.getEncoded(),
                                ctrlFlags.array(), DataCenter.getInstance().getStreamParams().mtu, 1, DataCenter.getInstance().getStreamParams().getAudioFlags(),
                                DataCenter.getInstance().getSystemState().gameId, DataCenter.getInstance().getStreamConfig().sessionId, 0,
                                DataCenter.getInstance().getStreamConfig().getVideoPort(), DataCenter.getInstance().getStreamConfig().getAudioPort(), DataCenter.getInstance().getStreamConfig().isHevc(), 1);
                            }
                            VIULogger.water( 9, logTag, "end do moonlight op:" + opType + ",cur state:" + connectState);
                        }
                    } catch (Exception e) {
                        // An exception ends the worker. postConnectFailed then reports failure
                        // only if the link is still CONNECTING.
                        VIULogger.water( 5, logTag, "connect thread exception:" + e.toString());
                        connectThread = null;
                        postConnectFailed();
                    }
                }
            };
            connectThread.start();
        }
    }

    /**
     * This interrupts any leftover worker and waits for it to finish, so start never creates a
     * second worker next to an old one.
     */
    public void stopMoonlightOp() {
        // join blocks the caller until the worker exits.
        try {
            if (connectThread != null) {
                VIULogger.water( 9, logTag, "stopMoonLightOp,cur state:" + connectState);
                connectThread.interrupt();
                connectThread.join();
                connectThread = null;
            }
        } catch (Exception e) {
            VIULogger.water( 9, logTag, "stopMoonLightOp exception" + e.toString() + ",cur state:" + connectState);
            connectThread = null;
        }
    }

    private void postConnectFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so a failure is dropped if another callback has
                // already moved linkState out of CONNECTING.
                if (isConnecting()) {
                    onConnectFailed();
                }
            }
        });
    }

    private void parseLsAddress() {
        // With no domain configured, the connection starts directly if the link is idle.
        if (TextUtils.isEmpty(PlayConfig.getInstance().getDomainAddress())) {
            VIULogger.water( 9, logTag, "no domain address");
            if (isIdle()) {
                beginConnect();
            }
        } else {
            // Resolution runs on its own thread, with 5000 passed to resolveAddresses.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VIULogger.water( 9, LsNetworkConnection.getLogTag(), "start ls address parse");
                    String[] ip = TimeUtils.resolveAddresses(PlayConfig.getInstance().getDomainAddress(), 5000);
                    boolean allV4 = true;
                    boolean foundV4 = false;
                    // With no results, the domain address of every domain entry is disabled, and
                    // IPv6 is disabled too.
                    if ((ip == null) || (ip.length == 0)) {
                        LsNetworkConnection.disableAllDomainsOf(LsNetworkConnection.this);
                        LsNetworkConnection.this.setIpv6DomainsDisabled(true);
                    } else {
                        for (int f = 0; f < ip.length; ++f) {
                            VIULogger.water( 9, LsNetworkConnection.getLogTag(), "parse ls address :" + ip[f]);
                            // Empty entries and the literal "null" are skipped.
                            if ((!TextUtils.isEmpty(ip[f])) && (!"null".equalsIgnoreCase(ip[f]))) {
                                VIULogger.water( 9, LsNetworkConnection.getLogTag(), "parse address: " + ip[f]);
                                String[] ips = ip[f].split("\\.");
                                if (ips.length == 4) {
                                    foundV4 = true;
                                } else {
                                    allV4 = allV4 && false;
                                }
                            }
                        }
                        // IPv6 is disabled if every counted result has four parts, and re-enabled
                        // with a report if none does. If every result was skipped, both branches
                        // run, and IPv6 ends enabled.
                        if (allV4) {
                            LsNetworkConnection.this.setIpv6DomainsDisabled(true);
                        }
                        if (!foundV4) {
                            // 没有解析到ipv4地址
                            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_STREAM_IPV4_NOT_EXISTS);
                            LsNetworkConnection.this.setIpv6DomainsDisabled(false);
                        }
                    }
                    // The connection starts only if the link is still idle, so an attempt begun
                    // during resolution is not doubled.
                    if ((LsNetworkConnection.this.isIdle()) ) {
                        LsNetworkConnection.this.beginConnect();
                    }
                }
            }).
            start();
        }
    }

    @Override
    public void onVideoFrameEvent(VideoListener.VideoFrameEvent videoFrameEvent) {
        switch (videoFrameEvent) {
        case FIRST_VIDEO_FRAME_RECEIVED:
            // The first frame is reported once per arming. STOPPED re-arms only the render gate,
            // so a stop followed by a render gives a second onFrameRendered but no second
            // onFirstFrame.
            if (firstFramePending) {
                firstFramePending = false;
                TimelineLogger.logStep("LS: receive first frame:" + ReportCode.CODE_RENDER_SUCC.reportCode());
                onFirstFrame();
            }
            break;
        case FIRST_VIDEO_FRAME_STOPPED:
            renderPending = true;
            break;
        case FIRST_VIDEO_FRAME_RENDERED:
            if (renderPending) {
                renderPending = false;
                onFrameRendered();
            }
            break;
        }
    }

    /**
     * Outcome callbacks for the owner. The connect, fail and disconnect calls run on the main
     * thread when they come from onConnectResult or postConnectFailed.
     */
    public interface StreamListener {
        void onConnectFailed();

        void onConnected();

        void onDisconnected();

        void onFirstFrame();

        void onFrameRendered();

        void onConnectDelay(long l);
    }

    @Subscribe
    public void onEvent(NetworkEvent networkEvent) {
        // A network change retries as a non-manual reconnect, and only from IDLE.
        if(isIdle()) {
            reconnect(false);
        }
    }

    public void setIpv6DomainsDisabled(boolean isDisable) {
        // Sets the disable flag of the IPv6 entry on each domain in stream config. A null or empty
        // list changes nothing.
        CopyOnWriteArrayList<DomainParseEntity> domainParseEntities = DataCenter.getInstance().getStreamConfig().getDomainList();
        if ((domainParseEntities == null)
                || (domainParseEntities.size() == 0))
        { return; }
        for (int d = 0; d < domainParseEntities.size(); ++d) {
            DomainParseEntity domainParseEntity = domainParseEntities.get(d);
            DataCenter.getInstance().getStreamConfig().getAddressUseStatus(domainParseEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6).setDisable(isDisable);
        }
    }

    /**
     * A static bridge, used by the resolver thread.
     */
    public static void disableAllDomainsOf(LsNetworkConnection lsNetworkConnection) {
        lsNetworkConnection.disableAllDomains();
    }

    private void disableAllDomains() {
        // Marks the domain-type entry of every domain as disabled; a null or empty list changes
        // nothing.
        CopyOnWriteArrayList<DomainParseEntity> domainParseEntities = DataCenter.getInstance().getStreamConfig().getDomainList();
        if ((domainParseEntities == null)
                || (domainParseEntities.size() == 0)) {
            return;
        }
        for (int d = 0; d < domainParseEntities.size(); d++) {
            DomainParseEntity domainParseEntity = domainParseEntities.get(d);
            DataCenter.getInstance().getStreamConfig().getAddressUseStatus(domainParseEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.domain).setDisable(true);
        }
    }
}
