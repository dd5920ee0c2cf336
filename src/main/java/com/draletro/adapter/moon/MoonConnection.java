/*
 * setCallbacks, setMute and setH265 only store values, which take effect at the next connect.
 * connect registers this object with the bridge and hands over the stored renderers before
 * starting. After that, bridge events arrive through the bridge ConnectionListener methods, and
 * those with a counterpart are forwarded to the stream listener. Pad, axis, data and pause calls
 * go straight to the static MoonBridge methods. close stops the connection and removes the bridge
 * setup, so another connect is needed to stream again.
 */
package com.draletro.adapter.moon;

import com.draletro.adapter.contract.StreamConnection;
import com.limelight.lightstream.jni.MoonBridge;
import com.telderex.micro.codec.Encoder;
import com.telderex.micro.output.StreamOutput;
import com.telderex.micro.stream.ConnectionListener;

/**
 * Stream connection of the native-bridge protocol: it runs the stream through MoonBridge, hands
 * video and audio to the player's renderers and passes the bridge's events to the stream
 * listener.
 */
public class MoonConnection implements StreamConnection, com.telderex.micro.bridge.ConnectionListener {
    /**
     * Null until setListener; every forward checks it and drops the event when none is set.
     */
    private ConnectionListener listener;
    private StreamOutput videoOutput;
    /**
     * Handed to the bridge as the audio renderer.
     */
    private Encoder audioOutput;
    /**
     * Read only in connect, so changing it while connected has no effect until the next connect.
     */
    private boolean muted;
    /**
     * Combined with connect's hevc argument: if either is true, 0x101 is passed to the bridge
     * instead of 0x1.
     */
    private boolean h265;

    @Override
    public int connect(String host, int port, int viewWidth, int viewHeight, int maxBitrate, int minBitrate,
                       int frameRate, int codecType, int width, int height, int fps,
                       String sessionId, int audioMode, int maxVideoBitrate, int minVideoBitrate, byte[] key,
                       byte[] ctrlFlags, int mtu, int version, long audioFlags, String gameId, String streamSessionId,
                       int reserved, int videoPort, int audioPort, boolean hevc, int mode) {
        // Registered before startConnection, so this object is already the bridge's listener while
        // the connection is being set up.
        MoonBridge.setupBridge(this);
        // When muted, null goes in place of the audio renderer.
        MoonBridge.setupRenderers(videoOutput, muted ? null : audioOutput);
        // The native call takes its arguments by position, so their order must match the bridge's
        // signature. The version goes as text, and connect's port comes near the end with the
        // video and audio ports.
        int result = MoonBridge.startConnection(host, String.valueOf(version), viewWidth, viewHeight, frameRate,
                maxBitrate, mtu, mode, 0, audioMode, hevc || h265 ? 0x101 : 0x1, false, false, 100, 0,
                key, ctrlFlags, codecType, (int) audioFlags, 0, sessionId, 0, reserved,
                port, videoPort, audioPort, 0);
        // The result is both reported to the listener, if one is set, and returned, so either kind
        // of caller sees it.
        if (listener != null) {
            listener.onConnectResult(result);
        }
        return result;
    }

    @Override
    public void reset() {
        // Calls interruptConnection rather than stopConnection; unlike close, it leaves the bridge
        // setup in place.
        MoonBridge.interruptConnection();
    }

    @Override
    public void setButtonState(byte buttonState) {
    }

    @Override
    public void setAxisState(byte ltAxis, byte rtAxis) {
    }

    @Override
    public void setTouchState(byte x, byte y, byte pressure, byte region, short flags, short interval) {
    }

    @Override
    public void setMouseState(byte dx, byte dy, byte right, short left, short buttons) {
    }

    @Override
    public void setListener(ConnectionListener streamListener) {
        listener = streamListener;
    }

    @Override
    public void setCallbacks(StreamOutput streamOutput, Encoder encoder) {
        videoOutput = streamOutput;
        audioOutput = encoder;
    }

    @Override
    public void sendPadState(short sequence, byte left, byte right) {
        MoonBridge.sendPadState(sequence, left, right);
    }

    @Override
    public void sendAxisState(short left, short right, byte buttons) {
        MoonBridge.sendAxisState(left, right, buttons);
    }

    @Override
    public void sendFullState(short dx, short dy, short padX, byte rtAxis, byte ltAxis, short dpadY, short buttons, short rDpadY, short ltDpadY) {
    }

    @Override
    public void setMute(boolean enable) {
        muted = enable;
    }

    @Override
    public void setH265(boolean enable) {
        h265 = enable;
    }

    @Override
    public void writeData(byte[] data, int length) {
        // length tells the bridge how many bytes of data to send.
        MoonBridge.sendData(data, length);
    }

    @Override
    public void pause() {
        MoonBridge.pauseStream();
    }

    @Override
    public void resume() {
        MoonBridge.resumeStream();
    }

    @Override
    public void close() {
        // Stop comes before cleanup, so the connection ends while the bridge and its renderers are
        // still set up.
        MoonBridge.stopConnection();
        MoonBridge.cleanupBridge();
    }

    @Override
    public void sendGameData(byte[] data) {
        MoonBridge.sendGameData(data);
    }

    @Override
    public void onConnectionStarted() {
        if (listener != null) {
            listener.onConnectionStarted();
        }
    }

    @Override
    public void onConnectionTerminated(long errorCode) {
        if (listener != null) {
            listener.onConnectionTerminated(errorCode);
        }
    }

    @Override
    public void onStatusUpdate(int status) {
        if (listener != null) {
            listener.onStatusUpdate(status);
        }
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
    public void onRumble(short controllerNumber, short lowFreqMotor, short highFreqMotor) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStageFailed(String stage, long code) {
    }

    /**
     * The bridge's four video stats reach the listener's onStatsUpdate in the same order.
     */
    @Override
    public void onVideoStats(int first, int second, int third, int fourth) {
        if (listener != null) {
            listener.onStatsUpdate(first, second, third, fourth);
        }
    }

    @Override
    public void onDataReceived(byte[] data, int length) {
        // Data from the bridge is handed on as control data.
        if (listener != null) {
            listener.onControlData(data, length);
        }
    }

    @Override
    public void onConnectionReady() {
        // The bridge's ready signal is reported as input being ready.
        if (listener != null) {
            listener.onInputReady();
        }
    }
}
