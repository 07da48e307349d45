// Stand-in for the app's JSON API server: a local JDK HttpServer used by the tests.
package com.welnevio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Transport of the stand-in API: parses {@code Group/action/k/v/...} paths and form bodies, keeps
 * the sessions opened by Index/index, checks the signing header and LOGINTOKEN, routes to the
 * handlers registered by name and wraps every answer in the {rt, msg, data, hkname} envelope.
 */
public class ApiServer {

    /** One endpoint. */
    public interface Handler {
        Reply handle(Call call);
    }

    /** A parsed request: merged path and body parameters, the session and the logged-in user. */
    public static class Call {
        public final String name;
        public final Map<String, String> params;
        public final String sid;
        /** LOGINTOKEN header, or null. */
        public final String token;
        /** The user LOGINTOKEN names, or null. */
        public final Store.User user;

        Call(String name, Map<String, String> params, String sid, String token, Store.User user) {
            this.name = name;
            this.params = params;
            this.sid = sid;
            this.token = token;
            this.user = user;
        }

        /** The parameter's value, or null when it was not sent. */
        public String param(String key) {
            return params.get(key);
        }
    }

    /** What a handler answers; data is never null. */
    public static class Reply {
        final int rt;
        final String msg;
        final JsonElement data;

        Reply(int rt, String msg, JsonElement data) {
            this.rt = rt;
            this.msg = msg;
            this.data = data;
        }

        public static Reply ok(JsonElement data) {
            return new Reply(1, "成功", data);
        }

        public static Reply ok() {
            return ok(new JsonObject());
        }

        public static Reply fail(int rt, String msg) {
            return new Reply(rt, msg, new JsonObject());
        }
    }

    private static final String API = "/v2.0/Api/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static ApiServer shared;

    private final HttpServer http;
    private final BankApi bank;
    private final ProductApi products;
    private final VersionApi versions;
    private final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    /** sid → rns of every session opened by Index/index. */
    private final Map<String, String> sessions = new HashMap<>();
    /** sid → the user whose LOGINTOKEN last came with it. */
    private final Map<String, Store.User> sessionUsers = new HashMap<>();
    private final String hkname = "X-" + randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZ", 8);

    /**
     * The server of this class loader, started on first use; its base URLs are put into the system
     * properties Config and BankCardNet read.
     */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = new ApiServer();
            System.setProperty("welnevio.http_port", shared.apiBase());
            System.setProperty("welnevio.http_bank", shared.bankBase());
            System.setProperty("welnevio.http_risk", "http://127.0.0.1:" + shared.http.getAddress().getPort() + "/");
        }
        return shared;
    }

    public ApiServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext(API, this::serve);
        register("Index/index", this::openSession);
        AccountApi.install(this);
        bank = BankApi.install(this);
        products = ProductApi.install(this);
        OrderApi.install(this, products);
        versions = VersionApi.install(this);
        http.start();
    }

    public void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    public Store store() {
        return store;
    }

    /** The bind-card and recharge pages' actions, for tests (the pages do not run under Robolectric). */
    public BankApi bank() {
        return bank;
    }

    /** The catalogue, for tests that check what the product screens show. */
    public ProductApi products() {
        return products;
    }

    /** The released versions, for tests that publish an update. */
    public VersionApi versions() {
        return versions;
    }

    /** The user signed in on this session, for the web pages that carry only JDT_SID; null if none. */
    public Store.User userBySid(String sid) {
        return sessionUsers.get(sid);
    }

    /** For areas that serve more than the JSON API (the pages under bankBase()). */
    public HttpServer httpServer() {
        return http;
    }

    public String apiBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public String bankBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v2.0/Pay/";
    }

    public void stop() {
        http.stop(0);
        synchronized (ApiServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    private Reply openSession(Call call) {
        String sid = randomText("0123456789abcdef", 32);
        String rns = randomText("abcdefghijklmnopqrstuvwxyz0123456789", 16);
        sessions.put(sid, rns);
        JsonObject data = new JsonObject();
        data.addProperty("sid", sid);
        data.addProperty("rns", rns);
        return Reply.ok(data);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String[] segs = ex.getRequestURI().getRawPath().substring(API.length()).split("/");
        String name = segs.length > 1 ? segs[0] + "/" + segs[1] : segs[0];
        for (int i = 2; i + 1 < segs.length; i += 2) {
            params.put(segs[i], segs[i + 1]);
        }
        for (String pair : readBody(ex.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Reply reply;
        synchronized (store) {
            reply = route(name, params, ex);
        }
        JsonObject body = new JsonObject();
        body.addProperty("rt", reply.rt);
        body.addProperty("msg", reply.msg);
        body.add("data", reply.data);
        body.addProperty("hkname", hkname);
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the exchange with this status, content type and body. */
    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String name, Map<String, String> params, HttpExchange ex) {
        String sid = params.get("JDT_SID");
        if (!name.equals("Index/index")) {
            // without JDT_SID (the app drops its session at log-out) the request is signed with empty sid and rns
            if (sid != null && !sessions.containsKey(sid)) {
                return Reply.fail(10001, "会话无效，请重新打开应用");
            }
            String sign = sid == null ? md5hex(ex.getRequestHeaders().getFirst("JDTTIME"))
                    : md5hex(sid + ex.getRequestHeaders().getFirst("JDTTIME") + sessions.get(sid));
            if (!sign.equals(ex.getRequestHeaders().getFirst(hkname))) {
                return Reply.fail(10001, "签名错误");
            }
        }
        String token = ex.getRequestHeaders().getFirst("LOGINTOKEN");
        Store.User user = store.userByToken(token);
        if (user != null && sid != null) {
            sessionUsers.put(sid, user);
        }
        if (user == null && (name.startsWith("User/") || name.startsWith("Order/") || name.startsWith("Pay/"))) {
            return Reply.fail(10007, "请先登录");
        }
        Handler handler = handlers.get(name);
        if (handler == null) {
            return Reply.fail(10404, "接口不存在");
        }
        Reply reply = handler.handle(new Call(name, params, sid, token, user));
        if (reply.data.isJsonObject() && reply.data.getAsJsonObject().has("uInfo")) {
            // a login/register reply hands out a new token: the session belongs to that user from now on
            String issued = reply.data.getAsJsonObject().getAsJsonObject("uInfo").get("login_token").getAsString();
            if (sid != null) {
                sessionUsers.put(sid, store.userByToken(issued));
            }
        }
        return reply;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static String md5hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
