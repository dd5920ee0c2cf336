/*
 * Transport contract for one streaming session. StreamFactory keeps a single shared implementation
 * chosen by protocol: VRTCFullConnection for 1, MoonConnection for 2 and VRTCLiteConnection for 3.
 * Callers connect with the session parameters, then push controller, axis, touch and mouse input
 * as packed bytes and shorts and send raw payloads through writeData and sendGameData. The session
 * is steered with pause, resume, reset and close, and event and output receivers are attached
 * through setListener and setCallbacks.
 */
package com.draletro.adapter.contract;

import com.telderex.micro.stream.ConnectionListener;
import com.telderex.micro.codec.Encoder;
import com.telderex.micro.output.StreamOutput;

public interface StreamConnection {
    /**
     * Returns an int status code (0 when connected). The long list of arguments is passed to the
     * implementation as is; the parameters are typed and named after the values the LS
     * connection passes.
     */
    int connect(
            String host, int port,
            int viewWidth, int viewHeight,
            int maxBitrate, int minBitrate, int frameRate,
            int codecType, int width, int height, int fps,
            String sessionId, int audioMode,
            int maxVideoBitrate, int minVideoBitrate, byte[] key,
            byte[] ctrlFlags, int mtu,
            int version, long audioFlags,
            String gameId, String streamSessionId,
            int reserved, int videoPort, int audioPort, boolean hevc, int mode);
    void reset();
    void setButtonState(byte buttonState);
    void setAxisState(byte ltAxis, byte rtAxis);
    void setTouchState(byte x, byte y, byte pressure, byte region, short flags, short interval);
    void setMouseState(byte dx, byte dy, byte right, short left, short buttons);
    void setListener(ConnectionListener streamListener);
    void setCallbacks(StreamOutput streamOutput, Encoder encoder);
    void sendPadState(short sequence, byte left, byte right);
    void sendAxisState(short left, short right, byte buttons);
    void sendFullState(short dx, short dy, short padX, byte rtAxis, byte ltAxis, short dpadY, short buttons, short rDpadY, short ltDpadY);
    void setMute(boolean enable);
    void setH265(boolean enable);
    void writeData(byte[] data, int length);
    void pause();
    void resume();
    void close();
    void sendGameData(byte[] data);
}
