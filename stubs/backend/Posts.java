// Stand-in for the app's backend service: posts of every section (shares, books, 约吧, help, reports, activities, notices, assembly hall, volunteers), likes, views, comments, sign-ups, votes and borrowing.
package backend;

import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static backend.BackendServer.fail;
import static backend.BackendServer.list;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.*;

/**
 * A post is stored with the app's InfomationPush member names plus: time (millis), start/end (activity millis),
 * praises/scans/voteFor/voteAgainst (user id arrays), joins (sign-ups). pushType: 1 share (dataType 0 lend, 1 wanted),
 * 2 约吧, 3 help, 4 topic, 5 小区, 6 guide, 7 report, 8 activity, 9 notice (dataType 0 shown with its task, else hidden), 11 volunteer, 12 assembly hall.
 * Borrow states: 0 borrowed, 1 return asked, 2 returned, 3 return refused.
 */
final class Posts {
    static void routes(BackendServer s) {
        s.on("GET POST", "/api/InformationPush/saveInformation", r -> ok(save(r, r.json()).get("plain")));
        s.on("POST", "/api/report/save", r -> ok(reportModel(r.st, save(r, r.json()))));
        s.on("GET POST", "/api/InformationPush/oneKeyReport", r -> ok(reportModel(r.st, save(r, r.json()))));
        s.on("GET POST", "/api/InformationPush/getPushList", Posts::pushList);
        s.on("GET POST", "/api/InformationPush/infoDetails", r -> ok(view(r.st, post(r), r.userOrNull())));
        s.on("GET POST", "/api/Volunteer/getVolunteerDetail", r -> ok(view(r.st, post(r), r.userOrNull())));
        s.on("GET POST", "/api/InformationPush/getCommLoveInfo", r -> ok(view(r.st, post(r), r.userOrNull())));
        s.on("GET POST", "/api/InformationPush/infoDetailsForActive", r -> ok(view(r.st, post(r), r.userOrNull())));
        s.on("GET POST", "/api/InformationPush/getPublishBasicInfo", r -> ok(basic(post(r))));
        s.on("GET POST", "/api/InformationPush/getInfoForShare", r -> ok(card(r.st, r.st.need("posts", r.l("informationPushId")))));
        s.on("GET POST", "/api/browse/saveBrowse", r -> {
            JsonObject p = post(r);
            JsonArray scans = arr(p, "scans");
            if (!has(scans, r.uid())) scans.add(r.uid());
            return ok(scans.size());
        });
        s.on("GET POST", "/api/praise/praiseOrCancel", r -> {
            JsonObject p = r.st.need("posts", r.l("informationId"));
            JsonArray praises = arr(p, "praises");
            remove(praises, r.uid());
            if (!"false".equals(r.s("type"))) praises.add(r.uid());
            return ok(praises.size());
        });
        s.on("GET POST", "/api/InformationPush/attendActivity", r -> join(r, "activity"));
        s.on("GET POST", "/api/Volunteer/signUp", r -> join(r, "volunteer"));
        s.on("GET POST", "/api/taskJoin/attendTaskJoin", r -> join(r, "task"));
        s.on("GET POST", "/api/helpJoin/help", r -> {
            JsonObject p = post(r);
            if (l(p, "userId") == r.uid()) throw fail("不能帮助自己发布的求助");
            join(r, "help");
            p.addProperty("helpingUserId", r.uid());
            Social.notify(r.st, l(p, "userId"), "有人响应了您的求助", Users.showUser(r.user()) + " 愿意帮助您：" + s(p, "pushTitle"));
            return ok(null);
        });
        s.on("GET POST", "/api/Volunteer/signIn", r -> {
            JsonObject p = r.st.first("posts", x -> r.s("infoCode", "-").equals(s(x, "infoCode")));
            if (p == null) throw fail("二维码无效");
            return ok(signIn(r.st, p, r.uid()));
        });
        s.on("POST", "/api/Volunteer/getVolunteerList", r -> list(r, views(r, x -> l(x, "pushType") == 11 && inVillage(r, x))));
        s.on("GET POST", "/api/RecordDonation/careDonation", r -> {
            JsonObject p = post(r), u = r.user();
            int type = r.i("recordType", 0);
            Double amount = r.d("amount");
            if (type == 1) {
                if (amount == null || amount <= 0) throw fail("请输入捐赠金额");
                if (d(u, "wallet") < amount) throw fail("钱包余额不足");
                Users.money(r.st, u, -amount, "爱心捐赠：" + s(p, "pushTitle"));
            }
            arr(p, "joins").add(o("userId", r.uid(), "kind", type == 1 ? "donate" : "visit", "amount", amount, "time", now()));
            return ok(null);
        });

        s.on("GET POST", "/api/MySpaceData/saveMySpaceData", r -> {
            JsonObject in = r.json();
            if (s(in, "content") == null && !in.has("files")) throw fail("请输入内容");
            r.st.add("spaceData", "id", put(o("userId", r.uid(), "time", now()), in, "content", "files"));
            return ok(null);
        });
        s.on("GET POST", "/api/MySpaceData/getMySpaceData", r -> {
            long uid = r.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : r.st.find("spaceData", y -> l(y, "userId") == uid)) out.add(put(o("pushDate", iso(l(x, "time")), "time", l(x, "time"), "fileUrls", join(x.get("files"))), x, "content", "files"));
            out.sort(newest("time"));
            return list(r, out);
        });

