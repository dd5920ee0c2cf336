/*
 * Runs connect and disconnect requests against the native MoonBridge streaming bridge on one
 * background worker thread at a time. A caller stores the requested operation in the static
 * pendingOp under the static lock, and a new worker is started only when no live one exists. The
 * worker keeps taking and clearing pendingOp until it finds NONE, so requests that arrive while it
 * is busy collapse into the latest one. Each operation first tears down a CONNECTED session;
 * CONNECT then opens a new one from DataCenter settings and posts a success or failure report on
 * the main thread. Bridge termination queues a disconnect, and readiness arms a reconnect timer.
 */
package com.draletro.player.network;

import android.os.Handler;
import android.os.Looper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.limelight.lightstream.jni.MoonBridge;
import com.telderex.micro.bridge.ConnectionListener;

import java.nio.ByteBuffer;

public class ScanCodeControlNetwork implements ConnectionListener {
    /**
     * Static, so every instance shares it; set to CONNECTED only when startConnection returns 0
     * and to DISCONNECTED only after a teardown.
     */
    private static LsNetworkConnection.ConnectState connectionState = LsNetworkConnection.ConnectState.IDLE;

    public static LsNetworkConnection.ConnectState setConnectionState(LsNetworkConnection.ConnectState connectionState) {
        ScanCodeControlNetwork.connectionState = connectionState;
        return connectionState;
    }

    private static Thread moonlightThread;
    /**
     * Holds at most one queued request, so a second request overwrites an unread one: CONNECT
     * followed by DISCONNECT before the worker reads leaves only DISCONNECT.
     */
    private static LsNetworkConnection.OpType pendingOp = LsNetworkConnection.OpType.NONE;
    /**
     * Guards pendingOp and the moonlightThread hand-off; getLock exposes the same monitor so
     * outside code can synchronize with the worker.
     */
    private static Object lock = new Object();

    public static Thread setMoonlightThread(Thread thread) {
        moonlightThread = thread;
        return thread;
    }

    public static LsNetworkConnection.OpType setPendingOp(LsNetworkConnection.OpType pendingOp) {
        ScanCodeControlNetwork.pendingOp = pendingOp;
        return pendingOp;
    }

    public static Object getLock() {
        return lock;
    }

    public static LsNetworkConnection.OpType getPendingOp() {
        return pendingOp;
    }

    public static LsNetworkConnection.ConnectState getConnectionState() {
        return connectionState;
    }

