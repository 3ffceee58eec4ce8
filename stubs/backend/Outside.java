// Stand-in for the outside services the app calls (object storage uploads, Baidu speech token and recognition, Douban ISBN look-up, AMap place search and reverse geocoding, apk download), served by the backend stand-in.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.Store.*;

final class Outside {
    static void routes(BackendServer s) {
        s.on("POST PUT", "/upload", r -> {
            if (r.files.isEmpty()) throw fail("没有上传文件");
            Map.Entry<String, byte[]> f = r.files.containsKey("file") ? null : r.files.entrySet().iterator().next();
            String original = f == null ? "file" : f.getKey();
            byte[] bytes = f == null ? r.files.get("file") : f.getValue();
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : r.s("ext", "").isEmpty() ? "" : "." + r.s("ext");
            String name = UUID.randomUUID().toString().replace("-", "") + ext;
            r.st.files.put(name, bytes);
            return ok(r.st.base + "/files/" + name);
        });
        s.on("GET", "/files/*", r -> {
            byte[] b = r.st.files.get(r.var);
            if (b == null) throw fail("文件不存在");
            return b;
        });
        // The stub issues a fresh random token for any request and never checks the client id or
        // secret, unlike Baidu's OAuth endpoint, which answers unknown credentials with an error
        // instead of a token.
        s.on("GET POST", "/oauth/2.0/token", r -> o("access_token", "voice-" + UUID.randomUUID(), "expires_in", 2592000));
        s.on("POST", "/server_api", r -> {
            JsonObject in = r.json();
            // Only a missing speech field is rejected here; the token, format, channel and len
            // fields are ignored, unlike Baidu's recognition service, which refuses a request
            // whose token is not valid.
            if (s(in, "speech") == null) return o("err_no", 3300, "err_msg", "speech missing");
            byte[] audio = Base64.getDecoder().decode(s(in, "speech"));
            // The stand-in hears text: audio that is itself UTF-8 text comes back as that text; real sound gives its length.
            String text;
            try {
                text = StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(audio)).toString().trim();
                if (text.isEmpty() || !text.codePoints().allMatch(c -> c >= 0x20 || c == '\n')) throw new CharacterCodingException();
            } catch (CharacterCodingException e) {
                text = "语音 " + Math.max(1, audio.length / (2 * (int) Math.max(1, l(in, "rate") == 0 ? 16000 : l(in, "rate")))) + " 秒";
            }
            return o("err_no", 0, "err_msg", "success.", "result", new String[]{text});
        });
        s.on("GET", "/v2/book/isbn/*", r -> {
            JsonObject b = r.st.first("books", x -> r.var.equals(s(x, "isbn13")) || r.var.equals(s(x, "isbn10")));
            return b == null ? o("msg", "book_not_found", "code", 6000) : b;
        });
        // AMap web service (v3) over the seeded places: input tips and keyword search by name, the address of the nearest place within the radius
        s.on("GET", "/v3/assistant/inputtips", r -> o("status", "1", "info", "OK", "tips", places(r)));
        // The key parameter is ignored and status is always "1", unlike the AMap web service,
        // which answers a missing or invalid key with status "0".
        s.on("GET", "/v3/place/text", r -> o("status", "1", "info", "OK", "pois", places(r)));
        s.on("GET", "/v3/geocode/regeo", r -> {
            String[] at = r.s("location", "0,0").split(",");
            double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]), best = r.i("radius", 1000);
            JsonObject near = null;
            for (JsonObject p : r.st.all("places")) {
                double metres = Math.hypot((d(p, "lng") - lng) * 111320 * Math.cos(Math.toRadians(lat)), (d(p, "lat") - lat) * 110540);
                if (metres <= best) {
                    best = metres;
                    near = p;
                }
            }
            return o("status", "1", "info", "OK", "regeocode", o("formatted_address", near == null ? "" : s(near, "district") + s(near, "address")));
        });
        // pages the app opens in a WebView: a notice, a system message
        s.on("GET", "/contentBulletin", r -> {
            JsonObject p = r.st.need("posts", r.l("informationId"));
            return page(s(p, "pushTitle"), s(p, "contentDetail") != null ? s(p, "contentDetail") : s(p, "pushContent"));
        });
        s.on("GET", "/contentForEditor", r -> {
            JsonObject m = r.st.need("messages", r.l("messageId"));
            return page(s(m, "title"), s(m, "content"));
        });
        // an empty zip archive: the smallest well-formed apk container
        s.on("GET", "/apk/community.apk", r -> new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    private static List<JsonObject> places(BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.st.find("places", x -> s(x, "name").contains(r.s("keywords", "")))) {
            out.add(put(o("id", "P" + l(p, "placeId"), "location", d(p, "lng") + "," + d(p, "lat")), p, "name", "district", "address"));
        }
        return out;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(body) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
