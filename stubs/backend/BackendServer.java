// Stand-in for the app's backend service and the outside services it calls (speech, ISBN, object storage, apk): a small HTTP server on the JDK's com.sun.net.httpserver over an in-memory store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Returns a JsonElement (JSON), a String (an HTML page) or a byte[] (a file). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal the app shows: HTTP 200 with a non-200 code and a message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> methods = new HashMap<>();
    private final List<String> prefixes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-server");
        t.setDaemon(true);
        return t;
    });
    final Store store;
    private final String base;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(base);
        Users.routes(this);
        Posts.routes(this);
        Social.routes(this);
        Community.routes(this);
        Mall.routes(this);
        Outside.routes(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with a fresh store; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Puts money into the wallet of the token's user, as a paid top-up would (a test's own set-up; no route makes a payment succeed). */
    public void topUp(String token, double amount) {
        synchronized (store) {
            Users.money(store, store.need("users", store.tokens.get(token)), amount, "钱包充值");
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    /** Registers a route: methods like "GET" or "GET POST"; a path ending in "/*" matches its prefix (rest in {@link Req#var}). */
    void on(String method, String path, Handler h) {
        routes.put(path, h);
        methods.put(path, method);
        if (path.endsWith("/*")) prefixes.add(path.substring(0, path.length() - 1));
    }

    /** Both path families (/newapi/api/..., /newapi//api/..., /api/...) and trailing blanks come to one form. */
    static String normalise(String rawPath) {
        String p = dec(rawPath.replace("+", "%2B")).trim().replaceAll("/{2,}", "/");
        if (p.startsWith("/newapi/")) p = p.substring(7);
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = normalise(ex.getRequestURI().getRawPath());
            Handler h = routes.get(path);
            String var = null;
            if (h == null) {
                for (String pre : prefixes) {
                    if (path.startsWith(pre) && path.length() > pre.length()) {
                        h = routes.get(pre + "*");
                        var = path.substring(pre.length());
                        path = pre + "*";
                        break;
                    }
                }
            }
            if (h == null) {
                status = 404;
                out = err(404, "no such endpoint: " + ex.getRequestMethod() + " " + path);
            } else if (!(" " + methods.get(path) + " ").contains(" " + ex.getRequestMethod() + " ")) {
                status = 405;
                out = err(405, "method " + ex.getRequestMethod() + " not served on " + path);
            } else {
                Req r = new Req(this, ex, var);
                synchronized (store) {
                    out = h.handle(r);
                }
            }
        } catch (Fail f) {
            out = err(f.code, f.getMessage());
        } catch (Exception e) {
            status = 500;
            out = err(500, String.valueOf(e));
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (out instanceof String) {
            bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = (out instanceof JsonElement ? out.toString() : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- envelopes ----

    static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** ResultJson: {code, message, data}. */
    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "成功");
        o.add("data", tree(data));
        return o;
    }

    /** ResultListJson: {code, message, data:[...], total}. */
    static JsonObject list(Collection<?> items) {
        JsonObject o = ok(items);
        o.addProperty("total", items.size());
        return o;
    }

    /** ResultListJson of one page (page/limit or pageNum/pageSize) with the full count as total. */
    static JsonObject list(Req r, List<?> all) {
        JsonObject o = ok(r.slice(all));
        o.addProperty("total", all.size());
        return o;
    }

    /** ResponseListJson: {code, message, list:[...], total} of one page. */
    static JsonObject page(Req r, List<?> all) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "成功");
        o.add("list", tree(r.slice(all)));
        o.addProperty("total", all.size());
        return o;
    }

    static JsonObject err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static Fail fail(String message) {
        return new Fail(500, message);
    }

    /** One request: query, form, JSON and multipart values in {@link #p}; the JSON body in {@link #body}. */
    static class Req {
        final Store st;
        final String var;
        final String token;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonElement body;

        Req(BackendServer s, HttpExchange ex, String var) throws IOException {
            st = s.store;
            this.var = var;
            token = ex.getRequestHeaders().getFirst("Token");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) form(q);
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (raw.length > 0) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[") || type.contains("json")) {
                    body = JsonParser.parseString(text);
                    if (body.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) p.putIfAbsent(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } else {
                    form(text);
                }
            }
        }

        private void form(String q) {
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i));
                p.putIfAbsent(k, i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        private void multipart(byte[] raw, String boundary) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attr(headers, "name"), file = attr(headers, "filename");
                if (file != null) {
                    files.put(file.isEmpty() ? name : file, content.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name != null) {
                    p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            return bos.toByteArray();
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        /** A required number. */
        long l(String k) {
            Long v = L(k);
            if (v == null) throw fail("缺少参数 " + k);
            return v;
        }

        Long L(String k) {
            String v = s(k);
            return v == null ? null : (long) Double.parseDouble(v);
        }

        int i(String k, int def) {
            Long v = L(k);
            return v == null ? def : v.intValue();
        }

        Double d(String k) {
            String v = s(k);
            return v == null ? null : Double.valueOf(v);
        }

        boolean b(String k) {
            String v = s(k);
            return v != null && (v.equals("true") || v.equals("1"));
        }

        /** The JSON body as an object (empty when none). */
        JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** The logged-in user (header Token); refuses the request when there is none. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new Fail(401, "登录已失效，请重新登录");
            return u;
        }

        JsonObject userOrNull() {
            Long id = token == null ? null : st.tokens.get(token);
            return id == null ? null : st.get("users", id);
        }

        long uid() {
            return user().get("userId").getAsLong();
        }

        /** One page of a list: page/limit or pageNum/pageSize, 1-based; all when none given. */
        <T> List<T> slice(List<T> all) {
            int page = i("page", i("pageNum", 1)), size = i("limit", i("pageSize", 0));
            if (size <= 0) return all;
            int from = Math.max(0, (page - 1) * size);
            return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonPrimitive str(Object o) {
        return new JsonPrimitive(String.valueOf(o));
    }
}