    /**
     * Stores the request and makes sure a worker exists; holding the lock for the whole method
     * keeps the alive check and the thread creation atomic against the worker's exit.
     */
    public void startOperation(LsNetworkConnection.OpType opType) {
        synchronized (lock) {
            VIULogger.water(9, "ScanCodeControlNetwork", "startMoonlightOp:" + opType + ",cur state:" + connectionState);
            pendingOp = opType;

            // A live worker picks up the overwritten pendingOp on its next loop pass, so no second
            // thread is started.
            if (moonlightThread != null && moonlightThread.isAlive()) {
                // We have a moonlight op thread already
                return;
            }

            moonlightThread = new Thread("moonlight op " + System.currentTimeMillis()) {
                @Override
                public void run() {

                    // Loop until there's no pending operation
                    for (; ; ) {
                        try {
                            LsNetworkConnection.OpType op;

                            // Reading, clearing and the exit decision share the lock with
                            // startOperation, so a request either lands before this check and is
                            // processed, or arrives after moonlightThread is null and starts a new
                            // worker.
                            synchronized (lock) {
                                op = pendingOp;
                                pendingOp = LsNetworkConnection.OpType.NONE;

                                if (op == LsNetworkConnection.OpType.NONE) {
                                    moonlightThread = null;
                                    VIULogger.water(5, "ScanCodeControlNetwork", "do connect over, cur state:" + connectionState);
                                    break;
                                }
                            }

                            VIULogger.water(9, "ScanCodeControlNetwork", "start do moonlight op:" + op + ",cur state:" + connectionState);
                            // Every operation, including a repeated CONNECT, first drops a live
                            // session, so CONNECT while connected acts as a reconnect; teardown
                            // runs interrupt, stop, then cleanup.
                            if (connectionState == LsNetworkConnection.ConnectState.CONNECTED) {
                                VIULogger.water(9, "ScanCodeControlNetwork", "do disconnect");
                                MoonBridge.interruptConnection();
                                MoonBridge.stopConnection();
                                MoonBridge.cleanupBridge();

                                setConnectionState(LsNetworkConnection.ConnectState.DISCONNECTED);
                            }
                            if (op == LsNetworkConnection.OpType.CONNECT) {
                                VIULogger.water(9, "ScanCodeControlNetwork", "do connect");

                                // 16-byte IV whose first 4 bytes hold the key id
                                ByteBuffer buffer = ByteBuffer.allocate(16);
                                // ByteBuffer is big-endian by default, so key id 1 becomes bytes
                                // 00 00 00 01 at the start of the array.
                                buffer.putInt(DataCenter.getInstance().getStreamConfig().inputKeyId);
                                // Registers this instance as the bridge's ConnectionListener
                                // before the attempt, so callbacks such as onConnectionReady and
                                // onConnectionTerminated are routed here.
                                MoonBridge.setupBridge(ScanCodeControlNetwork.this);

                                // Blocks this worker until the native call returns; every setting
                                // comes from DataCenter, and hdrEnabled also picks 256 instead of
                                // 1 for one argument.
                                int ret = MoonBridge.startConnection(DataCenter.getInstance().getServerConfig().getAddress(),
                                        DataCenter.getInstance().getServerConfig().getAppVersion(),
                                        DataCenter.getInstance().getStreamConfig().width,
                                        DataCenter.getInstance().getStreamConfig().height,
                                        DataCenter.getInstance().getStreamConfig().fps,
                                        DataCenter.getInstance().getStreamConfig().bitrate,
                                        DataCenter.getInstance().getStreamConfig().packetSize,
                                        DataCenter.getInstance().getStreamConfig().streamMode.ordinal(),
                                        1024, 1, 1,
                                        DataCenter.getInstance().getServerConfig().hdrEnabled, false, 75, 1,
                                        DataCenter.getInstance().getStreamConfig().inputKey.getEncoded(),
                                        buffer.array(), DataCenter.getInstance().getStreamConfig().videoFormat,
                                        1, DataCenter.getInstance().getStreamConfig().getVideoCapabilities(),
                                        DataCenter.getInstance().getSessionConfig().sessionId,
                                        DataCenter.getInstance().getServerConfig().hdrEnabled ? 256 : 1, 0,
                                        DataCenter.getInstance().getServerConfig().getControlPort(),
                                        DataCenter.getInstance().getServerConfig().getVideoPort(),
                                        DataCenter.getInstance().getServerConfig().getAudioPort(), 0);

                                // A non-zero result leaves the state as it was, for example
                                // DISCONNECTED after a teardown or still IDLE.
                                if (ret == 0) {
                                    setConnectionState(LsNetworkConnection.ConnectState.CONNECTED);
                                }
                                // Copied into a final local so the anonymous Runnable can capture
                                // it.
                                final int result = ret;
                                // Only the reporting moves to the main looper; the connection work
                                // stays on the worker.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result != 0) {
                                            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_FREE_DISABLE_CONTROL_REMOTE_FAILED);
                                        } else {
                                            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_FREE_DISABLE_CONTROL_REMOTE_SUCCESS);
                                        }
                                    }
                                });
                            }

                            VIULogger.water(9, "ScanCodeControlNetwork", "end do moonlight op:" + op + ",cur state:" + connectionState);
                        } catch (Exception e) {
                            VIULogger.water(5, "ScanCodeControlNetwork", "connect thread exception:" + e.toString());
                            moonlightThread = null;
                            return;
                        }
                    }
                }
            };
            moonlightThread.start();
        }
    }

    /**
     * Queues CONNECT through the single worker rather than connecting on the calling thread.
     */
    public void connect() {
        startOperation(LsNetworkConnection.OpType.CONNECT);
    }

    public void disconnect() {
        startOperation(LsNetworkConnection.OpType.DISCONNECT);
    }

    @Override
    public void onConnectionStarted() {

    }

    @Override
    public void onConnectionTerminated(long errorCode) {
        VIULogger.water(9, "ScanCodeControlNetwork", "connectionTerminated:");
        disconnect();
    }

    @Override
    public void onStatusUpdate(int status) {

    }

    @Override
    public void onTransientMessage(String message) {

    }

    @Override
    public void onErrorCode(int code) {

    }

    @Override
    public void onConnectionStopped() {

    }

    @Override
    public void onStreamEvent(int event) {

    }

    @Override
    public void onRumble(short first, short second, short third) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onStageFailed(String stage, long code) {

    }

    @Override
    public void onVideoStats(int first, int second, int third, int fourth) {

    }

    @Override
    public void onDataReceived(byte[] data, int length) {

    }

    @Override
    public void onConnectionReady() {
        // Each ready signal re-arms the reconnect timer.
        startAckTimer();
    }

    /**
     * Registers the "ACK" timeout for 20000 ms, that is 20 seconds; on expiry connect() queues
     * CONNECT, which tears down a live session and opens a new one.
     */
    public void startAckTimer() {
        TimeoutManager.getInstance().register("ACK", 20000L, new TimeoutCallback() {
            @Override
            public void onTimeout(String name, long remain) {
                VIULogger.water(9, "ScanCodeControlNetwork", "ack timeout");
                connect();
            }
        });
    }

}
