// Stand-in for the app's backend service: areas and villages, bound villages, menus, home grid, banners, dictionaries, workers and consultations, health records, reports, red-alliance events and needs.
package backend;

import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.list;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.*;

final class Community {
    static void routes(BackendServer s) {
        // areas -> streets -> villages
        s.on("GET", "/api/area/selectArea", r -> list(areaRows(r.st, "areas", r.L("pid") == null ? 0 : r.l("pid"))));
        s.on("GET", "/api/area/selectStreet", r -> list(areaRows(r.st, "streets", r.l("pid"))));
        s.on("GET", "/api/area/selectVilageId", r -> {
            JsonObject res = list(areaRows(r.st, "villages", r.l("pid")));
            res.addProperty("verifyCard", b(r.st.get("streets", r.l("pid")), "verifyCard"));
            return res;
        });

        // the user's villages
        s.on("GET", "/api/userVillage/getCurrentVillageInfo", r -> ok(villageInfo(r.st, r.st.get("villages", l(r.user(), "communityId")))));
        s.on("GET POST", "/api/community/getCNameAndSName", r -> ok(villageInfo(r.st, r.st.get("villages", l(r.user(), "communityId")))));
        s.on("GET POST", "/api/community/getCommunityInfo", r -> {
            JsonObject v = r.st.need("villages", l(r.user(), "communityId"));
            return ok(put(o("communityId", l(v, "regionId"), "streetId", l(v, "pid"), "name", s(v, "name"), "reportState", true, "discussState", true,
                    "inviteState", true, "modifyNameState", true), v, "lng", "lat", "commCode"));
        });
        s.on("GET", "/api/userVillage/queryUserBindVillage", r -> {
            JsonObject me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : r.st.find("userVillages", x -> l(x, "userId") == l(me, "userId"))) out.add(binding(r.st, b, me));
            return list(out);
        });
        s.on("GET", "/api/userVillage/getVillageInfo", r -> ok(binding(r.st, myBinding(r), r.user())));
        s.on("POST", "/api/userVillage/checkVillage", r -> {
            JsonObject b = myBinding(r);
            if (l(b, "approvedState") != 1) throw fail("该小区还未审核通过");
            Users.bindCurrent(r.st, r.user(), l(b, "villageId"));
            return ok(null);
        });
        // the binding screens send household 0 for the owner (户主, their first button) and 1 for a tenant; kept as "is owner", as the profile keeps it
        s.on("POST", "/api/userVillage/updateUserVillage", r -> {
            put(myBinding(r), r.json(), "detachedWing", "houseNumber").addProperty("household", l(r.json(), "household") == 0);
            return ok(null);
        });
        s.on("POST", "/api/userVillage/saveUserVillage", r -> {
            JsonObject me = r.user(), in = r.json();
            long village = l(in, "villageId");
            r.st.need("villages", village);
            if (r.st.first("userVillages", x -> l(x, "userId") == l(me, "userId") && l(x, "villageId") == village) != null) throw fail("您已绑定该小区");
            // approved at once for a verified resident (the stand-in has no committee side)
            r.st.add("userVillages", "id", put(o("userId", l(me, "userId"), "villageId", village, "approvedState", l(me, "districtAudit") == 1 ? 1 : 0,
                    "createTime", now(), "household", l(in, "household") == 0), in, "detachedWing", "houseNumber"));
            return ok(null);
        });

