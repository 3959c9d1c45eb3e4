// Stand-in for the app's backend server (i.portal.example and its sibling hosts), which can't be had.
// A small HTTP server on the loopback address, reached as localhost (JDK com.sun.net.httpserver): each path the app calls answers in the envelope
// the app's parsers read (com.taltadex.pojo.ReplyInfo), with values built from the request and from what
// earlier requests stored in memory. The app reaches it through the system property `app.server`.
package com.yiisports.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {

    /** One request: path, merged query and form parameters, headers. */
    public static class Req {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params;
        public final String body;
        public byte[] raw;
        public final Map<String, String> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Req(String method, String path, String host, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public String header(String name) {
            return headers.get(name);
        }

        public String header(String name, String def) {
            return headers.getOrDefault(name, def);
        }

        public long getLong(String name, long def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public interface Route {
        /** Returns the reply: a Map/List/pojo written as JSON, a String sent as it is, or byte[] sent raw. */
        Object answer(Req req);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** A blank 1x1 PNG: the placeholder answer for pictures. */
    static final byte[] BLANK_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, newest last: path with parameters, for tests to see what the app called. */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());
    public final Store store = new Store();

    /** Starts the stand-in once per class loader and points the app at it through `app.server`. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("app.server", instance.url());
        return instance;
    }

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        Routes.register(this);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort(); // a name: the OSS client takes it as a bucket domain
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** Finds the route for a path: exact, else the longest registered prefix ending in '/'. */
    Route find(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            } else if (type != null && type.contains("application/json") && body.startsWith("{")) {
                Map<?, ?> json = GSON.fromJson(body, Map.class);
                for (Map.Entry<?, ?> e : json.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                        v = ((Double) v).longValue();
                    }
                    params.put(String.valueOf(e.getKey()), String.valueOf(v));
                }
            }
            String host = ex.getRequestHeaders().getFirst("X-Original-Host");
            String path = ex.getRequestURI().getPath();
            Req req = new Req(ex.getRequestMethod(), path, host, params, body);
            req.raw = raw;
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.get(0)));
            calls.add(ex.getRequestMethod() + " " + path + (params.isEmpty() ? "" : " " + params));

            Object answer;
            int status = 200;
            String lower = path.toLowerCase();
            if (!"PUT".equals(req.method) && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    || lower.endsWith(".gif") || lower.endsWith(".webp"))) {
                answer = store.pictures.getOrDefault(path, BLANK_PNG);
            } else {
                Route route = find(path);
                if (route == null) {
                    status = 404;
                    answer = Replies.fail("no such path " + path);
                } else {
                    answer = route.answer(req);
                }
            }
            byte[] out;
            String contentType;
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                contentType = "image/png";
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                contentType = ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            byte[] out = GSON.toJson(Replies.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }
}
