/* Stand-in for the connection of the "lite" RTC engine (protocol 3), whose engine is not part of
 * this project: it never connects and reports connect result -1. */
package com.draletro.adapter.xrtc.lite;

import com.draletro.adapter.contract.StreamConnection;
import com.telderex.micro.codec.Encoder;
import com.telderex.micro.output.StreamOutput;
import com.telderex.micro.stream.ConnectionListener;

public class VRTCLiteConnection implements StreamConnection {
    private ConnectionListener listener;

    @Override
    public int connect(String host, int port, int viewWidth, int viewHeight, int maxBitrate, int minBitrate,
                       int frameRate, int codecType, int width, int height, int fps,
                       String sessionId, int audioMode, int maxVideoBitrate, int minVideoBitrate, byte[] key,
                       byte[] ctrlFlags, int mtu, int version, long audioFlags, String gameId, String streamSessionId,
                       int reserved, int videoPort, int audioPort, boolean hevc, int mode) {
        // The -1 reaches the listener only if setListener ran first, and it arrives before connect
        // returns.
        if (listener != null) {
            listener.onConnectResult(-1);
        }
        return -1;
    }

    /**
     * reset and every input, data, mute, pause and close call below are ignored; nothing is sent
     * and no error is raised.
     */
    @Override
    public void reset() {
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
    }

    @Override
    public void sendPadState(short sequence, byte left, byte right) {
    }

    @Override
    public void sendAxisState(short left, short right, byte buttons) {
    }

    @Override
    public void sendFullState(short dx, short dy, short padX, byte rtAxis, byte ltAxis, short dpadY, short buttons, short rDpadY, short ltDpadY) {
    }

    @Override
    public void setMute(boolean enable) {
    }

    @Override
    public void setH265(boolean enable) {
    }

    @Override
    public void writeData(byte[] data, int length) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void close() {
    }

    @Override
    public void sendGameData(byte[] data) {
    }
}
