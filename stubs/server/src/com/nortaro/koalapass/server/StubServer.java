package com.nortaro.koalapass.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1, seeded from data/seed.json, keeping in memory what users
 * do in its run. Each API call is POST /api/{KoalaApi method name} with form parameters and the
 * app's "token"; the answer is {"resultCode":..., "resultData":...} as the app's callers read it.
 * It also serves the H5 pages under /h5/ and the course videos under /video/.
 */
public class StubServer {

    /** One API call's handler. */
    public interface Route {
        Object handle(Req q) throws Exception;
    }

    /** Property the app reads its server address from (see AppContext.getServer). */
    public static final String SERVER_PROPERTY = "koalapass.server";

    private static JSONObject seed;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** token -> phone of the signed-in account ("" for a token that is not signed in). */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The SMS stand-in: every code "sent" lands here, newest last, as phone -> code. */
    public final Map<String, String> smsOutbox = new LinkedHashMap<>();
    private int tokenCount;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CoreRoutes.register(this);
        HomeRoutes.register(this);
        CourseRoutes.register(this);
        MyRoutes.register(this);
        ToolRoutes.register(this);
        MemberRoutes.register(this);
        ExtraRoutes.register(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("server stand-in on " + s.url());
    }

    /** Starts a server (port 0: any free port) and points the app at it. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        System.setProperty(SERVER_PROPERTY, s.url());
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String name, Route r) {
        routes.put(name, r);
    }

    /** One API call's handler, given the signed-in account. */
    public interface UserRoute {
        Object handle(Req q, Account a) throws Exception;
    }

    /** A call for signed-in users: without one it answers 305 (signed out / token invalid). */
    public void userRoute(String name, UserRoute r) {
        route(name, q -> {
            Account a = q.user();
            return a == null ? result("305", "") : r.handle(q, a);
        });
    }

    /** The seed data (data/seed.json), read once. */
    public static synchronized JSONObject seed() {
        if (seed == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
                seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("seed.json", e);
            }
        }
        return seed;
    }

    /** The records of a seed list (none when the key is absent). */
    public static List<JSONObject> list(String key) throws Exception {
        return list(seed().optJSONArray(key));
    }

    /** The records of a JSON array (none for null). */
    public static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** The first record of a seed list whose field has this value, or null. */
    public static JSONObject find(String key, String field, String value) throws Exception {
        return find(seed().optJSONArray(key), field, value);
    }

    /** The first record of a JSON array (none for null) whose field has this value, or null. */
    public static JSONObject find(JSONArray a, String field, String value) throws Exception {
        for (JSONObject o : list(a)) {
            if (o.getString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    public static JSONObject ok(Object data) {
        return result("200", data);
    }

    public static JSONObject result(String code, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("resultCode", code);
            o.put("resultData", data == null ? "" : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Page {@code page} (from 1) of {@code size} items. */
    public static JSONArray page(JSONArray list, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < list.length() && i < page * size; i++) {
            out.put(list.opt(i));
        }
        return out;
    }

    /** The account a phone number signs in as, made on first use. */
    public synchronized Account account(String phone) {
        Account a = accounts.get(phone);
        if (a == null) {
            a = new Account(String.valueOf(accounts.size() + 1), phone);
            accounts.put(phone, a);
        }
        return a;
    }

    synchronized String newToken(String phone) {
        String t = "t" + (++tokenCount) + Long.toHexString(System.nanoTime());
        tokens.put(t, phone == null ? "" : phone);
        return t;
    }

    /** The account signed in with this token, or null. */
    public Account user(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null || phone.isEmpty() ? null : accounts.get(phone);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/api/")) {
                Route r = routes.get(path.substring(5));
                if (r == null) {
                    status = 404;
                    body = result("404", "no such call").toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    Req q = new Req(this, params(ex));
                    Object out = r.handle(q);
                    body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/cpi/")) {
                body = CrashRoutes.serve(path.substring(5), ex.getRequestURI().getRawQuery(),
                        readAll(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/video/")) {
                type = "video/mp4";
                body = Media.video(path.substring(7));
            } else if (path.startsWith("/h5/")) {
                type = "text/html; charset=utf-8";
                body = Media.page(this, path.substring(4), params(ex));
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = result("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // One request a connection: a kept-alive connection the client pooled could be reused after it closed.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
