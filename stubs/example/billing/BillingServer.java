/*
 * Runs an HTTPS server whose handler checks its switches and headers in a fixed order: offline
 * closes the connection, maintenance answers 503, and a missing API key answers 403. After that
 * come the empty initialize answer and the SKU lookup, neither of which needs a user, and only
 * then do missing user credentials answer 401. User requests run under the object's lock and
 * return either a result or an error object, whose inner code becomes the HTTP status. An order
 * stores its price in micros multiplied by the quantity, so 2 of a 100-point product gives
 * 200000000 micros. Posting a receipt for it takes 200 points, removes the order and stores a
 * receipt under a new purchase token, so each order can be paid only once. Orders and receipts are
 * kept with their owner's openId, which is removed from answers, and only that owner can pay or
 * delete them.
 */
package example.billing;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the point-billing REST API (https://billing.example and
 * https://sandbox.billing.example) and its access-log host (https://log.example), all on port 443.
 * It keeps users, orders, receipts and point balances from the requests it gets. Every user starts
 * with 0 points, so a purchase needs a balance that only test code gives ({@link #setBalance}).
 * The products on sale are the ones given with {@link #addProduct}.
 */
public class BillingServer {
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, String> gamesIds = new LinkedHashMap<>();
    private final Map<String, Long> balances = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> receipts = new LinkedHashMap<>();
    private final List<String> accessLog = new ArrayList<>();
    private final AtomicInteger serial = new AtomicInteger(1000);
    private volatile boolean maintenance;
    private volatile boolean offline;
    private volatile boolean emptyInitialize;
    private final HttpsServer api;

    /**
     * Runs it alone, as the app reaches it: port 443 (so as root), the key the build makes
     * (target/billing-tls.p12, or the key store given), and one product, gem_100 at 100 points.
     */
    public static void main(String[] args) throws Exception {
        BillingServer server = new BillingServer(new File(args.length > 0 ? args[0] : "target/billing-tls.p12"), "changeit", 443);
        server.addProduct("gem_100", "100 gems", 100);
        System.out.println("billing server on 127.0.0.1:443 (API and access log)");
    }

    /** Serves the API and the access log over HTTPS with the key in the PKCS12 key store. */
    public BillingServer(File keyStore, String password, int apiPort) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        api = HttpsServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.createContext("/", this::handleApi);
        api.createContext("/freegame_app_access.php", exchange -> {
            synchronized (this) {
                accessLog.add(exchange.getRequestURI().getRawQuery());
            }
            send(exchange, 200, "OK");
        });
        api.start();
    }

    public void stop() {
        api.stop(0);
    }

    /** Puts a product on sale at a price in points. */
    public synchronized void addProduct(String productId, String title, long points) {
        JsonObject product = new JsonObject();
        product.addProperty("productId", productId);
        product.addProperty("type", "inapp");
        product.addProperty("title", title);
        product.addProperty("description", title);
        product.addProperty("price", points + " pt");
        product.addProperty("priceAmountMicros", points * 1_000_000L);
        product.addProperty("priceCurrencyCode", "JPY");
        products.put(productId, product);
    }

    /** Test code only: the user's point balance. */
    public synchronized void setBalance(String openId, long points) {
        balances.put(openId, points);
    }

    public synchronized long balance(String openId) {
        return balances.getOrDefault(openId, 0L);
    }

    /** Answers every API request with 503 while set. */
    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /** Closes every API connection unanswered while set, as an unreachable server. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Answers the initialize request with an empty body while set. */
    public void setEmptyInitialize(boolean emptyInitialize) {
        this.emptyInitialize = emptyInitialize;
    }

    public synchronized List<String> accessLog() {
        return new ArrayList<>(accessLog);
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<JsonObject> receipts() {
        return new ArrayList<>(receipts.values());
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (maintenance) {
            error(exchange, 503, "maintenance", "https://" + host + "/maintenance");
            return;
        }
        String apiKey = exchange.getRequestHeaders().getFirst("X-DMMGAMES-API-KEY");
        String openId = exchange.getRequestHeaders().getFirst("X-DMMGAMES-OPEN-ID");
        String token = exchange.getRequestHeaders().getFirst("X-DMMGAMES-ACCESS-TOKEN");
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JsonObject body = readBody(exchange);
        if (apiKey == null || apiKey.isEmpty()) {
            error(exchange, 403, "applicationAuthorizationFailed", "no API key");
            return;
        }
        if (emptyInitialize && path.equals("/v1/sdk/initialize")) {
            send(exchange, 200, "");
            return;
        }
        if (path.equals("/v1/batch/skus") && method.equals("POST")) {
            send(exchange, 200, gson.toJson(skus(body)));
            return;
        }
        if (openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
            error(exchange, 401, "userAuthorizationFailed", "no user credentials");
            return;
        }
        JsonElement answer;
        synchronized (this) {
            answer = userRequest(method, path, host, apiKey, openId, body);
        }
        if (answer instanceof JsonObject && ((JsonObject) answer).has("error")) {
            JsonObject error = ((JsonObject) answer).getAsJsonObject("error");
            send(exchange, error.get("code").getAsInt(), gson.toJson(answer));
        } else {
            send(exchange, 200, gson.toJson(answer));
        }
    }

    private synchronized JsonObject skus(JsonObject body) {
        JsonArray skus = new JsonArray();
        if (body != null && body.has("productId")) {
            for (JsonElement id : body.getAsJsonArray("productId")) {
                JsonObject product = products.get(id.getAsString());
                if (product != null) {
                    skus.add(product);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("skus", skus);
        return answer;
    }

    private JsonElement userRequest(String method, String path, String host, String apiKey, String openId, JsonObject body) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/v1/sdk/initialize") && method.equals("GET")) {
            String gamesId = gamesIds.computeIfAbsent(openId, k -> String.valueOf(serial.incrementAndGet()));
            JsonObject urls = new JsonObject();
            urls.addProperty("gamesId", gamesId);
            urls.addProperty("pointChargeUrl", "https://" + host + "/charge");
            urls.addProperty("legalCommerceUrl", "https://" + host + "/legal");
            urls.addProperty("appLegalCommerceUrl", "https://" + host + "/legal/" + apiKey);
            return urls;
        }
        if (path.equals("/v1/users/point-balance") && method.equals("GET")) {
            JsonObject balance = new JsonObject();
            balance.addProperty("pointBalance", balance(openId));
            return balance;
        }
        if (path.equals("/v1/orders") && method.equals("POST")) {
            JsonObject product = products.get(string(body, "productId"));
            if (product == null) {
                return errorBody(404, "productNotFound", "no such product");
            }
            int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 1;
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "O" + serial.incrementAndGet());
            order.addProperty("sku", product.get("productId").getAsString());
            order.addProperty("locale", string(body, "locale"));
            order.addProperty("type", "inapp");
            order.addProperty("title", product.get("title").getAsString());
            order.addProperty("price", product.get("price").getAsString());
            order.addProperty("priceAmountMicros", product.get("priceAmountMicros").getAsLong() * quantity);
            order.addProperty("priceCurrencyCode", "JPY");
            order.addProperty("quantity", quantity);
            order.addProperty("createdAt", String.valueOf(System.currentTimeMillis()));
            order.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
            order.addProperty("developerPayload", string(body, "payload"));
            order.addProperty("openId", openId);
            orders.put(order.get("orderId").getAsString(), order);
            return withoutOwner(order);
        }
        if (path.startsWith("/v1/orders/") && method.equals("DELETE")) {
            JsonObject order = orders.get(id);
            if (order == null || !openId.equals(order.get("openId").getAsString())) {
                return errorBody(404, "orderNotFound", "no such order");
            }
            return withoutOwner(orders.remove(id));
        }
        if (path.equals("/v1/receipts") && method.equals("GET")) {
            JsonArray data = new JsonArray();
            JsonArray signatures = new JsonArray();
            for (JsonObject receipt : receipts.values()) {
                if (openId.equals(receipt.get("openId").getAsString())) {
                    data.add(receipt.get("inappPurchaseData"));
                    signatures.add(receipt.get("inappDataSignature"));
                }
            }
            JsonObject list = new JsonObject();
            list.add("inappPurchaseDataList", data);
            list.add("inappDataSignatureList", signatures);
            return list;
        }
        if (path.equals("/v1/receipts") && method.equals("POST")) {
            JsonObject order = orders.get(string(body, "orderId"));
            if (order == null || !openId.equals(order.get("openId").getAsString())) {
                return errorBody(404, "orderNotFound", "no such order");
            }
            long points = order.get("priceAmountMicros").getAsLong() / 1_000_000L;
            if (balance(openId) < points) {
                return errorBody(416, "pointShortage", "not enough points");
            }
            balances.put(openId, balance(openId) - points);
            orders.remove(order.get("orderId").getAsString());
            JsonObject info = new JsonObject();
            info.addProperty("purchaseToken", "T" + serial.incrementAndGet());
            info.addProperty("orderId", order.get("orderId").getAsString());
            info.addProperty("productId", order.get("sku").getAsString());
            info.addProperty("price", order.get("price").getAsString());
            info.addProperty("quantity", order.get("quantity").getAsInt());
            info.addProperty("purchaseTime", System.currentTimeMillis());
            info.add("developerPayload", order.get("developerPayload"));
            String data = gson.toJson(info);
            JsonObject receipt = new JsonObject();
            receipt.addProperty("inappPurchaseData", data);
            receipt.addProperty("inappDataSignature", sign(apiKey, data));
            receipt.addProperty("openId", openId);
            receipts.put(info.get("purchaseToken").getAsString(), receipt);
            return withoutOwner(receipt);
        }
        if (path.startsWith("/v1/receipts/") && method.equals("DELETE")) {
            JsonObject receipt = receipts.get(id);
            if (receipt == null || !openId.equals(receipt.get("openId").getAsString())) {
                return errorBody(404, "receiptNotFound", "no such purchase");
            }
            return withoutOwner(receipts.remove(id));
        }
        return errorBody(404, "notFound", method + " " + path);
    }

    /** A stored order or receipt as the API answers it: without the owner it is kept under. */
    private static JsonObject withoutOwner(JsonObject stored) {
        JsonObject answer = stored.deepCopy();
        answer.remove("openId");
        return answer;
    }

    private static String sign(String key, String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** The API's error body: {"error": {"code", "message", "errors": [{"domain", "reason", "message"}]}}. */
    private static JsonObject errorBody(int code, String reason, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "billing");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", reason);
        error.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private void error(HttpExchange exchange, int code, String reason, String message) throws IOException {
        send(exchange, code, gson.toJson(errorBody(code, reason, message)));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
