/* Stand-in for the LS streaming server of a cloud game host (not available here), for runs and
 * tests on this machine: an HTTP endpoint on 127.0.0.1 for the LS calls (launch, restartGame,
 * printScreen, quit) and a TCP stream port that MoonBridge connects to. After the bridge's
 * "HELLO <session>" line it sends the frames queued with send(). */
package com.limelight.lightstream.server;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

    private final HttpServer http;
    private final ServerSocket stream;
    private final BlockingQueue<byte[][]> frames = new LinkedBlockingQueue<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<String> hellos = new CopyOnWriteArrayList<>();
    private volatile Socket client;

    public LsServerStandIn() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().getPath().substring(1));
            byte[] body = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        stream = new ServerSocket(0, 1, local);
        Thread acceptor = new Thread(this::serve, "ls stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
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
            try (Socket s = stream.accept()) {
                client = s;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                hellos.add(in.readLine());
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
    }

    public void close() throws IOException {
        http.stop(0);
        stream.close();
        dropClient();
    }
}