        // comments
        s.on("GET POST", "/api/comment/saveComment", r -> {
            JsonObject in = r.json(), c = in.has("comment") ? in.getAsJsonObject("comment") : in;
            JsonObject p = r.st.need("posts", l(c, "infomationPushId"));
            if (s(c, "commentContent") == null || s(c, "commentContent").trim().isEmpty()) throw fail("请输入评论内容");
            JsonObject row = put(o("userId", r.uid(), "time", now(), "fileUrls", join(in.get("filePaths"))), c,
                    "infomationPushId", "commentContent", "replayId", "comCommentId", "mainCommentId");
            r.st.add("comments", "commentId", row);
            Users.addIntegral(r.st, r.user(), "comment", "发表评论");
            if (l(p, "userId") != r.uid()) Social.notify(r.st, l(p, "userId"), "收到新评论", Users.showUser(r.user()) + "：" + s(c, "commentContent"));
            return ok(null);
        });
        s.on("GET POST", "/api/InformationPush/commmentReply", r -> {
            long id = r.l("infomationPushId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : comments(r.st, id)) out.add(commentView(r.st, c));
            return list(r, out);
        });

        // lists of one user / of mine
        s.on("GET POST", "/api/InformationPush/getInfoByUser", r -> {
            long uid = r.l("userId");
            return list(r, views(r, x -> l(x, "userId") == uid && !b(x, "anonymous")));
        });
        s.on("GET POST", "/api/InformationPush/getMyJoinInfos", Posts::myJoins);
        s.on("GET POST", "/api/InformationPush/deleteMyPublishData", r -> {
            JsonObject p = post(r);
            if (l(p, "userId") != r.uid()) throw fail("只能删除自己发布的信息");
            if (r.st.first("borrows", x -> l(x, "infomationPushId") == l(p, "infomationPushId") && l(x, "state") != 2) != null) {
                throw fail("物品借出中，不能删除");
            }
            r.st.t("posts").remove(l(p, "infomationPushId"));
            return ok(null);
        });
        s.on("GET POST", "/api/InformationPush/getMyYuebaJoins", r -> {
            long uid = r.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.st.find("posts", x -> l(x, "userId") == uid && l(x, "pushType") == r.i("pushType", 2))) {
                for (JsonElement e : arr(p, "joins")) {
                    JsonObject j = e.getAsJsonObject(), u = r.st.get("users", l(j, "userId"));
                    out.add(o("userId", l(j, "userId"), "userName", s(j, "username") != null ? s(j, "username") : Users.showUser(u),
                            "phone", s(j, "phone") != null ? s(j, "phone") : s(u, "mobile"), "detailMsg", s(p, "pushTitle"), "infomationPushId", l(p, "infomationPushId")));
                }
            }
            return list(r, out);
        });
        s.on("GET POST", "/api/InformationPush/listActivity", r -> {
            Long menu = r.L("menuId");
            return list(r, views(r, x -> l(x, "pushType") == 8 && inVillage(r, x) && (menu == null || menu == 0 || l(x, "secondType") == menu || l(x, "typeId") == menu)));
        });
        s.on("GET", "/api/info/activity/queryActivityPage", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : views(r, x -> l(x, "pushType") == 8 && inVillage(r, x))) out.add(activityRow(r.st, v));
            return page(r, out);
        });
        s.on("GET", "/api/info/activity/getMyActivityPage", r -> {
            long uid = r.uid();
            boolean ended = r.i("type", 0) == 1;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : views(r, x -> l(x, "pushType") == 8 && joined(x, uid) && (l(x, "end") != 0 && l(x, "end") < now()) == ended)) {
                out.add(activityRow(r.st, v));
            }
            return page(r, out);
        });
        s.on("GET", "/api/common/queryIndexPage", r -> page(r, views(r, x -> inVillage(r, x) && l(x, "pushType") != 11 && l(x, "pushType") != 6 && examined(x))));

        // chat-linked posts
        s.on("GET POST", "/api/InformationPush/getChatLatest", r -> {
            String chat = r.s("chatId", "-");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : sorted(r.st.find("posts", x -> chat.equals(s(x, "chatId")) && l(x, "chatType") == r.i("chatType", 0)), null)) out.add(basic(p));
            return list(out.size() > 3 ? out.subList(0, 3) : out);
        });
        s.on("GET POST", "/api/InformationPush/updateChatCount", r -> {
            JsonObject p = r.st.need("posts", r.l("informationPushId"));
            p.addProperty("chatCount", l(p, "chatCount") + 1);
            return ok(l(p, "chatCount"));
        });

        // notices
        s.on("POST", "/api/InformationPush/selectCommunityBulletin", r -> {
            List<JsonObject> rows = views(r, x -> l(x, "pushType") == 9 && inVillage(r, x) && l(x, "dataType") == r.i("dataType", 0));
            for (JsonObject v : rows) v.add("pushDate", v.get("pushDateStr"));
            return list(r, rows);
        });
        s.on("GET POST", "/api/userMessage/unreadMessage", r -> {
            long uid = r.uid();
            return ok(o("unReadTaskCount", r.st.find("posts", x -> l(x, "pushType") == 9 && inVillage(r, x) && !has(arr(x, "scans"), uid)).size()));
        });

        // assembly hall
        s.on("POST", "/api/assemblyHall/getAssHall", r -> {
            Long type = r.L("assemblyType");
            return list(r, hall(r, x -> l(x, "pushType") == 12 && inVillage(r, x) && examined(x) && (type == null || l(x, "assemblyType") == type)));
        });
        s.on("GET POST", "/api/assemblyHall/getAssHallInfo", r -> ok(view(r.st, post(r), r.userOrNull())));
        s.on("GET POST", "/api/assemblyHall/vote", r -> {
            JsonObject p = post(r);
            long uid = r.uid();
            if (has(arr(p, "voteFor"), uid) || has(arr(p, "voteAgainst"), uid)) throw fail("您已投过票了");
            arr(p, r.b("voteAgreen") ? "voteFor" : "voteAgainst").add(uid);
            return ok(null);
        });
        s.on("GET", "/api/common/villageKnowIndex/page", r -> page(r, hall(r, x -> java.util.Arrays.asList(6L, 7L, 9L, 12L).contains(l(x, "pushType")) && inVillage(r, x) && examined(x))));
        s.on("GET", "/api/assemblyhall/getMyAssemblyhall", r -> {
            long uid = r.uid();
            boolean mine = r.i("type", 0) == 0;
            return page(r, hall(r, x -> l(x, "pushType") == 12 && (mine ? l(x, "userId") == uid
                    : l(x, "userId") != uid && (has(arr(x, "voteFor"), uid) || has(arr(x, "voteAgainst"), uid) || commented(r.st, x, uid)))));
        });
        s.on("DELETE", "/api/assemblyhall/delete/*", r -> {
            JsonObject p = r.st.need("posts", Long.valueOf(r.var));
            if (l(p, "userId") != r.uid()) throw fail("只能删除自己发布的信息");
            r.st.t("posts").remove(l(p, "infomationPushId"));
            return ok(null);
        });

        // books
        s.on("GET POST", "/api/Book/getBooks", r -> {
            Long menu = r.L("menuId");
            String q = r.s("name", r.s("queryStr"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : sorted(r.st.find("posts", x -> l(x, "bookId") != 0 && inVillage(r, x) && (menu == null || menu == 0 || l(x, "typeId") == menu || l(x, "secondType") == menu)), null)) {
                JsonObject book = r.st.get("books", l(p, "bookId"));
                if (q != null && !String.valueOf(s(book, "title")).contains(q)) continue;
                out.add(put(book(book), p, "infomationPushId", "bookId"));
            }
            return list(r, out);
        });
        s.on("GET POST", "/api/Book/getBookInfo", r -> {
            JsonObject p = r.st.need("posts", r.l("infomationpushId")), v = view(r.st, p, r.userOrNull());
            v.addProperty("infomationpushId", l(p, "infomationPushId"));
            JsonObject b = book(r.st.get("books", l(p, "bookId")));
            for (String k : b.keySet()) if (!b.get(k).isJsonNull()) v.add(k, b.get(k));
            return ok(v);
        });
        s.on("GET POST", "/api/Book/bookBrowse", r -> list(r.st.all("borrowRules")));

        // borrowing
        s.on("GET POST", "/api/shareBorrow/canBorrow", r -> {
            JsonObject p = post(r), u = r.user();
            boolean usable = l(p, "userId") != r.uid() && active(r.st, p) == null;
            return ok(put(o("infomationPushId", l(p, "infomationPushId"), "deposit", d(u, "deposit"), "usable", usable), p, "rent", "valuation", "free"));
        });
        s.on("POST", "/api/shareBorrow/borrow", r -> ok(borrow(r, false)));
        s.on("GET POST", "/api/shareBorrow/borrowByDeposit", r -> ok(borrow(r, true)));
        s.on("GET POST", "/api/shareBorrow/userReturn", Posts::userReturn);
        s.on("GET POST", "/api/shareBorrow/getBorrowMessage", r -> {
            JsonObject bw = r.st.need("borrows", r.l("borrowId")), p = r.st.get("posts", l(bw, "infomationPushId"));
            JsonObject owner = r.st.get("users", l(bw, "bUserId")), borrower = r.st.get("users", l(bw, "userId"));
            return ok(put(o("showUser", Users.showUser(borrower), "showOtherUser", Users.showUser(owner), "titleName", s(p, "pushTitle"),
                    "fileUrl", first(s(p, "fileUrls")), "showAddress", s(p, "deliveryPoint") != null ? s(p, "deliveryPoint") : s(p, "address")), bw,
                    "borrowId", "userId", "bUserId", "state", "valuation", "infomationPushId"));
        });
    }

    // ---- publishing ----

    /** Saves InformationSaveParam {filePaths, infomationPush} as a post of the user's village; returns {plain, post}. */
    private static JsonObject save(Req r, JsonObject in) {
        JsonObject u = r.user(), ip = in.has("infomationPush") ? in.getAsJsonObject("infomationPush") : in;
        if (l(ip, "pushType") == 0) throw fail("缺少信息类型");
        if (s(ip, "pushContent") == null && s(ip, "pushTitle") == null && s(ip, "audioUrl") == null) throw fail("请输入内容");
        JsonObject p = put(new JsonObject(), ip, "pushType", "dataType", "pushTitle", "pushContent", "audioUrl", "firstType", "secondType", "typeId",
                "commSetting", "rewardSetting", "bookId", "valuation", "free", "rent", "address", "maxPeopleNum", "lng", "lat", "anonymous", "chatId",
                "chatType", "deliveryTime", "deliveryPoint", "contentDetail", "helpType", "assemblyType", "rewardPoints", "houseAddr");
        p.addProperty("userId", l(u, "userId"));
        p.addProperty("communityId", l(u, "communityId"));
        p.addProperty("time", now());
        p.addProperty("start", parseDate(s(ip, "activityStartTime")));
        p.addProperty("end", parseDate(s(ip, "activityEndTime")));
        p.addProperty("fileUrls", join(in.get("filePaths")));
        if (l(p, "pushType") == 12) p.addProperty("examState", 1);
        if (in.has("book") && in.get("book").isJsonObject()) p.addProperty("bookId", l(r.st.add("books", "bookId", in.getAsJsonObject("book").deepCopy()), "bookId"));
        r.st.add("posts", "infomationPushId", p);
        p.addProperty("infoCode", "INFO" + l(p, "infomationPushId"));
        Users.addIntegral(r.st, u, "publish", "发布信息");
        return o("plain", basic(p), "post", p);
    }

    /** ReportModel: the card to send to the village group. */
    private static JsonObject reportModel(Store st, JsonObject saved) {
        JsonObject p = saved.getAsJsonObject("post");
        JsonObject group = Social.villageGroup(st, l(p, "communityId"));
        return o("customMessage", card(st, p), "groupId", group == null ? null : String.valueOf(l(group, "groupId")), "sendUserId", String.valueOf(l(p, "userId")),
                "reportId", l(p, "infomationPushId"));
    }

    // ---- lists ----

    private static Object pushList(Req r) {
        int type = r.i("pushType", 0), sort = r.i("sortType", 1);
        Long data = r.L("dataType"), help = r.L("helpType"), second = r.L("secondType"), typeId = r.L("typeId");
        String q = r.s("queryStr");
        List<JsonObject> rows = r.st.find("posts", x -> l(x, "pushType") == type && inVillage(r, x) && examined(x)
                && (data == null || l(x, "dataType") == data) && (help == null || l(x, "helpType") == help)
                && (second == null || second == 0 || l(x, "secondType") == second) && (typeId == null || typeId == 0 || l(x, "typeId") == typeId)
                && (q == null || (s(x, "pushTitle") + " " + s(x, "pushContent")).contains(q)));
        Comparator<JsonObject> hot = Comparator.comparingInt((JsonObject x) -> arr(x, "praises").size() + arr(x, "scans").size()).reversed();
        rows = sorted(rows, sort == 0 ? hot : sort == 2 ? Comparator.comparingInt((JsonObject x) -> arr(x, "praises").size()).reversed() : null);
        JsonObject me = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.slice(rows)) out.add(view(r.st, p, me));
        JsonObject res = ok(out);
        res.addProperty("total", rows.size());
        return res;
    }

    private static Object myJoins(Req r) {
        long uid = r.uid();
        int data = r.i("dataType", 0), type = r.i("pushType", 1);
        List<JsonObject> out = new ArrayList<>();
        if (type == 1 && data > 0) {
            for (JsonObject bw : r.st.find("borrows", x -> l(x, data == 1 ? "bUserId" : "userId") == uid)) {
                JsonObject p = r.st.get("posts", l(bw, "infomationPushId"));
                if (p == null) continue;
                JsonObject v = view(r.st, p, r.user());
                put(v, o("borrowState", l(bw, "state"), "returned", l(bw, "state") == 2, "time", l(bw, "time")), "borrowState", "returned", "time");
                v.addProperty("borrowId", l(bw, "borrowId"));
                out.add(v);
            }
            out.sort(newest("time"));
        } else {
            for (JsonObject p : sorted(r.st.find("posts", x -> l(x, "pushType") == type && (data == 0 ? l(x, "userId") == uid : joined(x, uid))), null)) {
                out.add(view(r.st, p, r.user()));
            }
        }
        return list(r, out);
    }

    /** Posts as CommExtend-like views, newest first (shares/activities/...). */
    private static List<JsonObject> views(Req r, Predicate<JsonObject> p) {
        JsonObject me = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : sorted(r.st.find("posts", p), null)) out.add(view(r.st, x, me));
        return out;
    }

    /** HomeActiveModel / MinActivityBean (times as text). */
    private static JsonObject activityRow(Store st, JsonObject v) {
        JsonObject p = st.get("posts", l(v, "infomationPushId"));
        return put(o("activityTitle", s(v, "pushTitle"), "activityStartTime", l(p, "start") == 0 ? null : text(l(p, "start")),
                "activityEndTime", l(p, "end") == 0 ? null : text(l(p, "end"))), v, "infomationPushId", "address", "imgUrl", "joinPeopleNum", "maxPeopleNum");
    }

    /** Assembly hall rows (AssemblyhallBean: praise as 0/1). */
    private static List<JsonObject> hall(Req r, Predicate<JsonObject> p) {
        List<JsonObject> out = views(r, p);
        for (JsonObject v : out) {
            v.addProperty("praise", b(v, "praise") ? 1 : 0);
            v.addProperty("username", s(v, "showUser"));
            v.add("pushDate", v.get("pushDateStr"));
            v.addProperty("assemblyTypeDec", new String[]{"议题", "项目", "倡议/公约"}[(int) Math.min(2, Math.max(0, l(v, "assemblyType")))]);
        }
        return out;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> c) {
        Comparator<JsonObject> top = Comparator.comparingLong((JsonObject x) -> -l(x, "isTop"));
        rows.sort(c == null ? top.thenComparing(newest("time")) : top.thenComparing(c).thenComparing(newest("time")));
        return rows;
    }

    private static boolean inVillage(Req r, JsonObject p) {
        JsonObject me = r.userOrNull();
        return me == null || l(p, "communityId") == 0 || l(p, "communityId") == l(me, "communityId");
    }

    private static boolean examined(JsonObject p) {
        return !p.has("examState") || l(p, "examState") == 1;
    }

    private static boolean joined(JsonObject p, long uid) {
        for (JsonElement e : arr(p, "joins")) {
            JsonObject j = e.getAsJsonObject();
            if (l(j, "userId") == uid && !"visit".equals(s(j, "kind")) && !"donate".equals(s(j, "kind"))) return true;
        }
        return false;
    }

    private static boolean commented(Store st, JsonObject p, long uid) {
        return st.first("comments", c -> l(c, "infomationPushId") == l(p, "infomationPushId") && l(c, "userId") == uid) != null;
    }

    static List<JsonObject> comments(Store st, long postId) {
        List<JsonObject> out = st.find("comments", c -> l(c, "infomationPushId") == postId);
        out.sort(newest("time"));
        return out;
    }

    // ---- views ----

    private static JsonObject post(Req r) {
        return r.st.need("posts", r.l("infomationPushId"));
    }

    /** The post as InfomationPush (own members only, dates as Date). */
    static JsonObject basic(JsonObject p) {
        JsonObject v = copy(p);
        for (String k : new String[]{"praises", "scans", "joins", "voteFor", "voteAgainst", "signIns", "time", "start", "end"}) v.remove(k);
        v.addProperty("pushDate", iso(l(p, "time")));
        v.addProperty("pushDateStr", text(l(p, "time")));
        if (l(p, "start") != 0) v.addProperty("activityStartTime", iso(l(p, "start")));
        if (l(p, "end") != 0) v.addProperty("activityEndTime", iso(l(p, "end")));
        v.addProperty("praiseCount", arr(p, "praises").size());
        v.addProperty("sacnCount", arr(p, "scans").size());
        v.addProperty("chatCount", l(p, "chatCount"));
        return v;
    }

    /** The post as the list/detail beans read it (CommExtend, BulletinBean, HomeActiveDetailModel, AssemblyHallExtend, ...), seen by me. */
    static JsonObject view(Store st, JsonObject p, JsonObject me) {
        long uid = l(me, "userId"), id = l(p, "infomationPushId");
        JsonObject v = basic(p), author = st.get("users", l(p, "userId")), menu = st.get("menus", l(p, "secondType"));
        boolean anonymous = b(p, "anonymous");
        v.addProperty("anonymous", anonymous);
        v.addProperty("showUser", anonymous ? "匿名用户" : Users.showUser(author));
        v.addProperty("nickname", anonymous ? "匿名用户" : Users.showUser(author));
        v.addProperty("username", anonymous ? "匿名用户" : Users.showUser(author));
        v.addProperty("photoUrl", anonymous ? null : s(author, "photoUrl"));
        v.addProperty("detachedWing", s(author, "detachedWing"));
        v.addProperty("houseAddr", s(author, "detachedWing"));
        v.addProperty("communityName", s(st.get("villages", l(p, "communityId")), "name"));
        v.addProperty("name", s(st.get("villages", l(p, "communityId")), "name"));
        v.addProperty("secondName", s(menu, "name"));
        v.addProperty("showSort", s(menu, "name"));
        v.addProperty("sortImg", s(menu, "imgUrl"));
        v.addProperty("imgUrl", first(s(p, "fileUrls")));
        v.addProperty("honorUrl", Users.honorList(st, author).isEmpty() ? null : s(Users.honorList(st, author).get(0), "imgUrl"));
        v.addProperty("praise", has(arr(p, "praises"), uid));
        v.addProperty("havePraise", has(arr(p, "praises"), uid));
        v.addProperty("haveScan", has(arr(p, "scans"), uid));
        List<JsonObject> cs = comments(st, id);
        v.addProperty("commentCount", cs.size());
        v.addProperty("haveComment", commented(st, p, uid));
        JsonArray few = new JsonArray();
        for (JsonObject c : cs.subList(0, Math.min(3, cs.size()))) few.add(put(new JsonObject(), commentView(st, c), "commentContent", "showUser", "showReplyUser"));
        v.add("commentContents", few);
        int joins = 0;
        JsonArray joinUsers = new JsonArray();
        for (JsonElement e : arr(p, "joins")) {
            JsonObject j = e.getAsJsonObject(), ju = st.get("users", l(j, "userId"));
            if ("visit".equals(s(j, "kind")) || "donate".equals(s(j, "kind"))) continue;
            joins++;
            joinUsers.add(o("userId", l(j, "userId"), "photoUrl", s(ju, "photoUrl"), "showShortUser", Users.showUser(ju)));
        }
        v.addProperty("joinPeopleNum", joins);
        v.addProperty("attendNum", joins);
        v.add("joinUsers", joinUsers);
        v.addProperty("joinActive", joined(p, uid));
        v.addProperty("joinTheActive", joined(p, uid));
        v.addProperty("helpState", joined(p, uid));
        v.addProperty("signInNum", arr(p, "signIns").size());
        JsonObject helper = st.get("users", l(p, "helpingUserId"));
        v.addProperty("helperPhotoUrl", s(helper, "photoUrl"));
        v.addProperty("supportCount", arr(p, "voteFor").size());
        v.addProperty("oppositionCount", arr(p, "voteAgainst").size());
        if (has(arr(p, "voteFor"), uid) || has(arr(p, "voteAgainst"), uid)) v.addProperty("userVote", has(arr(p, "voteFor"), uid));
        // borrowing, as the viewer sees it
        JsonObject bw = active(st, p);
        int share = 0;
        if (bw != null) share = l(bw, "userId") != uid ? 2 : l(bw, "state") == 1 ? 3 : 1;
        v.addProperty("shareState", share);
        v.addProperty("borrowId", bw != null && l(bw, "userId") == uid ? l(bw, "borrowId") : null);
        return v;
    }

    static JsonObject commentView(Store st, JsonObject c) {
        JsonObject v = copy(c), u = st.get("users", l(c, "userId")), reply = st.get("users", l(c, "replayId"));
        v.remove("time");
        v.addProperty("commentDate", iso(l(c, "time")));
        v.addProperty("nickname", Users.showUser(u));
        v.addProperty("showUser", Users.showUser(u));
        v.addProperty("photoUrl", s(u, "photoUrl"));
        v.addProperty("detachedWing", s(u, "detachedWing"));
        v.addProperty("name", s(st.get("villages", l(u, "communityId")), "name"));
        v.addProperty("replyname", Users.showUser(reply));
        v.addProperty("showReplyUser", Users.showUser(reply));
        return v;
    }

    /** MyCustomMessage card for a post (IM share / report notice). */
    static JsonObject card(Store st, JsonObject p) {
        JsonObject author = st.get("users", l(p, "userId")), menu = st.get("menus", l(p, "secondType"));
        return o("informationPushId", String.valueOf(l(p, "infomationPushId")), "msgType", String.valueOf(l(p, "pushType")),
                "msgTitle", s(p, "pushTitle"), "msgContent", s(p, "pushContent"), "sendUserId", String.valueOf(l(p, "userId")),
                "sendUserName", Users.showUser(author), "audioUrl", s(p, "audioUrl"), "fileUrls", s(p, "fileUrls"),
                "range", s(st.get("villages", l(p, "communityId")), "name"), "classify", s(menu, "name"), "share", "1", "extra", "");
    }

    // ---- sign-ups ----

    /** Signs the user up once for an activity / volunteer post / task / help; activities are capped at maxPeopleNum. */
    private static Object join(Req r, String kind) {
        JsonObject p = post(r);
        long uid = r.uid();
        if (joined(p, uid)) throw fail("您已经参与过了");
        if (r.p.containsKey("username") && r.s("username") == null) throw fail("请填写报名人姓名");
        if (l(p, "end") != 0 && l(p, "end") < now()) throw fail("活动已结束");
        if (l(p, "maxPeopleNum") > 0 && arr(p, "joins").size() >= l(p, "maxPeopleNum")) throw fail("报名人数已满");
        arr(p, "joins").add(o("userId", uid, "kind", kind, "username", r.s("username"), "phone", r.s("phone"), "time", now()));
        JsonArray scans = arr(p, "scans");
        if (!has(scans, uid)) scans.add(uid);
        return ok(null);
    }

    /** Activity / volunteer sign-in by its QR code: only for users signed up, once. */
    static String signIn(Store st, JsonObject p, long uid) {
        if (!joined(p, uid)) throw fail("您还没有报名该活动");
        JsonArray in = arr(p, "signIns");
        if (has(in, uid)) throw fail("您已经签到过了");
        in.add(uid);
        return "签到成功";
    }

    // ---- borrowing ----

    static JsonObject active(Store st, JsonObject p) {
        return st.first("borrows", x -> l(x, "infomationPushId") == l(p, "infomationPushId") && l(x, "state") != 2);
    }

    /** Borrows an item: the valuation is held as deposit (from the deposit balance or the wallet); a non-free item's rent goes to the owner. */
    private static JsonObject borrow(Req r, boolean byDeposit) {
        JsonObject p = post(r), u = r.user(), owner = r.st.get("users", l(p, "userId"));
        if (l(p, "pushType") != 1 || l(p, "dataType") != 0) throw fail("该信息不可借用");
        if (l(p, "userId") == r.uid()) throw fail("不能借用自己的物品");
        if (active(r.st, p) != null) throw fail("该物品已被借出");
        double valuation = d(p, "valuation"), rent = b(p, "free") || !p.has("free") ? 0 : d(p, "rent");
        if (byDeposit && d(u, "deposit") < valuation) throw fail("押金不足");
        if (d(u, "wallet") < (byDeposit ? 0 : valuation) + rent) throw fail("余额不足");
        if (byDeposit) {
            u.addProperty("deposit", d(u, "deposit") - valuation);
        } else if (valuation > 0) {
            Users.money(r.st, u, -valuation, "借用押金：" + s(p, "pushTitle"));
        }
        if (rent > 0) {
            Users.money(r.st, u, -rent, "借用租金：" + s(p, "pushTitle"));
            Users.money(r.st, owner, rent, "出借收入：" + s(p, "pushTitle"));
        }
        JsonObject bw = r.st.add("borrows", "borrowId", o("infomationPushId", l(p, "infomationPushId"), "userId", r.uid(), "bUserId", l(p, "userId"),
                "state", 0, "valuation", valuation, "time", now()));
        Social.notify(r.st, l(p, "userId"), "物品已被借用", Users.showUser(u) + " 借用了您的 " + s(p, "pushTitle"));
        return o("borrowId", l(bw, "borrowId"), "infomationPushId", l(p, "infomationPushId"), "state", 0);
    }

    /** state 1: the borrower asks to return; 2: the owner agrees (deposit back to the borrower's deposit balance); 3: the owner refuses. */
    private static Object userReturn(Req r) {
        JsonObject bw = r.st.need("borrows", r.l("borrowId"));
        int state = r.i("state", 1);
        long uid = r.uid(), cur = l(bw, "state");
        if (state == 1) {
            if (l(bw, "userId") != uid) throw fail("只有借用人可以申请归还");
            if (cur != 0 && cur != 3) throw fail("当前状态不能申请归还");
            Social.notify(r.st, l(bw, "bUserId"), "对方申请归还物品", "请确认物品是否已归还");
        } else {
            if (l(bw, "bUserId") != uid) throw fail("只有物主可以处理归还");
            if (cur != 1) throw fail("对方还没有申请归还");
            if (state == 2) {
                JsonObject borrower = r.st.get("users", l(bw, "userId"));
                borrower.addProperty("deposit", d(borrower, "deposit") + d(bw, "valuation"));
            }
            Social.notify(r.st, l(bw, "userId"), state == 2 ? "物品归还成功" : "物品归还被拒绝", state == 2 ? "押金已退回您的押金账户" : "请与物主沟通");
        }
        bw.addProperty("state", state);
        return ok(null);
    }

    /** A seeded / ISBN book (Douban member names) as the app's Book. */
    private static JsonObject book(JsonObject b) {
        if (b == null) return new JsonObject();
        return o("isbn", s(b, "isbn13"), "name", s(b, "title"), "imgUrl", s(b, "image"), "publishHouse", s(b, "publisher"),
                "publishYear", s(b, "pubdate"), "pricing", s(b, "price"), "content", s(b, "summary"), "catalog", s(b, "catalog"));
    }

    // ---- text ----

    static String join(JsonElement a) {
        if (a == null || !a.isJsonArray()) return null;
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a.getAsJsonArray()) if (!e.isJsonNull()) sb.append(sb.length() == 0 ? "" : ",").append(e.getAsString());
        return sb.length() == 0 ? null : sb.toString();
    }

    static String first(String urls) {
        return urls == null || urls.isEmpty() ? null : urls.split(",")[0];
    }
}
