package com.draletro.adapter.contract;

import com.telderex.micro.callback.StreamListener;
import com.telderex.micro.codec.Encoder;
import com.telderex.micro.output.StreamOutput;

/**
 * Transport for one streaming session. The factory keeps a single shared instance, and input
 * methods pack their state into narrow byte and short fields.
 */
public interface StreamConnection {
    /**
     * Returns an int status code. The long list of arguments is passed to the implementation as
     * is.
     */
    int connect(
            String host, int port,
            String session, String token,
            int viewWidth, int viewHeight,
            int confFrameRate, int maxBitrate, int minBitrate,
            int initBitrate, int avcProfile, boolean needAudio,
            boolean touchEmu, int maxFrameRate,
            int flowControl, byte[] guid,
            byte[] script, int hostVersion,
            int clientVersion, long sequenceNumber,
            int extraFlag, boolean reqIdr,
            int height, String deviceInfo, String clientInfo, String extraInfo, int extraMode);
    void reset();
    void setButtonState(byte buttonState);
    void setAxisState(byte ltAxis, byte rtAxis);
    void setTouchState(byte x, byte y, byte pressure, byte region, short flags, short interval);
    void setMouseState(byte dx, byte dy, byte right, short left, short buttons);
    void setListener(StreamListener streamListener);
    void setCallbacks(StreamOutput streamOutput, Encoder encoder);
    void sendPadState(short sequence, byte left, byte right);
    void sendAxisState(short left, short right, byte buttons);
    void sendFullState(short dx, short dy, short padX, byte rtAxis, byte ltAxis, short dpadY, short buttons, short rDpadY, short ltDpadY);
    void setMute(boolean enable);
    void writeData(byte[] data, int length);
    void pause();
    void resume();
    void close();
    /**
     * Takes raw bytes that the implementation sends as game data.
     */
    void sendGameData(byte[] key);
}
