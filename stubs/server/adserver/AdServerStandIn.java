// Stand-in for the SDK's ad server: config (/adsdkcfg) and ads (/adsdk) on 127.0.0.1:6700; reports (/power,
// /adlog, /eventlog, /incentive), creative files (/files/..., byte ranges honoured) and any tracker or click URL
// on 127.0.0.1:6800. It answers from catalogue.json beside this file and keeps every request it received.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class AdServerStandIn {

    /** A loopback address: 127.0.0.1 unless the system property adserver.host names another (parallel runs). */
    public static final String HOST = System.getProperty("adserver.host", "127.0.0.1");
    public static final int AD_PORT = 6700;
    public static final int REPORT_PORT = 6800;

    /** Matches the public key in RsaUtil (PKCS#8, Base64). */
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQC04OK2HWceJPxpLnmLXLJiveXCaZVBpSk3h9e7/Xm8ao2CzrE1k/Arh1gM6VJiVXUcsa1MtdsgsINuLkZvj9pnefVgsEwArdUwyooA8Y4I9MPT1iCSYx25xS8MzaaIzCdC+5ZiALw8S+NAofLa161tKl/H2wGcSKU6oMrlnTgsSIPw8XxJGfdW1yCKiNvPugOL/z1UPwJVn673QXZ0pQCMjX07bZ6VdoxCVeiWYuO0nAT/wwuGwqFQ9jAxWsQ332MbstSkTN+G6maIiVQJcXhB9AcGD/ejPl95iSo8sBgNzJFJiJgEIE4rqOTvMocFUy+I1UmJ0+RKyGZrfU0lVkXxAgMBAAECggEAAOdOLp11PEjwQ1i+dfAhun1LGmZjXttzuiGpNdjRbLvmBtEgQL2jUZ5YleDs/s2BOyJWlKdkZ7SGBY0A4FIKQ+HPtFrRGGBF7DtYxuIuBNSvLT3Ytg59caX+4wwccLq/V/XwhX8OMalp4lLkxwvUg5L2fUW2a3jP7Xvr44t+Yjc83C04dJFjhwfsZjuKBp8+hqFvfklPyJl0u/SzRV+uaOlZS7mc7MOJ5KOmIdTAflGpeFdeWF3oyTvTV7ITnha0bphD1e/0Cx4bVgMSTsO44yzjhrlkwXWspW8mBWsd4X42RKGPpbJV8qblYo6RdaPtClrlHi7HTxLpTPPCrkoPAQKBgQDqFLpUoZf33AHcwUfHqwHc3noz9CS75w98rggqIqobF2oYMguZto4r4pe2hYZ9TFdot/H4ZhUBJC27cfTPE43YAWZ4I67eWcIUTiN8NQlKcXSKGmCj7Y/J+yWTDIPJGC+ZgOqLLkPq3MDdWOhqzMdIPEHUdJ9g/ZI5qmP1xv0QcQKBgQDF0NBRwNk2Luv/JLIqZsfe1W5DKn6CUp2ewbMb+adk2O5y9O1jGP+Ef8VpgRFSHj/jVxf9u4GeG7AOrtgsun/b/6edJo+/oVv30RlApSvyEsAJ+rPv1DvX+YP61odeznESGkWqGsk218bdTJ/rYTN/E4rHbEf4na5OfG7EH09NgQKBgE0nMdctP+qpME/zwNX17nI/PiYbpXPtj7Q3pGdG76xoRkbdT+eFPU0HrZuyXQa1f+X7Ix0NgITUyOIMiHUsa8czhvO4Ry3whcCtlJKe5IYN6SyPzySY65jWV6clK9a/SwkcbbIcOLSTuFn8sPZqspCDk+sT2Whdi7HIEJR01vpxAoGAEK34wsv2BMGUGKFpfHXKKJnqgDNXE3oP3FEM3zD/0lsQUBUi5xY2hV+Yr7q4USpHzM2NMlHbLg+7mqFXjP30xgIaif+0Yz4h2RWCgZbry6+VDcJb5b8JhL5/SGlKZM4XbqVUdnFnwf4TwJkzas95Xh+xtfsFXos9JVUMqfDR6QECgYAWfKPPyARINQcEf0JmVbBoKT2pkSv/poTFpFNJhIPzuqgyg31PU7BVl+HhZQ00Q3YU1gZef3KinBHTIvr593uPVBUjwUAqDy5uTPkoMgzc9ob+ll9Mu8t+kc+d+zsOmOBf9/kEEUx6ySlgPQTSEzlY1c8Z/x/71wfELR7E8NNpcA==";

    private static final Path HOME = Paths.get("stubs", "server", "adserver");

    /** One request the server received: its path and its body (decrypted) or, for a GET, its query. */
    public static class Received {
        public final String method;
        public final String path;
        public final String body;

        Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    /** Every request received, in order. */
    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    private final JSONObject catalogue;
    private final PrivateKey privateKey;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Set<String> slow = ConcurrentHashMap.newKeySet();
    private HttpServer adServer;
    private HttpServer reportServer;

    private AdServerStandIn() throws Exception {
        catalogue = new JSONObject(new String(read("catalogue.json"), StandardCharsets.UTF_8).replace("127.0.0.1", HOST));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    /** Starts both ports on 127.0.0.1. */
    public static AdServerStandIn start() throws Exception {
        AdServerStandIn server = new AdServerStandIn();
        server.adServer = server.listen(AD_PORT);
        server.reportServer = server.listen(REPORT_PORT);
        return server;
    }

    public void stop() {
        adServer.stop(0);
        reportServer.stop(0);
    }

    /** Answers /adsdk for this slot with the given reply text instead of the catalogue's. */
    public void setReply(String slotId, String replyJson) {
        replies.put(slotId, replyJson);
    }

    /** Answers every later request for this path with HTTP 500. */
    public void failPath(String path) {
        failing.add(path);
    }

    /** Sends the body of every later request for this file path in 16-byte pieces, 40 ms apart. */
    public void slowPath(String path) {
        slow.add(path);
    }

    /** The bodies (or queries) received for a path, in order. */
    public List<String> bodiesOf(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.equals(path)) {
                    bodies.add(r.body);
                }
            }
        }
        return bodies;
    }

    private HttpServer listen(final int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, port);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", new byte[0]);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange, int port) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        String body = "POST".equals(method) ? decrypt(new String(raw, StandardCharsets.UTF_8)) : exchange.getRequestURI().getRawQuery();
        received.add(new Received(method, path, body));
        if (failing.contains(path)) {
            send(exchange, 500, "text/plain", new byte[0]);
        } else if (port == AD_PORT && path.equals("/adsdkcfg")) {
            sendJson(exchange, configReply(new JSONObject(body).optString("app_id")));
        } else if (port == AD_PORT && path.equals("/adsdk")) {
            sendJson(exchange, adReply(new JSONObject(body).optString("slot_id")));
        } else if (port == AD_PORT) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, path.substring("/files/".length()));
        } else if ("POST".equals(method)) {
            sendJson(exchange, new JSONObject().put("code", 200).toString());
        } else {
            send(exchange, 200, "text/plain", new byte[0]);
        }
    }

    private String configReply(String appId) throws Exception {
        JSONObject app = catalogue.getJSONObject("apps").optJSONObject(appId);
        if (app == null) {
            return new JSONObject().put("code", 204).toString();
        }
        return new JSONObject(app.toString()).put("code", 200).toString();
    }

    private String adReply(String slotId) throws Exception {
        String reply = replies.get(slotId);
        if (reply != null) {
            return reply;
        }
        JSONObject slot = catalogue.getJSONObject("slots").optJSONObject(slotId);
        if (slot == null) {
            return new JSONObject().put("code", 204).toString();
        }
        return new JSONObject().put("code", 200).put("data", slot).toString();
    }

    private String decrypt(String text) throws Exception {
        byte[] data = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 256) {
            out.write(cipher.doFinal(data, offset, Math.min(256, data.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Path file = HOME.resolve("files").resolve(name).normalize();
        if (!file.startsWith(HOME.resolve("files")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        byte[] data = Files.readAllBytes(file);
        // A JSON file names this server as 127.0.0.1, as the catalogue does.
        if (name.endsWith(".json")) {
            data = new String(data, StandardCharsets.UTF_8).replace("127.0.0.1", HOST).getBytes(StandardCharsets.UTF_8);
        }
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            data = Arrays.copyOfRange(data, from, to + 1);
            status = 206;
        }
        if (!slow.contains("/files/" + name)) {
            send(exchange, status, type, data);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = 0; offset < data.length; offset += 16) {
                out.write(data, offset, Math.min(16, data.length - offset));
                out.flush();
                Thread.sleep(40);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] read(String name) throws IOException {
        return Files.readAllBytes(HOME.resolve(name));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
