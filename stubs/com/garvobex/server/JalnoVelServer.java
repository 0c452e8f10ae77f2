package com.garvobex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the platform SDK's servers (one server, account, pay and its data server), on this
 * machine (127.0.0.1). It answers the SDK's request paths from what it is sent and keeps sessions,
 * orders and events in memory:
 * <ul>
 * <li>{@code .../common/acitivation}: records the app's activation (oneId needed);</li>
 * <li>{@code .../common/getAppChannelDefine}: the channel definition for the oneId asked;</li>
 * <li>{@code .../login/getSession}: a new session for a channel login whose token the channel's
 * login server confirms (result code 1002 otherwise), with the user's record;</li>
 * <li>{@code .../pay/addOrder}: an unpaid order for the amount asked, for a known session;</li>
 * <li>{@code .../index/index} and {@code .../forum/loginForum/redirect}: the user-centre and BBS pages;</li>
 * <li>{@code /pushData/mobile/<gameId>}: the analytics events (plain JSON).</li>
 * </ul>
 * API requests and answers are in the SDK's payload format (UTF-8, byte pairs swapped, gzip), or
 * plain JSON when the URL asks {@code ?debug}. Run it alone with {@code main(port)}.
 */
public class JalnoVelServer {
    private final HttpServer server;
    private final BiPredicate<String, String> tokenCheck;
    private final Gson gson = new Gson();
    /** Session id to user id. */
    public final Map<String, String> sessions = new HashMap<>();
    public final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();
    private int lastOrder;

    public static void main(String[] args) throws IOException {
        JalnoVelServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18084, (userId, token) -> !token.isEmpty());
        System.out.println("SDK server on 127.0.0.1:" + server.port());
    }

    /** Starts on 127.0.0.1 at that port (0: any free one); tokenCheck(userId, token) confirms channel logins. */
    public static JalnoVelServer start(int port, BiPredicate<String, String> tokenCheck) throws IOException {
        return new JalnoVelServer(port, tokenCheck);
    }

    private JalnoVelServer(int port, BiPredicate<String, String> tokenCheck) throws IOException {
        this.tokenCheck = tokenCheck;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        paths.add(path);
        byte[] body = readAll(exchange.getRequestBody());
        byte[] answer;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/pushData/mobile/")) {
                events.add(gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/index/index") || path.endsWith("/forum/loginForum/redirect")) {
                String user = sessions.get(param(query, "sessionId"));
                String title = path.endsWith("/index/index") ? "User centre" : "Forum";
                answer = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                        + (user == null ? "Not signed in" : "Signed in as " + user) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                boolean plain = query != null && query.contains("debug");
                JsonObject req = gson.fromJson(plain ? new String(body, StandardCharsets.UTF_8) : decode(body), JsonObject.class);
                Object result = answer(path, req == null ? new JsonObject() : req);
                if (result == null) {
                    status = 404;
                    answer = new byte[0];
                } else {
                    String json = gson.toJson(result);
                    answer = plain ? json.getBytes(StandardCharsets.UTF_8) : encode(json);
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object answer(String path, JsonObject req) {
        if (path.endsWith("/common/acitivation")) {
            return integer(req, "oneId") > 0 ? result(0, "activated") : result(1001, "oneId is missing");
        }
        if (path.endsWith("/common/getAppChannelDefine")) {
            int oneId = integer(req, "oneId");
            if (oneId <= 0) {
                return Map.of("result", result(1001, "oneId is missing"));
            }
            Map<String, Object> define = new LinkedHashMap<>();
            define.put("oneId", oneId);
            define.put("appExt1", String.valueOf(integer(req, "platformIdSecond")));
            define.put("platformId", String.valueOf(integer(req, "platformIdSecond")));
            define.put("defineInterval", 3600);
            return Map.of("result", result(0, "ok"), "appChannelDefine", define);
        }
        if (path.endsWith("/login/getSession")) {
            String userId = string(req, "userId");
            String token = string(req, "token");
            if (userId.isEmpty() || !tokenCheck.test(userId, token)) {
                return Map.of("result", result(1002, "the channel's login is not confirmed"));
            }
            String sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, userId);
            JsonObject ext = req.has("extArgs") && req.get("extArgs").isJsonObject() ? req.getAsJsonObject("extArgs") : new JsonObject();
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("oneId", integer(req, "oneId"));
            user.put("userId", userId);
            user.put("userName", userId);
            user.put("userType", "mac".equals(string(ext, "loginType")) ? 0 : 1);
            user.put("extArgs", ext);
            return Map.of("sessionId", sessionId, "result", result(0, "login ok"), "oneUserInfo", user);
        }
        if (path.endsWith("/pay/addOrder")) {
            JsonObject charge = req.has("chargeData") && req.get("chargeData").isJsonObject() ? req.getAsJsonObject("chargeData") : new JsonObject();
            String userId = sessions.get(string(charge, "sessionId"));
            if (userId == null) {
                return Map.of("result", result(1004, "not logged in"));
            }
            if (!charge.has("money") || charge.get("money").getAsDouble() <= 0) {
                return Map.of("result", result(1005, "no amount"));
            }
            JsonObject order = charge.deepCopy();
            order.addProperty("orderId", "BT" + (++lastOrder));
            order.addProperty("userId", userId);
            order.addProperty("status", "unpaid");
            orders.add(order);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("orderId", string(order, "orderId"));
            info.put("notifyUrl", "http://127.0.0.1:" + port() + "/pay/notify");
            info.put("rate", integer(charge, "rate"));
            info.put("currency", "JPY");
            info.put("goodsDesc", string(charge, "productName"));
            return Map.of("result", result(0, "order created"), "orderInfo", info);
        }
        return null;
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String param(String query, String key) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void swap(byte[] b) {
        for (int i = 0; i + 1 < b.length; i += 2) {
            byte t = b[i];
            b[i] = b[i + 1];
            b[i + 1] = t;
        }
    }

    private static String decode(byte[] body) throws IOException {
        byte[] data = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        swap(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] encode(String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        swap(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
