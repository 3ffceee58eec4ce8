// Stand-in for the app's backend service: its in-memory store (tables of JSON objects keyed by id), loaded with seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

final class Store {
    final String base;
    /** seed.json as read: tables (arrays) and settings (objects, strings). */
    final JsonObject seed;
    final Map<String, Map<Long, JsonObject>> tables = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** mobile -> last verification code issued. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private long next = 10000;

    Store(String base) {
        this.base = base;
        seed = readSeed();
        // Each seed table is an array of objects whose first member is the object's id.
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                t(e.getKey()).put(o.entrySet().iterator().next().getValue().getAsLong(), o);
                // a negative time is minutes before the server started
                if (l(o, "time") < 0) o.addProperty("time", now() + l(o, "time") * 60000);
                // a path under /files/ is a file of this server (no outside host is named): its placeholder beside the seed
                for (String k : new String[]{"fileUrl", "photoUrl"}) {
                    if (s(o, k) == null || !s(o, k).startsWith("/files/")) continue;
                    files.put(s(o, k).substring(7), read(s(o, k).substring(1)));
                    o.addProperty(k, base + s(o, k));
                }
                if (o.has("password")) {
                    o.addProperty("token", UUID.randomUUID().toString());
                    tokens.put(s(o, "token"), l(o, "userId"));
                }
            }
        }
    }

    private static JsonObject readSeed() {
        return JsonParser.parseString(new String(read("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A file beside this class (on the class path, else in the source tree). */
    private static byte[] read(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
            return in != null ? BackendServer.Req.readAll(in) : Files.readAllBytes(Paths.get("stubs/backend", name));
        } catch (Exception e) {
            throw new IllegalStateException("backend file not readable: " + name, e);
        }
    }

    Map<Long, JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    JsonObject get(String table, Long id) {
        return id == null ? null : t(table).get(id);
    }

    JsonObject need(String table, Long id) {
        JsonObject o = get(table, id);
        if (o == null) throw BackendServer.fail("该信息不存在或已被删除");
        return o;
    }

    /** Stores a new object under a fresh id, written into the object as idField. */
    JsonObject add(String table, String idField, JsonObject o) {
        long id = ++next;
        o.addProperty(idField, id);
        t(table).put(id, o);
        return o;
    }

    long newId() {
        return ++next;
    }

    List<JsonObject> all(String table) {
        return new ArrayList<>(t(table).values());
    }

    List<JsonObject> find(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table).values()) if (p.test(o)) out.add(o);
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : t(table).values()) if (p.test(o)) return o;
        return null;
    }

    // ---- JSON helpers ----

    /** An object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], BackendServer.tree(kv[i + 1]));
        return o;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (long) e.getAsDouble();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && (e.getAsString().equals("true") || e.getAsString().equals("1"));
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** Whether a JSON array of ids holds id. */
    static boolean has(JsonArray a, long id) {
        for (JsonElement e : a) if (e.getAsLong() == id) return true;
        return false;
    }

    static void remove(JsonArray a, long id) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsLong() == id) a.remove(i);
    }

    /** Copies the named members of from into to (those present). */
    static JsonObject put(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k).deepCopy());
        return to;
    }

    static Comparator<JsonObject> newest(String key) {
        return (a, b) -> Long.compare(l(b, key), l(a, key));
    }

    // ---- time ----

    static long now() {
        return System.currentTimeMillis();
    }

    /** A Date field as Gson reads it by default (ISO 8601, UTC). */
    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** A date shown as text. */
    static String text(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Reads a date the app sent (millis, ISO, "yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd" or Gson's default text); 0 when none. */
    static long parseDate(String v) {
        if (v == null || v.isEmpty()) return 0;
        if (v.matches("\\d{10,}")) return Long.parseLong(v);
        String[] forms = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MMM d, yyyy h:mm:ss a", "MMM d, yyyy, h:mm:ss a"};
        for (String f : forms) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, java.util.Locale.US);
                if (f.endsWith("'Z'")) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                return sdf.parse(v.replace('\u202f', ' ')).getTime();
            } catch (java.text.ParseException ignored) {
            }
        }
        return 0;
    }
}
