/*
 * Every packet except the ping goes through build, which writes an 8-byte start made of the head,
 * the size field and the type, followed by the payload. ints writes numbers as little-endian ints,
 * so a payload of n values takes 4n bytes. createWindowInfoMessage and createInitMessage read the
 * current stream settings at call time, so their contents follow whatever is configured when they
 * are built.
 */
package com.draletro.core.controlstreamer;

import com.draletro.core.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Builds client-to-server control packets in the layout PacketParser reads:
 * little-endian short head type, short payload size (packet type + payload), int packet type,
 * then the payload.
 */
public class ControlMessageFactory {
    /** Head type of the client commands (the server answers volume queries on it too). */
    public static final short HEAD_COMMAND = 1538;
    /** Head type of the round-trip probe. */
    public static final short HEAD_PING = 1537;

    public static final int TYPE_BITRATE = 1;
    public static final int TYPE_FRAMERATE = 2;
    public static final int TYPE_RESOLUTION = 3;
    public static final int TYPE_STREAM_PARAMS = 4;
    public static final int TYPE_CONTROL_CONFIG = 5;
    public static final int TYPE_WINDOW_INFO = 6;
    public static final int TYPE_INIT = 7;
    public static final int TYPE_VOLUME = 12;
    public static final int TYPE_CURSOR = 13;
    public static final int TYPE_QUERY_INPUT = 14;
    public static final int TYPE_INPUT_COVER = 15;
    public static final int TYPE_PASTE = 16;
    /**
     * Same value as TYPE_VOLUME but a short, and written only into ping packets on HEAD_PING.
     */
    public static final short TYPE_PING = 12;

    private static byte[] build(short head, int type, byte[] payload) {
        int payloadLen = payload == null ? 0 : payload.length;
        // Example: buildResolution(1280, 720) has an 8-byte payload, so the buffer is 16 bytes and
        // the size field holds 12.
        ByteBuffer buffer = ByteBuffer.allocate(8 + payloadLen).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(head);
        // The size field is a signed short, so it can only represent payloads of up to 32763
        // bytes.
        buffer.putShort((short) (4 + payloadLen));
        buffer.putInt(type);
        if (payload != null) {
            buffer.put(payload);
        }
        // The backing array is returned directly, and it holds exactly the packet with no spare
        // capacity.
        return buffer.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    public static byte[] buildBitRate(int bitRate) {
        return build(HEAD_COMMAND, TYPE_BITRATE, ints(bitRate));
    }

    public static byte[] buildFrameRate(int fps) {
        return build(HEAD_COMMAND, TYPE_FRAMERATE, ints(fps));
    }

    public static byte[] buildResolution(int width, int height) {
        return build(HEAD_COMMAND, TYPE_RESOLUTION, ints(width, height));
    }

    public static byte[] buildStreamParams(int width, int height, int kbps, int fps) {
        return build(HEAD_COMMAND, TYPE_STREAM_PARAMS, ints(width, height, kbps, fps));
    }

    /** A volume packet without payload asks for the current volume. */
    public static byte[] buildGetVolume() {
        return build(HEAD_COMMAND, TYPE_VOLUME, null);
    }

    public static byte[] buildVolume(int volume) {
        // Only the low byte is sent, so a volume of 300 goes out as 44.
        return build(HEAD_COMMAND, TYPE_VOLUME, new byte[]{(byte) volume});
    }

    /** 1 shows the cursor, 2 hides it. */
    public static byte[] buildCursor(int mode) {
        return build(HEAD_COMMAND, TYPE_CURSOR, new byte[]{(byte) mode});
    }

    public static byte[] buildQueryInputType() {
        return build(HEAD_COMMAND, TYPE_QUERY_INPUT, null);
    }

    public static byte[] buildInputCover(byte[] data) {
        return build(HEAD_COMMAND, TYPE_INPUT_COVER, data);
    }

    public static byte[] buildPaste(byte[] data) {
        return build(HEAD_COMMAND, TYPE_PASTE, data);
    }

    /** Probe whose reply (same head and type) carries the send time back. */
    public static byte[] createPingMessage(long sendTimeMs) {
        // Always 16 bytes: HEAD_PING, the short TYPE_PING, the int 8 (the byte size of the long
        // that follows), then the send time.
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(HEAD_PING);
        buffer.putShort(TYPE_PING);
        buffer.putInt(8);
        buffer.putLong(sendTimeMs);
        return buffer.array();
    }

    public static byte[] createControlMessage(String config) {
        // config must be non-null; its UTF-8 bytes form the payload, with no terminator.
        return build(HEAD_COMMAND, TYPE_CONTROL_CONFIG, config.getBytes(Charset.forName("UTF-8")));
    }

    /** The configured stream size. */
    public static byte[] createWindowInfoMessage() {
        int[] size = TimeUtils.getVideoSize();
        // Elements 0 and 1 of the video size array go out as width and height.
        return build(HEAD_COMMAND, TYPE_WINDOW_INFO, ints(size[0], size[1]));
    }

    /** The configured stream size, frame rate and bit rate. */
    public static byte[] createInitMessage() {
        int[] size = TimeUtils.getVideoSize();
        com.draletro.core.datacenter.PlayConfig settings =
                com.draletro.core.datacenter.DataCenter.getInstance().getStreamSettings();
        // Four ints, so the packet is 24 bytes and the size field holds 20.
        return build(HEAD_COMMAND, TYPE_INIT, ints(size[0], size[1], settings.fpsSetting, settings.getBitrateKbps()));
    }

    /** The packets carry no per-session state, so there is nothing to clear between sessions. */
    public static void reset() {
    }
}
