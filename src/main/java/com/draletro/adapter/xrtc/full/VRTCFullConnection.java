/*
 * Adapts a VrtcPlayer to the StreamConnection contract. A player must be attached before connect,
 * and the only connect input that matters is whether one is attached. Outgoing bytes skip the
 * player and go to the shared DataChannelHub instance. The connection outcome reaches the
 * ConnectionListener only later, through the stats callbacks.
 */
package com.draletro.adapter.xrtc.full;

import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.xrtc.base.VrtcPlayer;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelHub;
import com.telderex.micro.codec.Encoder;
import com.telderex.micro.output.StreamOutput;
import com.telderex.micro.stats.PlayStatsListener;
import com.telderex.micro.stream.ConnectionListener;

/**
 * Stream connection of the RTC protocol: connecting starts the attached player's signaling,
 * control data goes out through the data channels, and play start/stop of the player's stats
 * listener are reported as the connect result and the termination.
 */
public class VRTCFullConnection implements StreamConnection, PlayStatsListener {
    /**
     * Set by attach and never cleared, so close leaves it in place and a later connect starts the
     * same player again.
     */
    private VrtcPlayer player;
    /**
     * Must be set before play starts; play start and stop events that arrive while it is null are
     * dropped.
     */
    private ConnectionListener listener;

    public void attach(VrtcPlayer player) {
        this.player = player;
    }

    @Override
    public int connect(String host, int port, int viewWidth, int viewHeight, int maxBitrate, int minBitrate,
                       int frameRate, int codecType, int width, int height, int fps,
                       String sessionId, int audioMode, int maxVideoBitrate, int minVideoBitrate, byte[] key,
                       byte[] ctrlFlags, int mtu, int version, long audioFlags, String gameId, String streamSessionId,
                       int reserved, int videoPort, int audioPort, boolean hevc, int mode) {
        // None of the session parameters are used; without a player the call fails with -1.
        if (player == null) {
            return -1;
        }
        player.start();
        // A result of 0 only means the player was started; the real connect result comes later
        // from onPlayStart.
        return 0;
    }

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
        if (player != null) {
            player.changeEncodeFormat(enable);
        }
    }

    @Override
    public void writeData(byte[] data, int length) {
        // Sent even when no player is attached, since the hub is a separate singleton.
        DataChannelHub.getInstance().send(data, length);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void close() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void sendGameData(byte[] data) {
        // data must be non-null, because its length is read for the send size.
        DataChannelHub.getInstance().send(data, data.length);
    }

    @Override
    public void onStatsUpdate(int type, int value1, int value2, int value3) {
    }

    @Override
    public void onPlayStart(long time) {
        // Play start is reported as a successful connect result, code 0.
        if (listener != null) {
            listener.onConnectResult(0);
        }
    }

    @Override
    public void onPlayStop(int reason) {
        // The stop reason is passed on unchanged as the termination code.
        if (listener != null) {
            listener.onConnectionTerminated(reason);
        }
    }
}
