/* Stand-in for the micro app's configuration servers (not available here), for runs and tests on
 * this machine: one HTTP server on 127.0.0.1 that answers
 *   GET /app_config       the app config (game info, one default user group whose feature
 *                         address points back here and whose SDK config address is the one given),
 *   GET /feature_config   the feature config (theme colour, floating button with progress, every
 *                         panel item on, an ad page, the loading image address below),
 *   GET /loading.png      a small image for the loading background, FAB and ad banner,
 *   GET /ad               the ad page.
 * The bodies can be replaced through appConfig / featureConfig. Every request path is kept. */
package com.telderex.micro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppConfigServerStandIn {
    // 1x1 PNG
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    public final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile JSONObject appConfig;
    public volatile JSONObject featureConfig;

    public AppConfigServerStandIn(String sdkConfigUrl) throws IOException {
        this(0, sdkConfigUrl);
    }

    /** On the given port of 127.0.0.1 (0: any free one). */
    public AppConfigServerStandIn(int port, String sdkConfigUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            appConfig = new JSONObject()
                    .put("show_progress", true)
                    .put("game_info", new JSONObject().put("gameName", "Demo").put("packageName", "com.example.demo")
                            .put("orientation", "landscape").put("url", getBaseUrl() + "/game.apk").put("md5", ""))
                    .put("userGroup", new org.json.JSONArray().put(new JSONObject().put("groupID", 1)
                            .put("uuidRule", "default").put("featureURL", getBaseUrl() + "/feature_config")
                            .put("sdkConfigURL", sdkConfigUrl == null ? "" : sdkConfigUrl)));
            JSONObject setting = new JSONObject().put("netState", true).put("onHook", true).put("qualitySelection", true)
                    .put("downloadProgress", true).put("restart", true).put("smallWindow", true).put("multiClient", true);
            featureConfig = new JSONObject().put("color", "#FF8800").put("loadingImageUrl", getBaseUrl() + "/loading.png")
                    .put("FAB", new JSONObject().put("showFAB", true).put("FAB_progress", true)
                            .put("menu", new JSONObject().put("setting", setting).put("adPage", new JSONObject()
                                    .put("ad", true).put("imgURL", getBaseUrl() + "/loading.png").put("linkURL", getBaseUrl() + "/ad"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body;
        String type = "application/json";
        try {
            if (path.equals("/app_config")) {
                body = wrap("app_config", appConfig);
            } else if (path.equals("/feature_config")) {
                body = wrap("feature_config", featureConfig);
            } else if (path.equals("/loading.png")) {
                body = PNG;
                type = "image/png";
            } else if (path.equals("/ad")) {
                body = "<html><body>ad</body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] wrap(String key, JSONObject value) throws JSONException {
        return new JSONObject().put("ret", new JSONObject().put("code", 0))
                .put("body", new JSONObject().put(key, value)).toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getAppConfigUrl() {
        return getBaseUrl() + "/app_config";
    }

    public void stop() {
        server.stop(0);
    }
}
