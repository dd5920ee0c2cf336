/*
 * Follows the launch stream connection for one start. start resets the flags, puts a stream
 * listener on PlayerManager and begins connecting. The listener's callbacks set the flags that
 * PlayingStatus reads. Once connected, a first-frame timer runs, and on expiry it first tries to
 * re-enter the game through the owner's callback, then tries a reconnect. release removes the
 * listener, stops the player and cancels that timer.
 */
package com.draletro.core.gameFlow.status.subGameStatus;

import android.os.Handler;
import android.os.Message;

import com.draletro.core.api.ApiClient;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.timeout.TimeoutType;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.play.utils.NetUtils;
import com.draletro.player.PlayerManager;
import com.draletro.player.network.LsNetworkConnection;

public class LsStatus {

    private static String logTag = "GameStatus_" + "startLS";

    public static String getLogTag() {
        return logTag;
    }

    /**
     * launchReady means a first frame arrived. streamReady means a connect attempt finished, even
     * a failed one. launchConnected is cleared again after a reconnect, and relaunchRendered marks
     * that a reconnect happened.
     */
    private boolean launchReady = false;
    private boolean streamReady = false;
    private boolean launchConnected = false;
    private boolean renderNotified = false;
    private boolean relaunchRendered = false;

    /**
     * The callback is set by start and cleared by release. While it is null, tryReenterGame does
     * nothing.
     */
    private Handler.Callback callback;

    public void start(final Handler.Callback callback) {
        this.callback = callback;

        // The flags are reset before the listener is set, so values from an earlier start do not
        // carry over.
        relaunchRendered = false;
        renderNotified = false;
        launchReady = false;
        launchConnected = false;
        DataCenter.getInstance().getStreamState().setLaunching(false);
        streamReady = false;
        PlayerManager.getInstance().setStreamListener(new LsNetworkConnection.StreamListener() {
            @Override
            public void onConnected() {
                launchConnected = true;
                DataCenter.getInstance().getStreamState().setLaunching(true);
                streamReady = true;

                // The time is the default, or the cloud exchangeResourceTime in seconds times
                // 1000. For example, 5 gives 5000 ms, while 0 keeps the default.
                long timeForFirstFrame = ApiClient.getDefaultFirstFrameTime();
                if (CloudConfigManager2.getInstance().getConfig().getBody().getExchangeResourceTime() != 0) {
                    timeForFirstFrame = CloudConfigManager2.getInstance().getConfig().getBody().getExchangeResourceTime() * 1000;
                }
                VIULogger.water(9,
                        getLogTag(), "time for first frame :" + timeForFirstFrame + " ms");
                // The timer is set only when no first frame has arrived yet and the launch config
                // does not skip the first frame.
                if (!launchReady && !DataCenter.getInstance().getLaunchConfig().isFirstFrameSkipped()) {
                    VIULogger.water(9, getLogTag(), "launch connected, start timer for first frame!");

                    TimeoutManager.getInstance().schedule(TimeoutType.FIRST_FRAME_TIMEOUT, timeForFirstFrame,
                            new TimeoutCallback() {
                                @Override
                                public void onTimeout(String tag, long timeout) {
                                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_IPUT_FIRST_FRAME_SHORT_TIMEOUT);

                                    // Re-entry is tried first. If a reconnect starts instead,
                                    // launchConnected is cleared and relaunchRendered is set, so
                                    // the next first frame posts the relaunch-rendered report.
                                    if (tryReenterGame()) {
                                        VIULogger.water(9,
                                                getLogTag(), "not received first frame, try reEnterGame success");
                                    } else if (PlayerManager.getInstance().reconnect(false)) {
                                        VIULogger.water(9,
                                                getLogTag(), "not received first frame, try reconnect success");
                                        relaunchRendered = true;
                                        launchConnected = false;
                                        DataCenter.getInstance().getStreamState().setLaunching(false);
                                    } else {
                                        VIULogger.water(9,
                                                getLogTag(), "not received first frame, try reconnect fail");
                                    }
                                }
                            });
                }
            }

            @Override
            public void onFirstFrame() {
                launchReady = true;
                if (relaunchRendered) {
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_START_STREAM_RELAUNCH_RENDERED);
                }
                // A first frame ends the need for the short first-frame timer.
                TimeoutManager.getInstance().cancel(TimeoutType.FIRST_FRAME_TIMEOUT);
            }

            @Override
            public void onFrameRendered() {
                renderNotified = true;
            }

            @Override
            public void onConnectFailed() {
                DataCenter.getInstance().getStreamState().setLaunching(false);
                // streamReady is set even on failure, so PlayingStatus's timeout can tell a failed
                // attempt from one that never finished.
                streamReady = true;
                tryReenterGame();
            }

            @Override
            public void onConnectDelay(long delayTime) {
                VIULogger.water(9, getLogTag(), "API-> onLaunchSuccess,time:" + delayTime);
                // The delay is given in seconds. For example, 3 extends LAUNCH_TIMEOUT by 3000 ms,
                // while 0 or less leaves it unchanged.
                if (delayTime > 0) {
                    TimeoutManager.getInstance().scheduleDelay(TimeoutType.LAUNCH_TIMEOUT, delayTime * 1000);
                }
            }

            @Override
            public void onDisconnected() {
                DataCenter.getInstance().getStreamState().setLaunching(false);
            }
        });
        // Connecting starts only after the listener is in place.
        PlayerManager.getInstance().startConnect();
    }

    public boolean isLaunchReady() {
        return launchReady;
    }

    public boolean isStreamReady() {
        return streamReady;
    }

    public boolean isLaunchConnected() {
        return launchConnected;
    }

    public boolean isRenderNotified() {
        return renderNotified;
    }

    /**
     * Clears the callback and renderNotified, then detaches from PlayerManager and stops it. The
     * other flags keep their values until the next start.
     */
    public void release() {
        callback = null;
        renderNotified = false;

        PlayerManager.getInstance().setStreamListener(null);
        PlayerManager.getInstance().stop();

        TimeoutManager.getInstance().cancel(TimeoutType.FIRST_FRAME_TIMEOUT);
    }

    /**
     * Asks the owner for reEnterGame only when the flow is not already in that state, no first
     * frame has arrived, the app launch state allows re-entry, the network is up and a callback is
     * set. It returns true whatever handleMessage returns.
     */
    public boolean tryReenterGame() {
        if (!GameFlowManager.getStateHolder().isCurrentState(GameFlowState.reEnterGame)
                && !launchReady
                && DataCenter.getInstance().getAppLaunchState().isReenterAllowed()
                && NetUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.handleMessage(Message.obtain(null, 0, GameFlowState.reEnterGame));
                return true;
            }
        }
        return false;
    }
}
