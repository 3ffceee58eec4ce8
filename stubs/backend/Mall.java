// Stand-in for the app's backend service: the civilization mall — energy balls from earned points, the charging cart, goods, orders and QR sign-in.
package backend;

import backend.BackendServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.list;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.*;

/**
 * Every point a user earns becomes an energy ball (table balls). Collecting a ball charges the user's cart: the goods
 * and count (cartNum) the user chose, full at integralNum x cartNum energy. A full cart becomes an order of cartNum units
 * to fetch at the shop, confirmed by scanning the shop's QR code (codeType 3, id = shopId) with the order id.
 */
final class Mall {
    static void routes(BackendServer s) {
        s.on("GET", "/api/goods/categoryList", r -> list(r.st.all("goodsCategories")));
        s.on("GET", "/api/goods/page", r -> {
            String cat = r.s("categoryId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : r.st.find("goods", x -> cat == null || cat.equals(s(x, "categoryId")))) out.add(item(r.st, g));
            return page(r, out);
        });
        s.on("GET", "/api/goods/info", r -> ok(item(r.st, r.st.need("goods", r.l("id")))));
        s.on("GET", "/api/eneraypool/list", r -> {
            long uid = r.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : r.st.find("balls", x -> l(x, "userId") == uid)) out.add(o("id", l(b, "id"), "integral", String.valueOf(l(b, "integral"))));
            return list(out);
        });
        s.on("GET", "/api/eneraypool/baseInfo", r -> {
            JsonObject me = r.user();
            return ok(o("headUrl", s(me, "photoUrl"), "integralTotalNum", l(me, "energy"),
                    "takeTotalNum", r.st.find("orders", x -> l(x, "userId") == l(me, "userId") && b(x, "takeFlag")).size()));
        });
        s.on("GET", "/api/cart/list", r -> {
            JsonObject me = r.user(), goods = cartGoods(r.st, me);
            if (goods == null) return ok(null);
            JsonObject v = item(r.st, goods);
            v.addProperty("cartNum", l(me, "cartNum"));
            v.addProperty("cnum", l(me, "cartEnergy"));
            return ok(v);
        });
        s.on("POST", "/api/cart/recharge", r -> {
            JsonObject me = r.user(), ball = r.st.get("balls", r.l("id")), goods = cartGoods(r.st, me);
            if (ball == null) throw fail("能量已被收取");
            if (l(ball, "userId") != l(me, "userId")) throw fail("无权操作");
            if (goods == null) throw fail("请先选择要兑换的物品");
            r.st.t("balls").remove(l(ball, "id"));
            me.addProperty("energy", l(me, "energy") + l(ball, "integral"));
            long energy = l(me, "cartEnergy") + l(ball, "integral"), n = l(me, "cartNum"), full = l(goods, "integralNum") * n;
            if (energy >= full) {
                energy -= full;
                goods.addProperty("number", l(goods, "number") - n);
                me.remove("cartGoodsId");
                r.st.add("orders", "id", o("userId", l(me, "userId"), "goodsId", l(goods, "goodsId"), "getNum", n, "takeFlag", false, "time", now()));
                Social.notify(r.st, l(me, "userId"), "能量已充满", "请到 " + s(shop(r.st, goods), "shopName") + " 领取 " + s(goods, "name"));
            }
            me.addProperty("cartEnergy", energy);
            return ok(null);
        });
        s.on("POST", "/api/cart/save", r -> {
            JsonObject me = r.user(), goods = r.st.need("goods", r.l("goodsId"));
            int n = r.i("cartNum", 0);
            if (n < 1) throw fail("请输入领取数量");
            if (n > l(goods, "number")) throw fail("库存不足");
            me.addProperty("cartGoodsId", l(goods, "goodsId"));
            me.addProperty("cartNum", n);
            return ok(null);
        });
        s.on("GET", "/api/mall/order/page", r -> {
            long uid = r.uid();
            boolean taken = r.i("queryType", 1) == 2;
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> orders = r.st.find("orders", x -> l(x, "userId") == uid && l(x, "goodsId") != 0 && b(x, "takeFlag") == taken);
            orders.sort(newest("time"));
            for (JsonObject o : orders) out.add(order(r.st, o));
            return page(r, out);
        });
        s.on("POST", "/api/qrcode/sign", Mall::sign);
    }

    /** Earned points become an energy ball to collect. */
    static void ball(Store st, JsonObject u, int points) {
        if (points > 0) st.add("balls", "id", o("userId", l(u, "userId"), "integral", points, "time", now()));
    }

    /** The goods the user chose to charge; none until chosen and after its order is made. */
    private static JsonObject cartGoods(Store st, JsonObject me) {
        return me.has("cartGoodsId") ? st.get("goods", l(me, "cartGoodsId")) : null;
    }

    private static JsonObject shop(Store st, JsonObject goods) {
        return st.get("shops", l(goods, "shopId"));
    }

    /** Item of a goods. */
    private static JsonObject item(Store st, JsonObject g) {
        JsonObject v = put(o("id", String.valueOf(l(g, "goodsId")), "goodsId", String.valueOf(l(g, "goodsId")), "cartNum", 1,
                "takeUserCount", String.valueOf(st.find("orders", x -> l(x, "goodsId") == l(g, "goodsId")).size())), g,
                "name", "picUrl", "unit", "number", "integralNum", "startTime", "endTime", "type");
        return put(v, shop(st, g), "shopName", "getAddr", "latitude", "longitude");
    }

    private static JsonObject order(Store st, JsonObject o) {
        JsonObject v = item(st, st.need("goods", l(o, "goodsId")));
        v.addProperty("id", String.valueOf(l(o, "id")));
        v.addProperty("getNum", l(o, "getNum"));
        v.addProperty("takeFlag", b(o, "takeFlag"));
        v.addProperty("takeTime", s(o, "takeTime"));
        return v;
    }

    /** QrCode {codeType, id, code, orderId}: with an order id, a shop's code confirms the goods are fetched; otherwise an activity sign-in (id = post id). */
    private static Object sign(Req r) {
        JsonObject in = r.json();
        long uid = r.uid();
        if (s(in, "orderId") != null) {
            JsonObject o = r.st.need("orders", Long.valueOf(s(in, "orderId")));
            if (l(o, "userId") != uid) throw fail("无权操作");
            if (b(o, "takeFlag")) throw fail("该商品已领取");
            JsonObject goods = r.st.need("goods", l(o, "goodsId"));
            if (l(in, "id") != l(goods, "shopId")) throw fail("请扫描领取商家的二维码");
            o.addProperty("takeFlag", true);
            o.addProperty("takeTime", text(now()));
            return ok(order(r.st, o));
        }
        JsonObject p = r.st.need("posts", l(in, "id"));
        return ok(Posts.signIn(r.st, p, uid));
    }
}
