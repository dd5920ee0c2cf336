/* Stand-in for the native streaming bridge (libmoonlight JNI, not available here). It speaks a
 * small framed TCP protocol with the stand-in LS server (stubs/.../LsServerStandIn): after a
 * "HELLO <session>" line the server sends frames [type byte][length int][payload]; type 1 is a
 * video unit, 2 PCM audio, 3 control data. The client sends frames of the same form: 3 control
 * data, 4 game data, 5 pad state, 6 axis state, 7 pause, 8 resume; while paused no video unit is
 * handed on. The audio renderer is set up and started with the stream and released when it stops.
 * Connection events go to the bridge listener. */
package com.limelight.lightstream.jni;

import com.telderex.micro.bridge.ConnectionListener;
import com.telderex.micro.codec.Encoder;
import com.telderex.micro.output.StreamOutput;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class MoonBridge {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static ConnectionListener listener;
    private static StreamOutput videoOutput;
    private static Encoder audioOutput;
    private static Socket socket;
    private static Thread reader;
    private static volatile boolean running;
    private static volatile boolean paused;

    public static void setupBridge(ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    public static void setupRenderers(StreamOutput video, Encoder audio) {
        videoOutput = video;
        audioOutput = audio;
    }

    public static int startConnection(String address, String appVersion, int width, int height, int fps,
                                      int bitrate, int packetSize, int streamMode, int remote, int audioConfig,
                                      int supportedFormats, boolean hdr, boolean enableSops, int bitratePercent,
                                      int colorRange, byte[] riKey, byte[] riKeyId, int videoFormat, int audioFlags,
                                      int videoCapabilities, String sessionId, int hdrMode, int reserved,
                                      int controlPort, int videoPort, int audioPort, int flags) {
        try {
            Socket s = new Socket();
            // Of all the arguments only address, videoPort, sessionId and audioConfig are used;
            // the stream settings such as width, height, fps, bitrate, the control and audio ports
            // and the riKey pair are ignored, whereas the native moonlight library hands the
            // settings to the host when it sets up the stream and uses the key to encrypt input.
            s.connect(new InetSocketAddress(address, videoPort), CONNECT_TIMEOUT_MS);
            OutputStream out = s.getOutputStream();
            out.write(("HELLO " + sessionId + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            socket = s;
        } catch (IOException e) {
            return -1;
        }
        running = true;
        paused = false;
        if (audioOutput != null && audioOutput.getStatus(audioConfig) == 0) {
            audioOutput.start();
        }
        final ConnectionListener l = listener;
        final Socket stream = socket;
        if (l != null) {
            l.onConnectionStarted();
            l.onConnectionReady();
        }
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames(stream, l);
            }
        }, "moonbridge reader");
        reader.start();
        return 0;
    }

    private static void readFrames(Socket s, ConnectionListener l) {
        int frameNumber = 0;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (running) {
                int type = in.read();
                if (type < 0) {
                    break;
                }
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                if (type == 1 && videoOutput != null && !paused) {
                    videoOutput.submitDecodeUnit(payload, payload.length, ++frameNumber, System.currentTimeMillis());
                } else if (type == 2 && audioOutput != null) {
                    audioOutput.write(payload);
                } else if (type == 3 && l != null) {
                    l.onDataReceived(payload, payload.length);
                }
            }
        } catch (IOException ignored) {
        }
        // A stream that was stopped, or replaced by a new connection, ends quietly.
        if (running && socket == s) {
            running = false;
            if (l != null) {
                l.onConnectionTerminated(-1);
            }
        }
    }

    public static void interruptConnection() {
        running = false;
    }

    public static void stopConnection() {
        running = false;
        if (audioOutput != null) {
            audioOutput.flush();
        }
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void sendData(byte[] data, int length) {
        sendFrame(3, Arrays.copyOf(data, length));
    }

    public static void sendGameData(byte[] data) {
        sendFrame(4, data);
    }

    public static void sendPadState(short sequence, byte left, byte right) {
        sendFrame(5, ByteBuffer.allocate(4).putShort(sequence).put(left).put(right).array());
    }

    public static void sendAxisState(short left, short right, byte buttons) {
        sendFrame(6, ByteBuffer.allocate(5).putShort(left).putShort(right).put(buttons).array());
    }

    public static void pauseStream() {
        paused = true;
        sendFrame(7, new byte[0]);
    }

    public static void resumeStream() {
        paused = false;
        sendFrame(8, new byte[0]);
    }

    /** Without a stream the frame is dropped. */
    private static synchronized void sendFrame(int type, byte[] payload) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.write(type);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    public static void cleanupBridge() {
        listener = null;
        videoOutput = null;
        audioOutput = null;
    }
}
