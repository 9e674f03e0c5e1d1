/*
 * Every path goes through handle, which parses the body as JSON (anything but an object counts as
 * empty), lets answer pick the reply, and sends each reply with HTTP 200, so success or refusal
 * shows only in the code field. answer checks the header signature first. It then serves the four
 * paths that need no token, and only after that looks the token up in tokens and the user in
 * users. The three maps are static and stop never clears them, so users, tokens and pending SMS
 * codes outlive a stop and restart within the same JVM.
 */
package paycenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the pay-center server (sign-in and billing) that com.cyvonor.pay_center's UserController calls:
 * the eight endpoints of ILoginService on this machine, port 18082 (R.string.pay_server_url). Each request must
 * carry the app headers signed as AesUtils.signMapResult signs them. Answers are {code, msg, data}: 1000 success,
 * 8001 an unknown token (the client then drops its user), other codes a refused request. Users, SMS codes and
 * orders live in memory; no SMS leaves it (smsCode tells a test the code sent) and no order is ever paid.
 * Products come from stubs/data/products.json. Start: start()/stop(), or main() (from the project folder).
 */
public final class PayCenterServer {
    public static final int PORT = 18082;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger IDS = new AtomicInteger(10000);
    private static final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> SMS code
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>(); // phone -> user
    private static final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> phone
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", PayCenterServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last SMS code sent to a phone (the stand-in's outbox). */
    public static String smsCode(String phone) {
        return codes.get(phone);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        Object answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(),
                body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> r = new HashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean signed(Headers h) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (String k : new String[]{"versionName", "channel", "versionCode", "packageName", "appId", "timeStamp", "nonceStr"}) {
            if (h.getFirst(k) == null) return false;
            fields.put(k, h.getFirst(k));
        }
        StringBuilder s = new StringBuilder();
        fields.forEach((k, v) -> s.append(s.length() > 0 ? "&" : "").append(k).append('=').append(v));
        return md5(s.toString()).equals(h.getFirst("sign"));
    }

    private static JsonArray products() throws IOException {
        return JsonParser.parseString(Files.readString(Path.of("stubs/data/products.json"))).getAsJsonArray();
    }

    private static Object answer(String path, Headers h, JsonObject body) throws IOException {
        if (!signed(h)) return reply(1001, "签名错误", null);
        String phone = text(body, "phone");
        switch (path) {
            case "/send/sms":
                if (!phone.matches("1\\d{10}")) return reply(1002, "手机号格式错误", null);
                codes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
                return reply(1000, "", null);
            case "/login/sms":
                if (!text(body, "code").equals(codes.get(phone))) return reply(1003, "验证码错误", null);
                codes.remove(phone);
                JsonObject user = users.computeIfAbsent(phone, PayCenterServer::newUser);
                String token = UUID.randomUUID().toString();
                tokens.put(token, phone);
                user.addProperty("token", token);
                return reply(1000, "", user);
            case "/product/list":
                return reply(1000, "", products());
            case "/user/feedback":
                if (text(body, "content").isBlank()) return reply(1004, "内容不能为空", null);
                return reply(1000, "", null);
            default:
        }
        String token = h.getFirst("token");
        phone = token == null ? null : tokens.get(token);
        if (phone == null || !users.containsKey(phone)) return reply(8001, "请重新登录", null);
        switch (path) {
            case "/user/info":
                return reply(1000, "", users.get(phone));
            case "/logout":
                tokens.remove(token);
                return reply(1000, "", null);
            case "/user/cancel":
                users.remove(phone);
                tokens.values().removeIf(phone::equals);
                return reply(1000, "", null);
            case "/order":
                for (JsonElement p : products()) {
                    JsonObject product = p.getAsJsonObject();
                    if (text(product, "sn").equals(text(body, "product_sn"))
                            && text(product, "discount_price").equals(text(body, "real_price"))) {
                        Map<String, String> pay = new TreeMap<>();
                        pay.put("sn", "P" + IDS.incrementAndGet());
                        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                        pay.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                        pay.put("sign", md5(pay.toString()));
                        return reply(1000, "", pay);
                    }
                }
                return reply(1005, "商品不存在", null);
            default:
                return reply(1006, "未知接口", null);
        }
    }

    private static JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        int id = IDS.incrementAndGet();
        long now = System.currentTimeMillis();
        u.addProperty("user_id", id);
        u.addProperty("user_name", phone.substring(0, 3) + "****" + phone.substring(7));
        u.addProperty("user_code", "U" + id);
        u.addProperty("email", "");
        u.addProperty("phone", phone);
        u.addProperty("status", 1);
        u.addProperty("created", now);
        u.addProperty("updated", now);
        return u;
    }
}
