// Stand-in for the app's back-end server: a small HTTP server on this machine's loopback that
// answers the app's calls from an in-memory store seeded by seed.json. It speaks the app's
// protocol: a JSON body per call, the {code, message, data} envelope, and bodies AES-encrypted
// with the key init handed out (named by the X-Key-Id header).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ReplacementServer {

    public static final Gson GSON = new Gson();

    /** One call's work: its answer becomes the envelope's data. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refused call: the code and message go back in the envelope. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The arguments of a call and the signed-in user, if any. */
    public static class Call {
        public final JsonObject params;
        public final Store.User user;

        Call(JsonObject params, Store.User user) {
            this.params = params;
            this.user = user;
        }

        public Store.User requireUser() {
            if (user == null) {
                throw new ApiError("401", "请先登录");
            }
            return user;
        }

        public String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public long num(String name, long fallback) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? fallback : e.getAsLong();
        }

        public double dbl(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        }
    }

    private static ReplacementServer running;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> keys = new ConcurrentHashMap<>();

    private ReplacementServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CommonHandlers.register(this);
        StepHandlers.register(this);
        TeamHandlers.register(this);
        WaterHandlers.register(this);
        RunHandlers.register(this);
        FitnessHandlers.register(this);
        RideHandlers.register(this);
        RouteHandlers.register(this);
        ActiveHandlers.register(this);
        MineHandlers.register(this);
        // Every user's avatar, seeded or signed in: one placeholder image this server serves.
        byte[] avatar = Files.readAllBytes(Store.seedPath().resolveSibling("avatar.png"));
        String avatarUrl = page("avatar.png", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, avatar.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(avatar);
            }
        });
        store.seed.getAsJsonObject("newUser").addProperty("avatarUrl", avatarUrl);
        for (Store.User user : store.usersByDevice.values()) {
            user.profile.addProperty("avatarUrl", avatarUrl);
        }
        http.start();
    }

    /** Starts the server once per process on the given loopback port. */
    public static synchronized ReplacementServer start(int port) throws IOException {
        if (running == null) {
            running = new ReplacementServer(port, Store.load());
        }
        return running;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Serves pages (not the JSON protocol) under the path; returns their absolute address. */
    public String page(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext("/" + path, handler);
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/" + path;
    }

    /** A fresh AES-128 key, remembered under its id for the calls that use it. */
    public String issueKey() {
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        String key = Base64.getEncoder().encodeToString(raw);
        keys.put(keyId(key), key);
        return key;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String keyId = exchange.getRequestHeaders().getFirst("X-Key-Id");
        String key = keyId == null ? null : keys.get(keyId);
        JsonObject envelope = new JsonObject();
        try {
            if (keyId != null && key == null) {
                throw new ApiError("403", "unknown key");
            }
            String body = read(exchange.getRequestBody());
            if (key != null) {
                body = crypt(Cipher.DECRYPT_MODE, key, body);
            }
            JsonObject params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            Handler handler = handlers.get(path);
            if (handler == null) {
                throw new ApiError("404", "no such call: " + path);
            }
            Object data;
            synchronized (store) {
                data = handler.handle(new Call(params, store.userByToken(exchange.getRequestHeaders().getFirst("token"))));
            }
            envelope.addProperty("code", "200");
            envelope.addProperty("message", "ok");
            envelope.add("data", GSON.toJsonTree(data));
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("message", e.getMessage());
        } catch (Exception e) {
            envelope.addProperty("code", "500");
            envelope.addProperty("message", String.valueOf(e));
        }
        String out = GSON.toJson(envelope);
        try {
            if (key != null) {
                out = crypt(Cipher.ENCRYPT_MODE, key, out);
                exchange.getResponseHeaders().add("X-Key-Id", keyId);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", key != null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static String crypt(int mode, String base64Key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(base64Key), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    static String keyId(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
