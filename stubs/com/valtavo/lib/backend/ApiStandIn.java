/*
 * Stand-in for the app's API server (not rebuilt): a small HTTP server on 127.0.0.1 (okhttp's
 * MockWebServer) that answers every path the app calls under <apiUrl()> from the data files in
 * stubs/api-data: settings (also the "-settings" fallback), ad settings, config, the server list of
 * a protocol (loopback addresses, so ping works), the FAQ and the IP lookup. The licence calls are
 * always refused: key/activate and get-pro with HTTP 400 {"error":1005}, check-pro with "pro": 0.
 * failNext(..) makes the next request of a path fail once, for the server-error branches.
 */
package com.valtavo.lib.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ApiStandIn implements Closeable {
    /** The refusal of the licence calls: ErrorHelper's "code invalid". */
    static final String REFUSED = "{\"error\":1005}";

    private final MockWebServer server = new MockWebServer();
    /** Path (after /api, without query) -> the response its next request gets instead. */
    private final Map<String, MockResponse> failures = new ConcurrentHashMap<>();

    public ApiStandIn() {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The API URL to store with Preferences.setApiUrl, e.g. "http://127.0.0.1:41234/api/". */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/api/";
    }

    /** The next request of path (e.g. "/servers/openvpn", "/settings") gets this status and body. */
    public void failNext(String path, int code, String body) {
        failures.put(path, json(code, body));
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/api-settings")) {
            return json(200, data("settings.json"));
        }
        if (!path.startsWith("/api/")) {
            return json(404, "{\"error\":404}");
        }
        path = path.substring("/api".length());
        MockResponse failure = failures.remove(path);
        if (failure != null) {
            return failure;
        }
        switch (path) {
            case "/settings":
                return json(200, data("settings.json"));
            case "/ad-settings":
                return json(200, data("ad-settings.json"));
            case "/config":
                return json(200, data("config.json"));
            case "/faq/en":
                return json(200, data("faq-en.json"));
            case "/ip":
                return json(200, ipLookup(request));
            case "/check-pro":
                return json(200, "{\"pro\":0}");
            case "/key/activate":
            case "/get-pro":
                return json(400, REFUSED);
            default:
                if (path.startsWith("/servers/")) {
                    return json(200, servers(path.substring("/servers/".length())));
                }
                return json(404, "{\"error\":404}");
        }
    }

    /** The servers of servers.json that list this protocol key ("openvpn", "ss", "wg"). */
    static String servers(String protocol) {
        JsonArray listed = new JsonArray();
        for (JsonElement element : JsonParser.parseString(data("servers.json")).getAsJsonArray()) {
            JsonObject server = element.getAsJsonObject();
            for (JsonElement key : server.getAsJsonArray("protocols")) {
                if (key.getAsString().equals(protocol)) {
                    listed.add(server);
                }
            }
        }
        return listed.toString();
    }

    /** Over loopback the caller's address is the address it connected to. */
    static String ipLookup(RecordedRequest request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ip", HttpUrl.get("http://" + request.getHeader("Host")).host());
        answer.addProperty("country", "Local network");
        return answer.toString();
    }

    static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json")
                .setBody(body);
    }

    /** A data file, from the classpath (api-data/) or else from stubs/api-data under the project. */
    static String data(String name) {
        try (InputStream in = ApiStandIn.class.getResourceAsStream("/api-data/" + name)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(new File("stubs/api-data", name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in data file missing: " + name, e);
        }
    }
}
