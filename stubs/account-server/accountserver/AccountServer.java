// Stand-in for the app's account server in this project (see the class comment below).
package accountserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small stand-in for the app's account server, written from what the app sends (ApiHelper):
 * JSON POSTs to /user/..., each answered {"code":200,"msg":...,"data":...} or another code with a msg.
 * Users (and feedback) are kept in memory for as long as it runs; it listens on 127.0.0.1 only.
 * An uploaded photo is kept as its bytes and served by GET /image/{userid}; the user's "image" is that URL.
 * Start by hand: java accountserver.AccountServer [port] (default 8765); tests call AccountServer.start(0).
 */
public class AccountServer {

    /** Users by "userid"; each holds userid, phone, pwd (the MD5 the app sends), nickname, image, sex, height, weight, birthday. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Feedback as sent: userId, content, contact. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /** Each user's last uploaded photo, decoded from the base64 the app sends. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private final HttpServer server;

    private AccountServer(HttpServer server) {
        this.server = server;
    }

    public static AccountServer start(int port) {
        AccountServer s;
        try {
            s = new AccountServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        AccountServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/image/")) {
            byte[] picture = pictures.get(ex.getRequestURI().getPath().substring("/image/".length()));
            ex.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (picture != null) os.write(picture);
            }
            return;
        }
        JsonObject answer;
        try (InputStream in = ex.getRequestBody()) {
            Map<String, String> p = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            answer = answer(ex.getRequestURI().getPath(), p == null ? Map.of() : p);
        } catch (RuntimeException e) {
            answer = reply(400, "bad request", null);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        Map<String, String> user = p.get("userId") == null ? null : users.get(p.get("userId"));
        switch (path) {
            case "/user/register":
                if (byPhone(p.get("phone")) != null) return reply(400, "phone already registered", null);
                user = new ConcurrentHashMap<>();
                user.put("userid", UUID.randomUUID().toString().replace("-", ""));
                user.put("phone", p.get("phone"));
                user.put("pwd", p.get("pwd"));
                // A user registered without a nickname gets one from the phone's last four digits.
                String phone = user.get("phone");
                user.put("nickname", p.getOrDefault("nickname", "User" + phone.substring(Math.max(0, phone.length() - 4))));
                users.put(user.get("userid"), user);
                return reply(200, "success", user);
            case "/user/login":
                user = byPhone(p.get("phone"));
                if (user == null || !user.get("pwd").equals(p.get("pwd"))) return reply(400, "wrong phone or password", null);
                return reply(200, "success", user);
            case "/user/cancellationAccount":
                user = byPhone(p.get("phone"));
                if (user == null || !user.get("pwd").equals(p.get("pwd"))) return reply(400, "wrong phone or password", null);
                users.remove(user.get("userid"));
                return reply(200, "success", null);
            case "/user/feedback":
                feedback.add(p);
                return reply(200, "success", null);
            default:
                break;
        }
        if (user == null) return reply(404, path.startsWith("/user/") ? "user not found" : "not found", null);
        switch (path) {
            case "/user/getUserInfo":
                return reply(200, "success", user);
            case "/user/updateImage":
                pictures.put(user.get("userid"), Base64.getMimeDecoder().decode(p.get("image")));
                // A new query each upload, so that a cached older picture is not shown for it.
                user.put("image", baseUrl() + "/image/" + user.get("userid") + "?" + System.nanoTime());
                return reply(200, "success", user);
            case "/user/updatePwd":
                if (!user.get("pwd").equals(p.get("oldePwd"))) return reply(400, "wrong old password", null);
                user.put("pwd", p.get("newPwd"));
                return reply(200, "success", null);
            case "/user/modify":
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("userId")) user.put(e.getKey().equals("nickName") ? "nickname" : e.getKey(), e.getValue());
                }
                return reply(200, "success", user);
            default:
                return reply(404, "not found", null);
        }
    }

    private Map<String, String> byPhone(String phone) {
        for (Map<String, String> u : users.values()) {
            if (u.get("phone").equals(phone)) return u;
        }
        return null;
    }

    private static JsonObject reply(int code, String msg, Map<String, String> user) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        JsonElement data = JsonNull.INSTANCE;
        if (user != null) {
            JsonObject u = new Gson().toJsonTree(user).getAsJsonObject();
            u.remove("pwd");
            data = u;
        }
        o.add("data", data);
        return o;
    }
}
