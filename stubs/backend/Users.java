// Stand-in for the app's backend service: accounts, log-in, profile steps, honours, points, wallet and family relations.
package backend;

import backend.BackendServer.Req;
import chatserver.ChatServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static backend.BackendServer.fail;
import static backend.BackendServer.list;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.*;

final class Users {
    private static final Random RANDOM = new Random();

    static void routes(BackendServer s) {
        for (JsonObject u : s.store.all("users")) ChatServer.refreshUser(String.valueOf(l(u, "userId")), showUser(u), s(u, "photoUrl"));
        s.on("GET POST", "/api/verificationCode/getVerificationCode", r -> {
            String mobile = r.s("mobile");
            if (mobile == null) throw fail("请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.st.codes.put(mobile, code);
            return ok(code);
        });
        s.on("POST", "/api/register", Users::register);
        s.on("GET POST", "/api/user/register", Users::registerWhole);
        s.on("POST", "/api/login", Users::login);
        s.on("GET POST", "/api/user/assessTokenNew", r -> {
            JsonObject u = checkPassword(r.st, r.s("mobile"), r.s("password"));
            issueChatToken(u);
            return ok(view(r.st, u));
        });
        s.on("GET POST", "/api/user/forgetPsd", r -> {
            JsonObject u = byMobile(r.st, r.s("mobile"));
            if (u == null) throw fail("该手机号未注册");
            checkCode(r.st, r.s("mobile"), r.s("verificationCode"));
            if (r.s("password") == null) throw fail("请输入新密码");
            u.addProperty("password", r.s("password"));
            return ok(null);
        });
        s.on("POST", "/api/user/perfectUserInfoStepOne", Users::stepOne);
        s.on("GET", "/api/user/getPerfectUserInfo", r -> ok(view(r.st, r.user())));
        s.on("POST", "/api/user/perfectUserInfoStepTwo", Users::stepTwo);
        s.on("PUT POST", "/api/user/userdevice/save", r -> {
            put(r.user(), r.json(), "deviceNum", "deviceType");
            return ok(null);
        });
        s.on("POST", "/api/integral/addOrMinusIntegral", r -> {
            String fn = r.s("functionCode");
            JsonObject u = r.user();
            if ("register".equals(fn) && r.st.first("records", x -> l(x, "userId") == l(u, "userId") && "register".equals(s(x, "functionCode"))) != null) {
                throw fail("已领取注册积分");
            }
            int n = addIntegral(r.st, u, fn, "register".equals(fn) ? "注册奖励" : "积分变动");
            return ok("积分+" + n);
        });
        s.on("GET POST", "/api/user/selectUserById", r -> {
            JsonObject me = r.user(), u = r.L("userId") == null ? me : r.st.need("users", r.l("userId")), v = view(r.st, u);
            if (u != me) for (String k : new String[]{"token", "socialToken", "wallet", "deposit", "idCard", "mobile", "inviteCode"}) v.remove(k);
            return ok(v);
        });
        s.on("GET POST", "/api/user/selectUserByIdMore", r -> {
            JsonObject me = r.user(), u = r.st.need("users", r.l("userId"));
            return ok(put(o("userId", l(u, "userId"), "showUser", showUser(u), "photoUrl", s(u, "photoUrl"),
                    "friend", Social.isFriend(r.st, l(me, "userId"), l(u, "userId"))), u, "mobile", "nickname", "declaration"));
        });
        s.on("GET POST", "/api/user/updateUser", r -> {
            JsonObject u = r.user(), in = r.json();
            put(u, in, "nickname", "declaration", "photoUrl", "sex");
            ChatServer.refreshUser(String.valueOf(l(u, "userId")), showUser(u), s(u, "photoUrl"));
            return ok(null);
        });
        s.on("GET POST", "/api/user/userFeedback", r -> {
            if (r.s("content") == null) throw fail("请输入反馈内容");
            r.st.add("feedback", "feedbackId", o("userId", r.uid(), "content", r.s("content"), "time", now()));
            return ok(null);
        });
        s.on("GET POST", "/api/user/getInviteCode", r -> ok(s(r.user(), "inviteCode")));
        s.on("GET POST", "/api/user/judgeInviteCode", r -> {
            JsonObject inviter = r.st.first("users", x -> r.s("inviteCode", "-").equalsIgnoreCase(s(x, "inviteCode")));
            if (inviter == null) throw fail("邀请码无效");
            return ok(address(r.st, inviter));
        });
        s.on("GET POST", "/api/user/returnCommInfo", r -> {
            JsonObject v = r.st.first("villages", x -> r.s("commCode", "-").equals(s(x, "commCode")));
            if (v == null) throw fail("未找到该社区");
            return ok(o("commAddressId", l(v, "regionId"), "communityId", l(v, "regionId"), "communityName", s(v, "name"),
                    "streetId", l(v, "pid"), "streetName", s(r.st.get("streets", l(v, "pid")), "name"), "commCode", s(v, "commCode")));
        });
        s.on("GET POST", "/api/user/getCommSort", r -> {
            JsonObject u = r.user();
            JsonArray ids = new JsonArray();
            for (String id : r.s("commSortIds", "").split(",")) if (!id.trim().isEmpty()) ids.add(Long.parseLong(id.trim()));
            u.add("commSortIds", ids);
            u.addProperty("selectSort", true);
            return ok(ids.size() == 0 ? null : Community.sortView(r.st.get("commsorts", ids.get(0).getAsLong())));
        });

        // honours, points, sign-in
        s.on("GET POST", "/api/Honor/getUserHonors", r -> ok(honors(r.st, r.user(), r.user())));
        s.on("GET POST", "/api/Honor/getUserHonorsByUserId", r -> ok(honors(r.st, r.user(), r.st.need("users", r.l("userId")))));
        s.on("GET POST", "/api/Honor/getUserAllHonorsByUserId", r -> list(honorList(r.st, r.st.need("users", r.l("userId")))));
        s.on("GET", "/api/userIntegral/getIntegralLevel", r -> {
            long integral = l(r.user(), "integral");
            JsonObject level = null;
            for (JsonElement e : r.st.seed.getAsJsonArray("levels")) {
                if (l(e.getAsJsonObject(), "minIntegral") <= integral) level = e.getAsJsonObject();
            }
            return ok(o("level", l(level, "level"), "levelName", s(level, "levelName"), "integral", integral));
        });
        s.on("GET", "/api/userIntegral/getUserIntegralRank", r -> {
            JsonObject me = r.user();
            List<JsonObject> users = r.st.find("users", x -> l(x, "communityId") == l(me, "communityId") && l(x, "userType") == 3);
            users.sort(newest("integral"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : users) out.add(o("userId", l(u, "userId"), "showUser", showUser(u), "integral", l(u, "integral"), "headUrl", s(u, "photoUrl")));
            return page(r, out);
        });
        s.on("POST", "/api/userSignIn/save", r -> {
            JsonObject u = r.user();
            if (today().equals(s(u, "signInDay"))) throw fail("今天已经签到过了");
            u.addProperty("signInDay", today());
            addIntegral(r.st, u, "signIn", "每日签到");
            return ok(null);
        });
        s.on("GET POST", "/api/RecordWalletInteger/getUserIntegral", r -> {
            long uid = r.uid(), type = r.i("dataType", 1);
            List<JsonObject> rows = r.st.find("records", x -> l(x, "userId") == uid && l(x, "dataType") == type);
            rows.sort(newest("time"));
            return list(r, rows);
        });

        // wallet
        s.on("GET POST", "/api/user/transferDepositToWallet", r -> {
            JsonObject u = r.user();
            double dep = d(u, "deposit");
            if (dep <= 0) throw fail("没有可转入的押金");
            u.addProperty("deposit", 0);
            money(r.st, u, dep, "押金转入钱包");
            return ok(null);
        });
        s.on("POST", "/api/APP/ApplyForCash", r -> {
            JsonObject u = r.user();
            Double m = r.d("money");
            if (m == null || m <= 0) throw fail("请输入提现金额");
            if (d(u, "wallet") < m) throw fail("钱包余额不足");
            money(r.st, u, -m, "提现到 " + r.s("bankNum", ""));
            return ok(null);
        });
        s.on("GET POST", "/api/APP/createOrder", r -> {
            JsonObject order = r.st.add("payments", "orderId", o("userId", r.uid(), "total", r.d("total"), "payType", r.i("payType", 0), "paid", false, "time", now()));
            String no = String.valueOf(l(order, "orderId"));
            if (r.i("payType", 0) == 1) {
                return ok("app_id=community&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + r.s("total"));
            }
            return ok(o("appid", "YOUR_WECHAT_APP_ID", "partnerId", "community", "prepayId", "wx" + no, "nonceStr", UUID.randomUUID().toString().replace("-", ""),
                    "timeStamp", String.valueOf(now() / 1000), "packageValue", "Sign=WXPay", "sign", no));
        });

        // family relations
        s.on("GET POST", "/api/UserRelation/getUserRelation", r -> {
            long uid = r.uid();
            return list(r, r.st.find("relations", x -> l(x, "userId") == uid));
        });
        s.on("GET POST", "/api/UserRelation/updateUserRelation", r -> {
            JsonObject rel = relation(r);
            if (r.s("relationName") != null) rel.addProperty("relationName", r.s("relationName"));
            if (r.s("targetUserName") != null) rel.addProperty("targetUserName", r.s("targetUserName"));
            if (r.s("targetUserAge") != null) rel.addProperty("targetUserAge", r.i("targetUserAge", 0));
            return ok(null);
        });
        s.on("GET POST", "/api/UserRelation/deleteUserRelation", r -> {
            JsonObject rel = relation(r);
            r.st.t("relations").remove(l(rel, "userRelationId"));
            return ok(l(rel, "userRelationId"));
        });
    }

    // ---- accounts ----

    private static Object register(Req r) {
        JsonObject in = r.json();
        String mobile = s(in, "mobile"), pwd = s(in, "password");
        if (mobile == null || pwd == null) throw fail("请输入手机号和密码");
        if (s(in, "confirmPassword") != null && !pwd.equals(s(in, "confirmPassword"))) throw fail("两次输入的密码不一致");
        checkCode(r.st, mobile, s(in, "verificationCode"));
        JsonObject u = create(r.st, mobile, pwd, s(in, "inviteCode"));
        return ok(o("token", s(u, "token"), "userId", l(u, "userId")));
    }

    /** api/user/register: account, address and code in one body (UserSaveParam). */
    private static Object registerWhole(Req r) {
        JsonObject in = r.json(), user = in.has("user") ? in.getAsJsonObject("user") : new JsonObject();
        String mobile = s(user, "mobile");
        checkCode(r.st, mobile, s(in, "verificationCode"));
        JsonObject u = byMobile(r.st, mobile);
        if (u == null) u = create(r.st, mobile, s(user, "password"), s(in, "inviteCode"));
        put(u, user, "nickname", "sex", "photoUrl", "realName", "idCard", "detachedWing", "houseNumber");
        JsonObject addr = in.has("commAddress") ? in.getAsJsonObject("commAddress") : new JsonObject();
        long village = l(addr, "communityId") != 0 ? l(addr, "communityId") : l(addr, "commAddressId");
        if (village != 0) bindCurrent(r.st, u, village);
        u.addProperty("stepOne", true);
        audit(u);
        issueChatToken(u);
        return ok(view(r.st, u));
    }

    private static JsonObject create(Store st, String mobile, String pwd, String inviteCode) {
        if (byMobile(st, mobile) != null) throw fail("该手机号已注册");
        JsonObject u = st.add("users", "userId", o("mobile", mobile, "password", pwd, "nickname", null, "sex", 0, "photoUrl", st.base + "/files/user.png",
                "declaration", null, "userType", 3, "districtAudit", 0, "stepOne", false, "household", false, "wallet", 0, "deposit", 0,
                "integral", 0, "selectSort", false, "createTime", now()));
        u.addProperty("inviteCode", Long.toString(l(u, "userId") * 7919 + 100000, 36).toUpperCase());
        String token = UUID.randomUUID().toString();
        u.addProperty("token", token);
        st.tokens.put(token, l(u, "userId"));
        issueChatToken(u);
        invitedBy(st, u, inviteCode);
        return u;
    }

    /** A valid invite code joins the new user to the inviter's family (both see the other under 家庭成员). */
    private static void invitedBy(Store st, JsonObject u, String inviteCode) {
        if (inviteCode == null || inviteCode.isEmpty()) return;
        JsonObject inviter = st.first("users", x -> inviteCode.equalsIgnoreCase(s(x, "inviteCode")) && x != u);
        if (inviter == null || st.first("relations", x -> l(x, "userId") == l(inviter, "userId") && l(x, "targetUserId") == l(u, "userId")) != null) return;
        u.addProperty("invitedBy", l(inviter, "userId"));
        st.add("relations", "userRelationId", o("userId", l(inviter, "userId"), "targetUserId", l(u, "userId"), "relationName", "家人",
                "targetUserName", showUser(u), "targetUserAge", 0, "photoUrl", s(u, "photoUrl")));
        st.add("relations", "userRelationId", o("userId", l(u, "userId"), "targetUserId", l(inviter, "userId"), "relationName", "家人",
                "targetUserName", showUser(inviter), "targetUserAge", 0, "photoUrl", s(inviter, "photoUrl")));
    }

    private static Object login(Req r) {
        JsonObject u = checkPassword(r.st, r.s("mobile"), r.s("password"));
        issueChatToken(u);
        JsonObject v = view(r.st, u);
        long audit = l(u, "districtAudit");
        if (!b(u, "stepOne")) return with(400209, "请先完善注册信息", v);
        if (audit == 2) return with(400211, "实名入住审核未通过，请核对身份信息后重新提交", v);
        if (audit != 1) return with(400210, "您还未完成实名入住", v);
        return ok(v);
    }

    private static JsonObject with(int code, String message, JsonObject data) {
        JsonObject o = ok(data);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Object stepOne(Req r) {
        JsonObject u = r.user(), in = r.json();
        long village = l(in, "villageId");
        if (r.st.get("villages", village) == null) throw fail("请先选择社区");
        if (s(in, "nickName") != null && !s(in, "nickName").isEmpty()) u.addProperty("nickname", s(in, "nickName"));
        u.addProperty("sex", l(in, "sex"));
        if (s(in, "photoUrl") != null) u.addProperty("photoUrl", s(in, "photoUrl"));
        invitedBy(r.st, u, s(in, "inviteCode"));
        bindCurrent(r.st, u, village);
        u.addProperty("stepOne", true);
        if (l(u, "districtAudit") == 0) u.addProperty("districtAudit", 3);
        issueChatToken(u);
        return ok(view(r.st, u));
    }

    /** Household verification; the stand-in's "committee" reviews at once: a well-formed ID card number passes. */
    private static Object stepTwo(Req r) {
        JsonObject u = r.user(), in = r.json();
        if (s(in, "realName") == null || s(in, "idCard") == null) throw fail("请填写真实姓名和身份证号");
        put(u, in, "idCard", "politicalLandscape", "realName", "detachedWing", "houseNumber");
        u.addProperty("household", b(in, "household"));
        JsonObject bind = r.st.get("userVillages", l(u, "bindingId"));
        if (bind != null) {
            put(bind, in, "detachedWing", "houseNumber");
            bind.addProperty("household", b(in, "household"));
        }
        audit(u);
        if (bind != null) bind.addProperty("approvedState", l(u, "districtAudit") == 1 ? 1 : 2);
        return ok(o("token", s(u, "token")));
    }

    private static void audit(JsonObject u) {
        String id = s(u, "idCard");
        u.addProperty("districtAudit", id != null && id.matches("\\d{17}[\\dXx]") ? 1 : 2);
    }

    /** Binds the user to a village (as current, approved when the user is verified). */
    static void bindCurrent(Store st, JsonObject u, long village) {
        JsonObject bind = st.first("userVillages", x -> l(x, "userId") == l(u, "userId") && l(x, "villageId") == village);
        if (bind == null) {
            bind = st.add("userVillages", "id", o("userId", l(u, "userId"), "villageId", village, "approvedState", l(u, "districtAudit") == 1 ? 1 : 0,
                    "household", b(u, "household"), "detachedWing", s(u, "detachedWing"), "houseNumber", s(u, "houseNumber"), "createTime", now()));
        }
        u.addProperty("communityId", village);
        u.addProperty("bindingId", l(bind, "id"));
    }

    private static void checkCode(Store st, String mobile, String code) {
        if (code == null || !code.equals(st.codes.get(mobile))) throw fail("验证码错误");
        st.codes.remove(mobile);
    }

    private static JsonObject checkPassword(Store st, String mobile, String pwd) {
        JsonObject u = byMobile(st, mobile);
        if (u == null) throw fail("该手机号未注册");
        if (!String.valueOf(pwd).equals(s(u, "password"))) throw fail("密码错误");
        return u;
    }

    static JsonObject byMobile(Store st, String mobile) {
        return mobile == null ? null : st.first("users", x -> mobile.equals(s(x, "mobile")));
    }

    private static void issueChatToken(JsonObject u) {
        u.addProperty("socialToken", ChatServer.issueToken(String.valueOf(l(u, "userId")), showUser(u), s(u, "photoUrl")));
    }

    // ---- views ----

    static String showUser(JsonObject u) {
        if (u == null) return null;
        String n = s(u, "nickname");
        if (n != null && !n.isEmpty()) return n;
        String m = String.valueOf(s(u, "mobile"));
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    /** The user as User/UserExtend (own view: token, wallet, address...). */
    static JsonObject view(Store st, JsonObject u) {
        JsonObject v = copy(u);
        v.remove("password");
        JsonObject village = st.get("villages", l(u, "communityId")), street = st.get("streets", l(village, "pid"));
        JsonObject region = st.get("areas", l(street, "pid")), city = st.get("areas", l(region, "pid")), prov = st.get("areas", l(city, "pid"));
        v.addProperty("showUser", showUser(u));
        v.addProperty("communityName", s(village, "name"));
        v.addProperty("commAddressId", l(u, "communityId"));
        v.addProperty("streetId", l(street, "regionId"));
        v.addProperty("streetName", s(street, "name"));
        v.addProperty("regionName", s(region, "name"));
        v.addProperty("cityName", s(city, "name"));
        v.addProperty("provinceName", s(prov, "name"));
        v.addProperty("canLogin", b(village, "isCanLogin"));
        v.addProperty("householdUser", b(u, "household") ? 1 : 0);
        v.addProperty("userApprovalStatus", l(u, "districtAudit"));
        return v;
    }

    /** The village address of a user (CommAddress). */
    static JsonObject address(Store st, JsonObject u) {
        JsonObject v = view(st, u);
        return put(o("commAddressId", l(u, "communityId")), v, "communityId", "communityName", "streetId", "streetName", "detachedWing", "houseNumber");
    }

    static JsonObject honors(Store st, JsonObject viewer, JsonObject u) {
        long me = l(viewer, "userId"), id = l(u, "userId");
        return o("userId", id, "showUser", showUser(u), "newNickname", s(u, "nickname"), "nickname", s(u, "nickname"), "photoUrl", s(u, "photoUrl"),
                "declaration", s(u, "declaration"), "integral", l(u, "integral"), "inviteCode", me == id ? s(u, "inviteCode") : null,
                "flagSignIn", today().equals(s(u, "signInDay")) ? 1 : 0, "userApprovalStatus", l(u, "districtAudit"),
                "honors", honorList(st, u), "friend", Social.isFriend(st, me, id), "black", Social.isBlack(st, me, id));
    }

    static List<JsonObject> honorList(Store st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : st.all("honors")) if (l(h, "minIntegral") <= l(u, "integral")) out.add(h);
        return out;
    }

    /** Adds the points a rule gives (seed integralRules) and records them; returns the points. */
    static int addIntegral(Store st, JsonObject u, String rule, String name) {
        int n = (int) l(st.seed.getAsJsonObject("integralRules"), rule);
        if (n == 0) return 0;
        u.addProperty("integral", l(u, "integral") + n);
        st.add("records", "recordId", o("userId", l(u, "userId"), "dataType", 2, "recordType", n > 0 ? 2 : 1, "value", Math.abs(n),
                "name", name, "functionCode", rule, "time", now(), "recordTime", iso(now())));
        Mall.ball(st, u, n);
        return n;
    }

    /** Changes the wallet balance and records it (dataType 1). */
    static void money(Store st, JsonObject u, double amount, String name) {
        u.addProperty("wallet", Math.round((d(u, "wallet") + amount) * 100) / 100.0);
        st.add("records", "recordId", o("userId", l(u, "userId"), "dataType", 1, "recordType", amount >= 0 ? 2 : 1, "value", Math.abs(amount),
                "name", name, "time", now(), "recordTime", iso(now())));
    }

    private static JsonObject relation(Req r) {
        JsonObject rel = r.st.need("relations", r.l("userRelationId"));
        if (l(rel, "userId") != r.uid()) throw fail("无权操作");
        return rel;
    }
}