        // menus, sorts, home grid, banners, dictionaries, quick texts, rules, version
        s.on("GET POST", "/api/menu/getMenuList", r -> list(r.st.find("menus", x -> l(x, "pid") == r.l("queryId") && l(x, "menuType") == r.i("menuType", 0))));
        s.on("GET POST", "/api/menu/getBookMenu", r -> ok(r.st.first("menus", x -> l(x, "pid") == 1 && "图书".equals(s(x, "name")))));
        s.on("GET POST", "/api/menu/listBanner", r -> list(banners(r, null)));
        s.on("GET", "/api/common/banner/list", r -> page(r, banners(r, r.s("commonId", r.s("id")))));
        s.on("GET", "/api/commsort/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.st.all("commsorts")) out.add(put(sortView(c), c, "img"));
            return list(out);
        });
        s.on("GET POST", "/api/menu/listCommSortOther", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.st.all("commsorts")) out.add(sortView(c));
            int n = r.i("limitSize", out.size());
            return list(out.subList(0, Math.min(n, out.size())));
        });
        s.on("GET", "/api/function/list", r -> {
            JsonObject me = r.user();
            List<JsonObject> out = new ArrayList<>();
            if (me.has("funcIds")) {
                for (JsonElement e : me.getAsJsonArray("funcIds")) if (r.st.get("functions", e.getAsLong()) != null) out.add(r.st.get("functions", e.getAsLong()));
            } else {
                out = r.st.find("functions", x -> b(x, "default"));
            }
            return list(out);
        });
        s.on("GET", "/api/function/deptList", r -> {
            JsonObject me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : r.st.all("functions")) {
                boolean mine = me.has("funcIds") ? has(me.getAsJsonArray("funcIds"), l(f, "id")) : b(f, "default");
                out.add(put(o("check", mine), f, "id", "name", "icon", "actionUrl", "moveFlag"));
            }
            return list(out);
        });
        s.on("POST", "/api/function/setUserFunc", r -> {
            if (r.body == null || !r.body.isJsonArray()) throw fail("参数错误");
            r.user().add("funcIds", r.body.deepCopy());
            return ok(null);
        });
        s.on("GET", "/api/dict/query", r -> list(r.st.find("dicts", x -> r.s("type", "").equals(s(x, "type")))));
        s.on("GET", "/api/dict/querycmy", r -> list(r.st.find("dicts", x -> r.s("type", "").equals(s(x, "type")))));
        s.on("GET POST", "/api/yueba/quickAppointmentNoPage", r -> list(r.st.all("quickAppointments")));
        s.on("GET", "/api/common/getGuize", r -> ok(r.st.seed.get("rules").getAsString()));
        s.on("GET", "/api/common/app/updateVersion", r -> {
            JsonObject v = r.st.seed.getAsJsonObject("appVersion");
            return ok(put(o("downloadUrl", r.st.base + "/apk/community.apk"), v, "versionCode", "versionNumLast", "content", "isUpgrade"));
        });
        s.on("GET", "/api/village/villagehotline/list", r -> {
            long village = l(r.user(), "communityId");
            return list(r.st.find("hotlines", x -> l(x, "villageId") == 0 || l(x, "villageId") == village));
        });

        // workers and consultations (chat discussions)
        s.on("GET", "/api/uservillageworker/type", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : r.st.find("workerTypes", x -> r.s("isDefault") == null || r.s("isDefault").equals(s(x, "isDefault")))) {
                JsonObject v = copy(t);
                v.add("userList", BackendServer.tree(workers(r, l(t, "menuId"))));
                out.add(v);
            }
            return page(r, out);
        });
        s.on("GET", "/api/uservillageworker/list", r -> page(r, workers(r, r.l("menuId"))));
        s.on("GET", "/api/ry/message/query", r -> {
            String from = r.s("fromUserId", "-"), to = r.s("toUserId", "-");
            JsonObject c = r.st.first("consults", x -> from.equals(s(x, "fromUserId")) && to.equals(s(x, "toUserId")) && l(x, "overFlag") == 0);
            JsonObject worker = r.st.get("users", r.L("toUserId"));
            // an open consultation keeps the title it was opened with (saved as workerType)
            return ok(o("msgUid", s(c, "msgUid"), "overFlag", c == null ? "1" : "0", "workerType", c != null ? s(c, "workerType") : s(r.st.get("workerTypes", l(worker, "menuId")), "menuName")));
        });
        s.on("PUT", "/api/ry/message/insert", r -> {
            JsonObject in = r.json();
            String uid = String.valueOf(r.uid()), msgUid = s(in, "msgUid");
            if (msgUid == null) throw fail("缺少会话id");
            JsonObject c = r.st.first("consults", x -> msgUid.equals(s(x, "msgUid")));
            if (c == null) {
                c = r.st.add("consults", "id", o("msgUid", msgUid, "fromUserId", uid, "toUserId", s(in, "toUserId"), "workerType", s(in, "workerType"),
                        "userType", l(in, "userType"), "overFlag", 0, "commentFlag", false, "time", now()));
            }
            // the consultation's description is its first text message
            if (s(c, "content") == null && "RC:TxtMsg".equals(s(in, "objectName"))) c.addProperty("content", s(in, "content"));
            r.st.add("consultMessages", "id", put(o("msgUid", msgUid, "fromUserId", s(in, "fromUserId") != null ? s(in, "fromUserId") : uid, "time", now()),
                    in, "content", "objectName", "type", "timeLength", "uri"));
            return ok(null);
        });
        s.on("GET", "/api/ry/message/queryMessageStatus", r -> {
            JsonObject c = r.st.first("consults", x -> r.s("msgUid", "-").equals(s(x, "msgUid")));
            if (c == null) throw fail("会话不存在");
            return ok(o("overFlag", l(c, "overFlag"), "commentFlag", b(c, "commentFlag"), "userType", l(c, "userType")));
        });
        s.on("POST", "/api/ry/message/closeMsg", r -> {
            consult(r).addProperty("overFlag", 1);
            return ok(null);
        });
        s.on("PUT", "/api/ry/message/comment/insert", r -> {
            JsonObject in = r.json(), c = r.st.first("consults", x -> String.valueOf(s(in, "msgUid")).equals(s(x, "msgUid")));
            if (c == null) throw fail("会话不存在");
            if (b(c, "commentFlag")) throw fail("您已评价过了");
            put(c, in, "commentType", "content", "targs", "anonymousFlag");
            c.addProperty("commentFlag", true);
            c.addProperty("commentTime", now());
            return ok(null);
        });
        s.on("GET", "/api/ry/message/historyPage", r -> {
            String worker = r.s("userId", "-");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.st.find("consults", x -> worker.equals(s(x, "toUserId")))) {
                JsonObject u = r.st.get("users", Long.valueOf(s(c, "fromUserId")));
                // the rating level shows by its name (a doctor's consultations are rated on the comment scale)
                String scale = l(c, "userType") == 7 ? "COMMENT_SATISFIED_TYPE" : "REPORT_SATISFIED_TYPE";
                JsonObject level = r.st.first("dicts", x -> scale.equals(s(x, "type")) && String.valueOf(s(c, "commentType")).equals(s(x, "dictValue")));
                out.add(put(o("msgUid", s(c, "msgUid"), "createTime", text(l(c, "time")), "time", l(c, "time"), "commentType", s(level, "dictLabel"),
                        "userName", b(c, "anonymousFlag") ? "匿名用户" : Users.showUser(u), "photoUrl", s(u, "photoUrl")), c, "content", "targs"));
            }
            out.sort(newest("time"));
            return page(r, out);
        });
        s.on("GET", "/api/ry/message/historyReplyPage", r -> {
            List<JsonObject> out = r.st.find("consultMessages", x -> r.s("msgUid", "-").equals(s(x, "msgUid")));
            return page(r, out);
        });

        // health records (family members for the doctor)
        s.on("GET", "/api/user/family/list", r -> {
            long uid = r.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : r.st.find("family", x -> l(x, "userId") == uid)) {
                JsonObject d = r.st.first("dicts", x -> "USER_FAMILY_TYPE".equals(s(x, "type")) && String.valueOf(s(f, "type")).equals(s(x, "dictValue")));
                out.add(put(o("tname", s(d, "dictLabel")), f, "id", "name", "sex", "brithDate", "type"));
            }
            return list(out);
        });
        s.on("PUT", "/api/user/family/save", r -> {
            JsonObject in = r.json();
            if (s(in, "name") == null) throw fail("请输入姓名");
            r.st.add("family", "id", put(o("userId", r.uid(), "sex", l(in, "sex")), in, "name", "brithDate", "type"));
            return ok(null);
        });
        s.on("DELETE", "/api/user/family/delete", r -> {
            JsonObject f = r.st.need("family", r.l("id"));
            if (l(f, "userId") != r.uid()) throw fail("无权操作");
            r.st.t("family").remove(r.l("id"));
            return ok(null);
        });

        // reports (posts of pushType 7)
        s.on("GET", "/api/report/getReportList", r -> {
            long village = l(r.user(), "communityId");
            return page(r, reports(r, x -> l(x, "communityId") == village));
        });
        s.on("GET", "/api/report/getMyReportList", r -> {
            long uid = r.uid();
            return page(r, reports(r, x -> l(x, "userId") == uid));
        });
        s.on("GET", "/api/report/getReportDetail", r -> {
            JsonObject p = r.st.need("posts", r.l("reportId"));
            if (l(p, "pushType") != 7) throw fail("该上报不存在");
            return ok(report(r.st, p));
        });
        s.on("POST", "/api/report/disposeReport", r -> {
            JsonObject in = r.json(), p = r.st.need("posts", l(in, "reportId")), me = r.user();
            if (l(me, "userType") != 6) throw fail("只有网格员可以处理上报");
            int type = (int) l(in, "type"), status = type == 4 ? 1 : type;
            String[] remarks = {"", "已处理完成", "网格员已受理", "正在处理中"};
            arr(p, "disposes").add(o("disPoseStatus", status, "disPoseTime", step(now()), "disposeRemark", Users.showUser(me) + remarks[status], "userId", l(me, "userId")));
            p.addProperty("currentDisPoseStatus", status);
            Social.notify(r.st, l(p, "userId"), "上报处理进度", "您的上报" + remarks[status]);
            return ok(null);
        });
        s.on("PUT", "/api/report/reportevaluation/save", r -> {
            JsonObject in = r.json(), p = r.st.need("posts", l(in, "reportId"));
            if (l(p, "userId") != r.uid()) throw fail("只能评价自己的上报");
            if (l(p, "currentDisPoseStatus") != 1) throw fail("上报还未处理完成");
            if (b(p, "evaluationFlag")) throw fail("您已评价过了");
            arr(p, "disposes").add(put(o("disPoseStatus", 6, "disPoseTime", step(now()), "disposeRemark", s(in, "content")), in, "satisfaction", "targs"));
            p.addProperty("evaluationFlag", true);
            return ok(null);
        });

        // red alliance: launch events, needs, companies, the mixed index
        s.on("GET", "/api/activity/page", r -> page(r, eventRows(r.st)));
        s.on("GET", "/api/activity/info/*", r -> {
            JsonObject e = r.st.need("events", Long.valueOf(r.var));
            e.addProperty("pageViews", l(e, "pageViews") + 1);
            return ok(event(r.st, e));
        });
        s.on("POST", "/api/activity/join", r -> {
            JsonObject e = r.st.need("events", r.l("activityId"));
            if (has(arr(e, "joins"), r.uid())) throw fail("您已报名该活动");
            arr(e, "joins").add(r.uid());
            return ok(null);
        });
        s.on("GET", "/api/activity/comment/page", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.st.find("eventComments", x -> l(x, "activityId") == r.l("activityId"))) {
                JsonObject u = r.st.get("users", l(c, "userId"));
                out.add(o("content", s(c, "content"), "showUser", Users.showUser(u), "headUrl", s(u, "photoUrl"), "commentTimeDec", text(l(c, "time")), "time", l(c, "time")));
            }
            out.sort(newest("time"));
            return page(r, out);
        });
        s.on("POST", "/api/activity/comment/save", r -> {
            JsonObject e = r.st.need("events", r.l("activityId"));
            if (r.s("content") == null) throw fail("请输入评论内容");
            r.st.add("eventComments", "id", o("activityId", l(e, "activityId"), "userId", r.uid(), "content", r.s("content"), "time", now()));
            return ok(null);
        });
        s.on("GET", "/api/need/page", r -> {
            Long type = r.L("needType");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : r.st.find("needs", x -> type == null || l(x, "needType") == type)) out.add(need(r.st, n));
            return page(r, out);
        });
        s.on("GET", "/api/need/info/*", r -> ok(need(r.st, r.st.need("needs", Long.valueOf(r.var)))));
        s.on("POST", "/api/need/updateStatus", r -> {
            JsonObject n = r.st.need("needs", r.l("needId"));
            if (l(n, "needStatus") != 0) throw fail("该需求已被认领");
            n.addProperty("needStatus", 1);
            n.addProperty("claimUserId", r.uid());
            return ok(null);
        });
        s.on("GET", "/api/company/page", r -> page(r, r.st.all("companies")));
        s.on("GET", "/api/common/redGroupindex/page", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : eventRows(r.st)) {
                out.add(o("id", l(e, "activityId"), "type", 2, "title", s(e, "activityName"), "showImg", s(e, "activityImg"), "logoUrl", s(e, "logoUrl"),
                        "companyName", s(e, "companyName"), "createTime", s(e, "createTime"), "pageViews", l(e, "pageViews"), "commentNumber", l(e, "commentNumber"),
                        "attendNum", l(e, "attendNum")));
            }
            for (JsonObject n : r.st.all("needs")) {
                JsonObject v = need(r.st, n);
                out.add(o("id", l(n, "needId"), "type", 3, "title", s(n, "needName"), "showImg", s(n, "needImg"), "logoUrl", s(v, "logoUrl"),
                        "companyName", s(v, "companyName"), "createTime", s(n, "createTime")));
            }
            long village = r.userOrNull() == null ? 0 : l(r.user(), "communityId");
            for (JsonObject p : r.st.find("posts", x -> l(x, "pushType") == 8 && (village == 0 || l(x, "communityId") == village))) {
                JsonObject v = Posts.view(r.st, p, r.userOrNull());
                out.add(o("id", l(p, "infomationPushId"), "type", 4, "title", s(p, "pushTitle"), "showImg", s(v, "imgUrl"), "fileUrls", s(p, "fileUrls"),
                        "photoUrl", s(v, "photoUrl"), "createTime", s(v, "pushDateStr"), "attendNum", l(v, "attendNum"), "sacnCount", l(v, "sacnCount"),
                        "commentNumber", l(v, "commentCount")));
            }
            return page(r, out);
        });
    }

    // ---- areas and villages ----

    private static List<JsonObject> areaRows(Store st, String table, long pid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.find(table, x -> l(x, "pid") == pid)) {
            out.add(o("regionId", l(a, "regionId"), "name", s(a, "name"), "pid", pid, "isCanLogin", !a.has("isCanLogin") || b(a, "isCanLogin")));
        }
        return out;
    }

    /** LCommAndStreet. */
    private static JsonObject villageInfo(Store st, JsonObject v) {
        if (v == null) throw fail("请先选择社区");
        return o("villageId", l(v, "regionId"), "name", s(v, "name"), "streetName", s(st.get("streets", l(v, "pid")), "name"), "servicePhone", s(v, "servicePhone"));
    }

    private static JsonObject myBinding(Req r) {
        JsonObject b = r.st.need("userVillages", r.L("id") != null ? r.L("id") : l(r.json(), "id"));
        if (l(b, "userId") != r.uid()) throw fail("无权操作");
        return b;
    }

    /** CommunityChoiceBean. */
    private static JsonObject binding(Store st, JsonObject b, JsonObject me) {
        JsonObject v = st.get("villages", l(b, "villageId"));
        JsonObject out = copy(b);
        out.addProperty("id", String.valueOf(l(b, "id")));
        out.addProperty("villageId", String.valueOf(l(b, "villageId")));
        out.addProperty("villageName", s(v, "name"));
        out.addProperty("villageAddressId", l(b, "villageId"));
        out.addProperty("streetName", s(st.get("streets", l(v, "pid")), "name"));
        out.addProperty("isDefault", l(b, "villageId") == l(me, "communityId") ? 1 : 0);
        out.addProperty("createTime", text(l(b, "createTime")));
        out.addProperty("household", b(b, "household"));
        return out;
    }

    static JsonObject sortView(JsonObject c) {
        return c == null ? null : o("commSortId", l(c, "commSortId"), "name", s(c, "name"), "imgUrl", s(c, "imgUrl"), "checked", false);
    }

    private static List<JsonObject> banners(Req r, String common) {
        Long type = r.L("bannerType");
        List<JsonObject> out = r.st.find("banners", x -> (type == null || l(x, "bannerType") == type) && (common == null || s(x, "commonId") == null || common.equals(s(x, "commonId"))));
        out.sort((a, b) -> Long.compare(l(a, "sort"), l(b, "sort")));
        return out;
    }

    /** DetailsOfThePublicBean rows: the workers of one type serving the user's village. */
    private static List<JsonObject> workers(Req r, long menuId) {
        JsonObject me = r.userOrNull(), type = r.st.get("workerTypes", menuId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : r.st.find("users", x -> l(x, "menuId") == menuId && (me == null || l(x, "communityId") == l(me, "communityId")))) {
            out.add(put(o("userId", String.valueOf(l(u, "userId")), "menuName", s(type, "menuName"), "askFlag", true, "showFlag", true), u,
                    "userType", "realName", "sex", "mobile", "phone", "menuId", "workdec", "photoUrl", "postName", "workAddress"));
        }
        return out;
    }

    private static JsonObject consult(Req r) {
        JsonObject c = r.st.first("consults", x -> r.s("msgUid", "-").equals(s(x, "msgUid")));
        if (c == null) throw fail("会话不存在");
        return c;
    }

    // ---- reports ----

    private static List<JsonObject> reports(Req r, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : Posts.sorted(r.st.find("posts", y -> l(y, "pushType") == 7 && p.test(y)), null)) out.add(report(r.st, x));
        return out;
    }

    /** A step's time as the report screens read it. */
    private static String step(long ms) {
        return new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(ms));
    }

    /** OneClickReportInfoBean (also serves OneClickReportBean). */
    private static JsonObject report(Store st, JsonObject p) {
        JsonObject u = st.get("users", l(p, "userId")), menu = st.get("menus", l(p, "secondType"));
        if (menu == null) menu = st.get("menus", l(p, "typeId"));
        JsonArray list = new JsonArray();
        list.add(o("disPoseStatus", 0, "disPoseTime", step(l(p, "time")), "disposeRemark", "上报成功"));
        for (JsonElement e : arr(p, "disposes")) list.add(e.deepCopy());
        return o("reportId", l(p, "infomationPushId"), "userId", String.valueOf(l(p, "userId")), "userName", Users.showUser(u), "headUrl", s(u, "photoUrl"),
                "content", s(p, "pushContent") != null ? s(p, "pushContent") : s(p, "pushTitle"), "typeName", s(menu, "name"), "reportTime", text(l(p, "time")),
                "address", s(p, "address"), "audioUrl", s(p, "audioUrl"), "fileUrls", s(p, "fileUrls"), "anonymous", b(p, "anonymous"),
                "currentDisPoseStatus", l(p, "currentDisPoseStatus"), "evaluationFlag", b(p, "evaluationFlag"), "reportDisposeDTOList", list);
    }

    // ---- red alliance ----

    private static List<JsonObject> eventRows(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.all("events")) out.add(event(st, e));
        return out;
    }

    /** LaunchEventBean. */
    private static JsonObject event(Store st, JsonObject e) {
        JsonObject c = st.get("companies", l(e, "companyId")), v = copy(e);
        v.remove("joins");
        v.addProperty("companyName", s(c, "companyName"));
        v.addProperty("logoUrl", s(c, "logoUrl"));
        v.addProperty("attendNum", arr(e, "joins").size());
        v.addProperty("commentNumber", st.find("eventComments", x -> l(x, "activityId") == l(e, "activityId")).size());
        return v;
    }

    /** TwoWayClaimBean / TwoWayClaimInfoBean. */
    private static JsonObject need(Store st, JsonObject n) {
        JsonObject c = st.get("companies", l(n, "companyId")), v = copy(n);
        v.addProperty("companyName", s(c, "companyName"));
        v.addProperty("logoUrl", s(c, "logoUrl"));
        v.addProperty("needStatus", l(n, "needStatus"));
        return v;
    }
}
