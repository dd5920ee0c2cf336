/* Stand-in for the LS streaming server of a cloud game host (not available here), for runs and
 * tests on this machine: one TCP port on 127.0.0.1, the area's access port, that answers the LS
 * HTTP calls (launch, restartGame, printScreen, quit; the engine's control port falls back to the
 * access port) and carries the stream MoonBridge connects to. After the bridge's
 * "HELLO <session>" line it sends the frames queued with send(). */
package com.limelight.lightstream.server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String first = in.readLine();
            if (first == null) {
                return;
            }
            if (!first.startsWith("HELLO")) {
                answer(s, in, first);
                return;
            }
            client = s;
            hellos.add(first);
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

    /** Records the call named by the path of "POST /launch HTTP/1.1" and answers {"ret":0}. */
    private void answer(Socket s, BufferedReader in, String requestLine) throws IOException {
        calls.add(requestLine.split(" ")[1].split("\\?")[0].substring(1));
        int length = 0;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        for (int i = 0; i < length && in.read() >= 0; i++) {
            // the JSON body (ASCII) is not used
        }
        byte[] body = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    public void close() throws IOException {
        stream.close();
        dropClient();
    }
}
