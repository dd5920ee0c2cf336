/* Stand-in for the LS streaming server of a cloud game host (not available here), for runs and
 * tests on this machine: one TCP port on 127.0.0.1, the area's access port, that answers the LS
 * HTTP calls (launch, restartGame, printScreen, quit; the engine's control port falls back to the
 * access port), the signalling call v1/ls/signal (as GameServerStandIn does), and carries the
 * stream MoonBridge connects to. After the bridge's "HELLO <session>" line it sends the frames
 * queued with send() and keeps the frames the client sends in received; a ping is sent back. */
package com.limelight.lightstream.server;

import com.draletro.core.controlstreamer.ControlMessageFactory;
import com.draletro.server.GameServerStandIn;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LsServerStandIn {
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    public static final int CONTROL = 3;

    private final ServerSocket stream;
    private final BlockingQueue<byte[][]> frames = new LinkedBlockingQueue<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<String> hellos = new CopyOnWriteArrayList<>();
    /** The client's frames as received, {{type}, payload}; the types are MoonBridge's. */
    public final List<byte[][]> received = new CopyOnWriteArrayList<>();
    private volatile Socket client;

    public LsServerStandIn() throws IOException {
        stream = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "ls stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The LS calls are answered on the stream port. */
    public int getHttpPort() {
        return stream.getLocalPort();
    }

    public int getStreamPort() {
        return stream.getLocalPort();
    }

    /** Queues a frame for the connected bridge. */
    public void send(int type, byte[] payload) {
        frames.add(new byte[][]{{(byte) type}, payload});
    }

    /** Drops the stream connection, as a server going away does. */
    public void dropClient() throws IOException {
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }

    private void serve() {
        while (!stream.isClosed()) {
            try {
                Socket s = stream.accept();
                Thread handler = new Thread(() -> handle(s), "ls stand-in client");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** A "HELLO" line starts a stream; anything else is an HTTP LS call. */
    private void handle(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String first = readLine(in);
            if (first == null) {
                return;
            }
            if (!first.startsWith("HELLO")) {
                answer(s, in, first);
                return;
            }
            client = s;
            hellos.add(first);
            Thread receiver = new Thread(() -> receive(in), "ls stand-in receiver");
            receiver.setDaemon(true);
            receiver.start();
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (!s.isClosed()) {
                byte[][] frame = frames.poll(50, TimeUnit.MILLISECONDS);
                if (frame == null) {
                    continue;
                }
                out.write(frame[0][0]);
                out.writeInt(frame[1].length);
                out.write(frame[1]);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client went away; wait for the next one
        }
    }

    /** Keeps the client's frames until the stream ends. */
    private void receive(DataInputStream in) {
        try {
            int type;
            while ((type = in.read()) >= 0) {
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                received.add(new byte[][]{{(byte) type}, payload});
                // A ping goes back as it came: its round trip.
                if (type == CONTROL && payload.length >= 2
                        && ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getShort() == ControlMessageFactory.HEAD_PING) {
                    send(CONTROL, payload);
                }
            }
        } catch (IOException e) {
            // the stream ended
        }
    }

    /** One line of the request head, without its line end; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c < 0 && line.length() == 0 ? null : line.toString();
    }

    /**
     * Records the call named by the path of "POST /launch HTTP/1.1" and answers {"ret":0}; the
     * signalling call gets the protobuf reply computed from its request.
     */
    private void answer(Socket s, DataInputStream in, String requestLine) throws IOException {
        String call = requestLine.split(" ")[1].split("\\?")[0].substring(1);
        calls.add(call);
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] request = new byte[length];
        in.readFully(request);
        boolean signal = call.equals("v1/ls/signal");
        byte[] body = signal ? GameServerStandIn.signal(request) : "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (signal ? "application/x-protobuf" : "application/json")
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    public void close() throws IOException {
        stream.close();
        dropClient();
    }
}
