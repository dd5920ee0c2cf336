/* Stand-in for the cloud game's servers that the streaming SDK core talks to (not available
 * here), for runs and tests on this machine: one HTTP server on 127.0.0.1 that answers
 *   POST /config           cloud configuration (the SDK's access key gets an address entry
 *                          pointing back at this server),
 *   POST /auth             authentication (a request without a sign is refused),
 *   POST /v1/api/access    area allocation (AreaAccessInfo; a game id that is not positive or
 *                          was marked unavailable is refused),
 *   POST /v1/api/release   area release,
 *   POST /v1/ls/signal     LS signalling (protobuf; the support-mode request),
 *   POST /report, /qos/period, /qos/detail, /log   event, quality and log uploads.
 * Every request is kept in requests. main() runs it on its own and prints its address. */
package com.draletro.server;

import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telderex.micro.proto.Codec;
import com.telderex.micro.proto.Detail;
import com.telderex.micro.proto.Info;
import com.telderex.micro.proto.RequestWrapper;
import com.telderex.micro.proto.ResponseWrapper;
import com.telderex.micro.proto.SupportModeRequest;
import com.telderex.micro.proto.SupportModeResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServerStandIn {
    /** Error code of a refused area request. */
    public static final int CODE_NO_RESOURCE = 40001;
    /** Error code of a refused authentication. */
    public static final int CODE_AUTH_FAILED = 40101;

    /** One request as received: path, query and body text. */
    public static class Received {
        public final String path;
        public final String query;
        public final byte[] body;

        Received(String path, String query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public final List<Received> requests = new CopyOnWriteArrayList<>();
    /** Game ids the area server has no resource for. */
    public final Set<Integer> unavailableGames = new CopyOnWriteArraySet<>();
    /** Whether the config entry asks the SDK to authenticate first. */
    public volatile boolean authRequired;
    /** The next area request's place in the queue, last of the queue (0: no queue). */
    public volatile int queueRank;
    /** The LS address handed out with an area (default: this server). */
    public volatile String lsHost = "127.0.0.1";
    public volatile int lsPort;
    /** User uuids the QoS config selects for lag-detail reports. */
    public final List<Integer> qosDetailUuids = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final AtomicInteger allocations = new AtomicInteger();

    public GameServerStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        lsPort = getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The cloud configuration address. */
    public String getConfigUrl() {
        return getBaseUrl() + "/config";
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests received on a path. */
    public List<Received> on(String path) {
        List<Received> list = new CopyOnWriteArrayList<>();
        for (Received r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        requests.add(new Received(path, exchange.getRequestURI().getRawQuery(), body));
        byte[] reply;
        String type = "application/json";
        try {
            // No HTTP method or header is checked here; any path not listed, /v1/api/release among
            // them, gets an ok reply with no effect, so no allocation is ever freed.
            switch (path) {
                case "/config":
                    reply = config(new JSONObject(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/auth":
                    reply = auth(new JSONObject(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/v1/api/access":
                    reply = access(new JSONObject(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/v1/ls/signal":
                    reply = signal(body);
                    type = "application/x-protobuf";
                    break;
                default:
                    reply = ret(0, "ok").toString().getBytes(StandardCharsets.UTF_8);
                    break;
            }
        } catch (JSONException e) {
            reply = ret(400, "bad request").toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        // The status is always 200 here; refusals and malformed bodies carry their code only
        // inside ret.
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JSONObject ret(int code, String msg) {
        JSONObject ret = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.put("code", code);
            inner.put("msg", msg);
            ret.put("ret", inner);
        } catch (JSONException ignored) {
        }
        return ret;
    }

    private String config(JSONObject request) throws JSONException {
        String accessKey = request.optString("accessKey");
        String base = getBaseUrl();
        JSONObject address = new JSONObject();
        address.put("accessKey", accessKey);
        address.put("accessSecret", "secret-" + accessKey);
        address.put("appId", request.optString("appId"));
        address.put("bizId", request.optString("bizId"));
        address.put("isUnion", true);
        address.put("log_url", base + "/log");
        address.put("union_url", "127.0.0.1:" + getPort());
        address.put("water_url", base + "/report");
        address.put("authUrl", base + "/auth");
        address.put("isAuth", authRequired);
        address.put("authVer", 1);
        JSONObject qos = new JSONObject();
        qos.put("accessKey", accessKey);
        qos.put("periodReportEnable", true);
        qos.put("detailReportEnable", true);
        qos.put("uuidLists", new JSONArray(qosDetailUuids));
        qos.put("lagLevel", new JSONArray().put(100).put(200).put(500));
        qos.put("period", 60);
        qos.put("detailReportUrl", base + "/qos/detail");
        qos.put("periodReportUrl", base + "/qos/period");
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("address", new JSONArray().put(address));
        bodyJson.put("exchangeResourceTime", 10);
        bodyJson.put("qosReportConfig", new JSONArray().put(qos));
        JSONObject reply = ret(0, "success");
        reply.put("body", bodyJson);
        reply.put("key_name", "config");
        return reply.toString();
    }

    private String auth(JSONObject request) {
        // Only the presence of a sign is checked here; its value is never verified.
        if (request.optString("sign").isEmpty()) {
            return ret(CODE_AUTH_FAILED, "auth failed").toString();
        }
        return ret(0, "success").toString();
    }

    private String access(JSONObject request) throws JSONException {
        int gameId = request.optInt("game_id");
        if (gameId <= 0 || unavailableGames.contains(gameId)) {
            return ret(CODE_NO_RESOURCE, "no resource for game " + gameId).toString();
        }
        // One counter numbers every allocation, and its value n serves as room id, user ids and
        // the suffix of the flow id and token, so the first area granted gets 1 in all of them.
        int n = allocations.incrementAndGet();
        JSONObject access = new JSONObject();
        access.put("access_ipv4_address", lsHost);
        access.put("access_ipv4_port", lsPort);
        access.put("area_stun_address", "127.0.0.1");
        access.put("area_stun_port", getPort());
        access.put("area_type", request.optInt("area_type"));
        JSONObject game = new JSONObject();
        game.put("control_info_url", "");
        game.put("roomid", n);
        JSONObject client = new JSONObject();
        client.put("province", "local");
        client.put("city", "local");
        client.put("country", "local");
        client.put("isp", "loopback");
        client.put("address", "127.0.0.1");
        JSONObject queue = new JSONObject();
        // The queue here has no one behind the caller: total equals rank, and the wait estimate is
        // always 0.
        queue.put("total", queueRank);
        queue.put("rank", queueRank);
        queue.put("ewtime", 0);
        JSONObject body = new JSONObject();
        body.put("access_info", access);
        body.put("game_info", game);
        body.put("client_info", client);
        body.put("queue_info", queue);
        body.put("flow_id", "flow-" + n);
        body.put("token", "token-" + n);
        body.put("gid", gameId);
        body.put("ugid", n);
        body.put("uid", n);
        // a user without a uuid is given one
        int uuid = request.optInt("uuid");
        body.put("uuid", uuid > 0 ? uuid : n);
        JSONObject reply = ret(0, "success");
        reply.put("body", body);
        return reply.toString();
    }

    /** The support-mode request is answered with a codec change to H.265 when modes are given. */
    public static byte[] signal(byte[] data) throws IOException {
        RequestWrapper request = MessageNano.mergeFrom(new RequestWrapper(), data);
        ResponseWrapper wrapper = new ResponseWrapper();
        // The reply's command id is always the request's plus one, and only command 57 gets a body
        // filled in: a request with modeFlags 3 gets needChange 1 and codec type 1, while
        // modeFlags 0 gets 0 and 0.
        wrapper.cmdId = request.cmdId + 1;
        if (request.cmdId == 57) {
            SupportModeRequest modes = MessageNano.mergeFrom(new SupportModeRequest(), request.body);
            SupportModeResponse response = new SupportModeResponse();
            response.head = new Info();
            response.head.token = modes.head == null ? "" : modes.head.token;
            response.result = new Detail();
            response.needChange = modes.modeFlags != 0 ? 1 : 0;
            response.codec = new Codec();
            response.codec.type = modes.modeFlags != 0 ? 1 : 0;
            wrapper.body = MessageNano.toByteArray(response);
        }
        return MessageNano.toByteArray(wrapper);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        GameServerStandIn server = new GameServerStandIn();
        System.out.println("game server stand-in on " + server.getBaseUrl()
                + "; run the SDK with -D" + "draletro.config.url=" + server.getConfigUrl());
        Thread.currentThread().join();
    }
}
