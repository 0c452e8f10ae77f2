package com.talnora.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the efun login server, on this machine (127.0.0.1): it creates and remembers
 * accounts from the requests it gets, in memory. Form POSTs, JSON answers with code "1000" for a
 * login (userId, sign, timestamp, loginType, thirdId) and another code with a message for a refusal.
 * <ul>
 * <li>{@code mac_login.shtml} (gameCode, mac): the account of this device id, made on first use;</li>
 * <li>{@code third_login.shtml} (gameCode, thirdPlate, thirdId, partner, accessToken, create): the
 * account bound to that third-party id; an unknown id gets a new account only with create=true;</li>
 * <li>{@code inherit_code.shtml} (userId, sign): a one-time inherit code for a logged-in account;</li>
 * <li>{@code inherit_login.shtml} (gameCode, inheritCode, mac): the code's account, now bound to
 * this device id; an unknown or used code is refused.</li>
 * <li>{@code bind_third.shtml}, {@code unbind_account.shtml}: see {@link #accountLinks}.</li>
 * </ul>
 * It also stands in for the efun pay server (same port, same base URL):
 * <ul>
 * <li>{@code dynamicPay_checkout.shtml} (userId, gameCode, serverCode, productId, ...): a new order,
 * code "0000" with its efunOrderId;</li>
 * <li>{@code dmm_callback.shtml} (efunOrderId, dmmOrderId, paymentToken, isSandBox): credits an open
 * order once, code "1000"; an unknown or already credited order is refused.</li>
 * </ul>
 * Run it alone with {@code main(port)}.
 */
public class EfunLoginServer {
    private final HttpServer server;
    private final Map<String, String> signs = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> thirdIds = new HashMap<>();
    private final Map<String, String> inheritCodes = new HashMap<>();
    private int lastUserId = 10000000;

    public static void main(String[] args) throws IOException {
        EfunLoginServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18083);
        System.out.println("efun login server on 127.0.0.1:" + server.port());
    }

    /** Starts on 127.0.0.1 at that port (0: any free one). */
    public static EfunLoginServer start(int port) throws IOException {
        return new EfunLoginServer(port);
    }

    private EfunLoginServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> answer;
                synchronized (EfunLoginServer.this) {
                    answer = answer(exchange.getRequestURI().getPath(), form(exchange));
                }
                byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (endpoint.equals("dynamicPay_checkout.shtml") || endpoint.equals("dmm_callback.shtml")) {
            return pay(endpoint, p);
        }
        if (!endpoint.equals("inherit_code.shtml") && empty(p.get("gameCode"))) {
            return refuse("1001", "gameCode is missing");
        }
        if (endpoint.startsWith("push_")) {
            return push(endpoint, p);
        }
        switch (endpoint) {
            case "mac_login.shtml": {
                String mac = p.get("mac");
                if (empty(mac)) {
                    return refuse("1001", "mac is missing");
                }
                if (!devices.containsKey(mac)) {
                    devices.put(mac, newUser());
                }
                return login(devices.get(mac), "mac", null);
            }
            case "third_login.shtml": {
                String plate = p.get("thirdPlate");
                String thirdId = p.get("thirdId");
                if (empty(plate) || empty(thirdId)) {
                    return refuse("1001", "thirdPlate or thirdId is missing");
                }
                String key = plate + ":" + thirdId;
                if (!thirdIds.containsKey(key)) {
                    if (!"true".equals(p.get("create"))) {
                        return refuse("1003", "no account is bound to this " + plate + " id");
                    }
                    thirdIds.put(key, newUser());
                }
                return login(thirdIds.get(key), plate, thirdId);
            }
            case "inherit_code.shtml": {
                String userId = p.get("userId");
                if (empty(userId) || empty(p.get("sign")) || !p.get("sign").equals(signs.get(userId))) {
                    return refuse("1004", "not logged in");
                }
                String code = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
                inheritCodes.put(code, userId);
                Map<String, Object> ok = refuse("1000", "ok");
                ok.put("inheritCode", code);
                return ok;
            }
            case "inherit_login.shtml": {
                String userId = inheritCodes.remove(String.valueOf(p.get("inheritCode")).trim().toUpperCase());
                if (userId == null) {
                    return refuse("1002", "unknown inherit code");
                }
                if (!empty(p.get("mac"))) {
                    devices.put(p.get("mac"), userId);
                }
                return login(userId, "mac", null);
            }
            default:
                return accountLinks(endpoint, p);
        }
    }

    // ---- efun pay server: orders by efunOrderId, each credited at most once ----
    private final Map<String, Map<String, String>> payOrders = new HashMap<>();
    private int lastOrderId = 50000000;

    private Map<String, Object> pay(String endpoint, Map<String, String> p) {
        if (endpoint.equals("dynamicPay_checkout.shtml")) {
            if (empty(p.get("userId")) || empty(p.get("gameCode")) || empty(p.get("serverCode")) || empty(p.get("productId"))) {
                return refuse("1001", "userId, gameCode, serverCode or productId is missing");
            }
            String orderId = "E" + (++lastOrderId);
            payOrders.put(orderId, new HashMap<>(p));
            Map<String, Object> ok = refuse("0000", "order created");
            ok.put("efunOrderId", orderId);
            return ok;
        }
        Map<String, String> order = payOrders.get(String.valueOf(p.get("efunOrderId")));
        if (order == null) {
            return refuse("1002", "unknown order");
        }
        if (empty(p.get("dmmOrderId")) || empty(p.get("paymentToken"))) {
            return refuse("1001", "dmmOrderId or paymentToken is missing");
        }
        if (order.containsKey("dmmOrderId")) {
            return refuse("1005", "order already credited");
        }
        order.put("dmmOrderId", p.get("dmmOrderId"));
        return refuse("1000", "credited " + order.get("productId") + " to " + order.get("userId"));
    }

    /**
     * Binding of the current (logged-in: userId, sign) account:
     * {@code bind_third.shtml} (thirdPlate, thirdId, accessToken) binds that third-party id to it,
     * unless another account has it; {@code unbind_account.shtml} unbinds its devices and
     * third-party ids and ends its sign-in, so a guest login on this device makes a new account.
     */
    private Map<String, Object> accountLinks(String endpoint, Map<String, String> p) {
        if (!endpoint.equals("bind_third.shtml") && !endpoint.equals("unbind_account.shtml")) {
            return null;
        }
        String userId = p.get("userId");
        if (empty(userId) || empty(p.get("sign")) || !p.get("sign").equals(signs.get(userId))) {
            return refuse("1004", "not logged in");
        }
        if (endpoint.equals("bind_third.shtml")) {
            if (empty(p.get("thirdPlate")) || empty(p.get("thirdId"))) {
                return refuse("1001", "thirdPlate or thirdId is missing");
            }
            String key = p.get("thirdPlate") + ":" + p.get("thirdId");
            if (thirdIds.containsKey(key) && !thirdIds.get(key).equals(userId)) {
                return refuse("1005", "this " + p.get("thirdPlate") + " account is bound to another account");
            }
            thirdIds.put(key, userId);
            Map<String, Object> ok = refuse("1000", "bound");
            ok.put("thirdPlate", p.get("thirdPlate"));
            ok.put("thirdId", p.get("thirdId"));
            return ok;
        }
        devices.values().removeIf(userId::equals);
        thirdIds.values().removeIf(userId::equals);
        signs.remove(userId);
        return refuse("1000", "account unbound");
    }

    /** For the platform SDK's server stand-in: whether sign is this account's latest login. */
    public synchronized boolean isSigned(String userId, String sign) {
        return sign != null && sign.equals(signs.get(userId));
    }

    // ---- The push server: what it knows of each device token (account, role, notice and guild switches). ----
    // push_token (token), push_login (userId, store), push_role (userId, serverCode, roleId: the account
    // logged in), push_logout (userId: only that account's), push_notice (userId, state: the account
    // logged in), push_guild (userId, serverCode, roleId, guildId, state: the role logged in).
    private final Map<String, Map<String, String>> pushDevices = new HashMap<>();

    /** What the push server knows of this token (a copy; empty when nothing). */
    public synchronized Map<String, String> pushDevice(String token) {
        Map<String, String> device = pushDevices.get(token);
        return device == null ? new HashMap<String, String>() : new HashMap<>(device);
    }

    private Map<String, Object> push(String endpoint, Map<String, String> p) {
        String token = p.get("token");
        if (empty(token)) {
            return refuse("1001", "token is missing");
        }
        Map<String, String> device = pushDevices.computeIfAbsent(token, k -> new HashMap<>());
        String user = p.get("userId");
        boolean loggedIn = !empty(user) && user.equals(device.get("userId"));
        boolean role = loggedIn && String.valueOf(p.get("serverCode")).equals(device.get("serverCode"))
                && String.valueOf(p.get("roleId")).equals(device.get("roleId"));
        switch (endpoint) {
            case "push_token.shtml":
                device.put("language", p.get("language"));
                break;
            case "push_login.shtml":
                if (empty(user)) {
                    return refuse("1001", "userId is missing");
                }
                device.keySet().removeAll(java.util.Arrays.asList("serverCode", "roleId"));
                device.put("userId", user);
                device.put("store", p.get("store"));
                device.put("language", p.get("language"));
                break;
            case "push_role.shtml":
                if (!loggedIn || empty(p.get("roleId"))) {
                    return refuse("1004", "not logged in");
                }
                device.put("serverCode", p.get("serverCode"));
                device.put("roleId", p.get("roleId"));
                break;
            case "push_logout.shtml":
                if (loggedIn) {
                    device.keySet().removeAll(java.util.Arrays.asList("userId", "serverCode", "roleId"));
                }
                break;
            case "push_notice.shtml":
                if (!loggedIn) {
                    return refuse("1004", "not logged in");
                }
                device.put("notice", p.get("state"));
                break;
            case "push_guild.shtml":
                if (!role) {
                    return refuse("1004", "role not logged in");
                }
                device.put("guild_" + p.get("guildId"), p.get("state"));
                break;
            default:
                return null;
        }
        return refuse("1000", "ok");
    }

    private String newUser() {
        return String.valueOf(++lastUserId);
    }

    private Map<String, Object> login(String userId, String loginType, String thirdId) {
        String sign = UUID.randomUUID().toString();
        signs.put(userId, sign);
        Map<String, Object> ok = refuse("1000", "login ok");
        ok.put("userId", userId);
        ok.put("sign", sign);
        ok.put("timestamp", String.valueOf(System.currentTimeMillis()));
        ok.put("loginType", loginType);
        ok.put("thirdId", thirdId);
        return ok;
    }

    private static Map<String, Object> refuse(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        String all = body.toString("UTF-8") + (query == null ? "" : "&" + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
