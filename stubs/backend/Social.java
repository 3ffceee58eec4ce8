// Stand-in for the app's backend service: friends and blacklist, chat groups, interest circles, chat rooms and system messages (groups are mirrored to the chat service).
package backend;

import backend.BackendServer.Req;
import chatserver.ChatServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.list;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.*;

/** Groups (table groups) hold members [{userId, nickname, manage, notDisturb}]; kind is group, circle or village. */
final class Social {
    static void routes(BackendServer s) {
        // each seeded circle gets its chat group
        for (JsonObject c : s.store.all("circles")) {
            if (l(c, "groupId") == 0) c.addProperty("groupId", l(newGroup(s.store, "circle", s(c, "title"), s.store.get("users", l(c, "ownerUserId")), l(c, "communityId")), "groupId"));
        }
        // friends
        s.on("GET", "/api/friend/neighbors", r -> {
            JsonObject me = r.user();
            String key = r.s("keyWord");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : r.st.find("users", x -> l(x, "communityId") == l(me, "communityId") && x != me && l(x, "userType") == 3
                    && (key == null || (s(x, "nickname") + s(x, "mobile")).contains(key)))) {
                out.add(friendRow(r.st, me, u, false));
            }
            return page(r, out);
        });
        s.on("GET POST", "/api/friend/addFriend", r -> {
            JsonObject me = r.user(), other = r.st.need("users", r.l("friendUserId"));
            long a = l(me, "userId"), b = l(other, "userId");
            if (a == b) throw fail("不能添加自己为好友");
            if (isFriend(r.st, a, b)) throw fail("你们已经是好友了");
            if (isBlack(r.st, b, a)) throw fail("对方拒绝添加好友");
            request(r, 1, b, null);
            return ok(null);
        });
        s.on("GET POST", "/api/friend/deleteFriend", r -> {
            long a = r.uid(), b = r.l("friendUserId");
            r.st.t("friends").values().removeIf(x -> l(x, "userId") == a && l(x, "friendUserId") == b || l(x, "userId") == b && l(x, "friendUserId") == a);
            return ok(null);
        });
        s.on("GET POST", "/api/friend/addBlacklist", r -> {
            long a = r.uid(), b = r.l("friendUserId");
            if (!isBlack(r.st, a, b)) r.st.add("blacklist", "blackId", o("userId", a, "targetId", b));
            return ok(null);
        });
        s.on("GET POST", "/api/friend/removeBlacklist", r -> {
            long a = r.uid(), b = r.l("friendUserId");
            r.st.t("blacklist").values().removeIf(x -> l(x, "userId") == a && l(x, "targetId") == b);
            return ok(null);
        });
        s.on("GET POST", "/api/friend/myFriend", r -> {
            List<JsonObject> out = friends(r.st, r.user(), null);
            for (JsonObject f : out) if (s(f, "friendDate") != null) f.addProperty("friendDate", text(parseDate(s(f, "friendDate"))));
            return list(r, out);
        });
        s.on("GET POST", "/api/friend/myFriendByInvite", r -> list(r, friends(r.st, r.user(), r.st.get("groups", r.L("groupId")))));

        // groups
        s.on("GET POST", "/api/Group/createGroup", r -> {
            JsonObject in = r.json(), me = r.user();
            if (s(in, "name") == null) throw fail("请输入群名称");
            JsonObject g = newGroup(r.st, "group", s(in, "name"), me, l(me, "communityId"));
            put(g, in, "imgUrl", "commSortId", "groupBulletin", "groupIntro", "maxPeople", "detachedWing");
            return ok(groupView(r.st, g, me));
        });
        s.on("GET POST", "/api/Group/updateGroup", r -> {
            JsonObject in = r.json(), g = owned(r, l(in, "groupId"));
            put(g, in, "name", "imgUrl", "commSortId", "groupBulletin", "groupIntro", "maxPeople");
            return ok(null);
        });
        s.on("GET POST", "/api/Group/getGroupInfo", r -> {
            JsonObject me = r.user(), g = r.st.need("groups", r.l("groupId")), v = groupView(r.st, g, me);
            List<JsonObject> members = members(r.st, g);
            v.add("userInfoParams", BackendServer.tree(members.subList(0, Math.min(members.size(), r.i("limitCount", members.size())))));
            JsonObject m = member(g, l(me, "userId"));
            v.addProperty("currentNickname", m == null ? null : s(m, "nickname"));
            v.addProperty("notDisturb", m != null && b(m, "notDisturb"));
            v.addProperty("UserId", l(me, "userId"));
            v.addProperty("memberCount", members.size());
            return ok(v);
        });
        s.on("GET POST", "/api/Group/getGroupMembers", r -> list(r, members(r.st, r.st.need("groups", r.l("groupId")))));
        s.on("GET POST", "/api/Group/messageClose", r -> {
            mine(r, r.l("groupId")).addProperty("notDisturb", r.b("notDisturb"));
            return ok(null);
        });
        s.on("GET POST", "/api/Group/setNickname", r -> {
            mine(r, r.l("groupId")).addProperty("nickname", r.s("nickname"));
            return ok(null);
        });
        s.on("GET POST", "/api/Group/modifyGroupBulletin", r -> {
            JsonObject g = r.st.need("groups", r.l("groupId")), m = mine(r, r.l("groupId"));
            if (l(g, "ownerUserId") != r.uid() && !b(m, "manage")) throw fail("只有群主或管理员可以修改群公告");
            g.addProperty("groupBulletin", r.s("groupBulletin"));
            return ok(null);
        });
        s.on("GET POST", "/api/Group/quitGroup", r -> {
            JsonObject g = r.st.need("groups", r.l("groupId"));
            long uid = r.uid();
            if (l(g, "ownerUserId") == uid) {
                r.st.t("groups").remove(l(g, "groupId"));
                r.st.t("circles").values().removeIf(c -> l(c, "groupId") == l(g, "groupId"));
                ChatServer.dismissGroup(String.valueOf(l(g, "groupId")));
            } else {
                leave(g, uid);
            }
            return ok(null);
        });
        s.on("GET POST", "/api/Group/addGroup", r -> {
            JsonObject g = r.st.need("groups", r.l("groupId"));
            if (member(g, r.uid()) != null) throw fail("您已在该群中");
            if (l(g, "ownerUserId") == 0) {
                enter(r.st, g, Collections.singletonList(r.uid()));
            } else {
                request(r, 2, l(g, "ownerUserId"), g);
            }
            return ok(null);
        });
        s.on("GET POST", "/api/Group/inviteAddGroup", r -> {
            JsonObject in = r.json(), g = r.st.need("groups", l(in, "groupId"));
            if (member(g, r.uid()) == null) throw fail("您不在该群中");
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : in.getAsJsonArray("userIds")) if (member(g, e.getAsLong()) == null) ids.add(e.getAsLong());
            enter(r.st, g, ids);
            return ok(null);
        });
        s.on("GET POST", "/api/Group/deleteGroupMember", r -> {
            JsonObject in = r.json(), g = owned(r, l(in, "groupId"));
            for (JsonElement e : in.getAsJsonArray(in.has("userIds") ? "userIds" : "groupMemberIds")) if (e.getAsLong() != r.uid()) leave(g, e.getAsLong());
            return ok(null);
        });
        s.on("POST", "/api/userGroup/setGroupManage", r -> {
            JsonObject in = r.json(), g = owned(r, l(in, "groupId")), m = member(g, l(in, "userId"));
            if (m == null) throw fail("该用户不在群中");
            m.addProperty("manage", l(in, "setManageFlag") == 1);
            return ok(null);
        });
        s.on("GET", "/api/Group/getUserGroup", r -> {
            JsonObject me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : r.st.find("groups", x -> "group".equals(s(x, "kind")) && (l(x, "communityId") == l(me, "communityId") || member(x, l(me, "userId")) != null))) {
                out.add(groupView(r.st, g, me));
            }
            out.sort((a, b) -> Boolean.compare(b(b, "groupJoin"), b(a, "groupJoin")));
            return list(r, out);
        });
        s.on("GET POST", "/api/Group/getSortGroup", r -> {
            JsonObject me = r.user();
            long sort = r.l("commSortId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : r.st.find("groups", x -> "group".equals(s(x, "kind")) && l(x, "commSortId") == sort)) out.add(groupView(r.st, g, me));
            return list(r, out);
        });
        s.on("GET POST", "/api/Group/getUserOrGroupByShare", r -> {
            JsonObject me = r.user();
            String q = r.s("param");
            List<JsonObject> out = new ArrayList<>();
            if (r.b("group")) {
                for (JsonObject g : r.st.find("groups", x -> member(x, l(me, "userId")) != null && (q == null || String.valueOf(s(x, "name")).contains(q)))) {
                    out.add(groupView(r.st, g, me));
                }
            } else {
                for (JsonObject f : friends(r.st, me, null)) if (q == null || String.valueOf(s(f, "showUser")).contains(q)) out.add(f);
            }
            return list(out);
        });

        // circles
        s.on("POST", "/api/circle/create", r -> {
            JsonObject in = r.json(), me = r.user();
            if (s(in, "title") == null) throw fail("请输入圈子名称");
            JsonObject g = newGroup(r.st, "circle", s(in, "title"), me, l(me, "communityId"));
            g.addProperty("commSortId", l(in, "circleType"));
            JsonObject c = r.st.add("circles", "circleId", o("title", s(in, "title"), "circleType", l(in, "circleType"), "showScope", l(in, "showScope"),
                    "groupId", l(g, "groupId"), "ownerUserId", l(me, "userId"), "communityId", l(me, "communityId"), "contentList", new JsonArray(), "time", now()));
            return ok(String.valueOf(l(c, "circleId")));
        });
        s.on("GET", "/api/circle/detail/*", r -> {
            JsonObject me = r.user(), c = r.st.need("circles", Long.valueOf(r.var)), g = r.st.get("groups", l(c, "groupId"));
            JsonObject owner = r.st.get("users", l(c, "ownerUserId")), sort = r.st.get("commsorts", l(c, "circleType"));
            return ok(put(o("groupName", s(g, "name"), "headUrl", s(owner, "photoUrl"), "circleTypeName", s(sort, "name"),
                    "haveFlag", l(c, "ownerUserId") == l(me, "userId") ? 1 : 0, "joinFlag", member(g, l(me, "userId")) == null ? 0 : 1,
                    "memberCount", g == null ? 0 : arr(g, "members").size(), "contentList", items(c)), c, "circleId", "title", "showScope", "groupId", "showImg"));
        });
        s.on("GET POST", "/api/circle/join", r -> {
            JsonObject c = r.st.need("circles", r.l("circleId"));
            JsonObject g = r.st.need("groups", l(c, "groupId"));
            if (member(g, r.uid()) == null) enter(r.st, g, Collections.singletonList(r.uid()));
            return ok(null);
        });
        s.on("POST", "/api/circle/joinmore", r -> {
            List<String> groupIds = new ArrayList<>();
            for (String id : r.s("circleIds", "").split(",")) {
                JsonObject c = id.trim().isEmpty() ? null : r.st.get("circles", Long.valueOf(id.trim()));
                JsonObject g = c == null ? null : r.st.get("groups", l(c, "groupId"));
                if (g == null) continue;
                if (member(g, r.uid()) == null) enter(r.st, g, Collections.singletonList(r.uid()));
                groupIds.add(String.valueOf(l(g, "groupId")));
            }
            r.user().addProperty("selectSort", true);
            return ok(groupIds);
        });
        s.on("POST", "/api/circle/update", r -> {
            JsonObject in = r.json(), c = r.st.need("circles", l(in, "circleId"));
            if (l(c, "ownerUserId") != r.uid()) throw fail("只有圈主可以修改圈子");
            put(c, in, "title", "showScope", "showImg", "circleType");
            JsonObject g = r.st.get("groups", l(c, "groupId"));
            if (g != null && in.has("groupName")) g.addProperty("name", s(in, "groupName"));
            return ok(null);
        });
        s.on("POST", "/api/circle/addOrUpdateContent", r -> {
            JsonObject in = r.json(), c = r.st.need("circles", l(in, "cid"));
            if (l(c, "ownerUserId") != r.uid()) throw fail("只有圈主可以修改简介");
            JsonArray items = arr(c, "contentList");
            for (JsonElement e : in.getAsJsonArray("contentList")) {
                JsonObject item = e.getAsJsonObject(), old = null;
                for (JsonElement x : items) if (l(item, "id") != 0 && l(x.getAsJsonObject(), "id") == l(item, "id")) old = x.getAsJsonObject();
                if (old != null) {
                    put(old, item, "content", "type");
                } else {
                    items.add(put(o("id", r.st.newId()), item, "content", "type"));
                }
            }
            return ok(null);
        });
        s.on("DELETE", "/api/circle/deleteContent", r -> {
            long id = r.l("id");
            for (JsonObject c : r.st.all("circles")) {
                JsonArray items = arr(c, "contentList");
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (l(items.get(i).getAsJsonObject(), "id") == id) {
                        if (l(c, "ownerUserId") != r.uid()) throw fail("只有圈主可以修改简介");
                        items.remove(i);
                    }
                }
            }
            return ok(null);
        });
        s.on("GET", "/api/circle/queryMyCircle", r -> {
            long uid = r.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.st.find("circles", x -> member(r.st.get("groups", l(x, "groupId")), uid) != null)) out.add(circleRow(r.st, c));
            return list(out);
        });
        s.on("GET", "/api/circle/page", r -> {
            Long type = r.L("circleType");
            return page(r, circles(r, x -> type == null || l(x, "circleType") == type));
        });
        s.on("GET", "/api/circle/listByTypeIds", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.s("ids", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                long type = Long.parseLong(id.trim());
                JsonObject sort = r.st.get("commsorts", type);
                out.add(o("circleTypeId", type, "circleTypeName", s(sort, "name"), "circleList", circles(r, x -> l(x, "circleType") == type)));
            }
            return list(r, out);
        });
        s.on("GET", "/api/circle/signPage", r -> {
            long uid = r.uid();
            List<String> groups = new ArrayList<>();
            if (r.s("groupIds") != null) {
                Collections.addAll(groups, r.s("groupIds").split(","));
            } else {
                for (JsonObject c : r.st.all("circles")) if (member(r.st.get("groups", l(c, "groupId")), uid) != null) groups.add(String.valueOf(l(c, "groupId")));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Posts.sorted(r.st.find("posts", x -> groups.contains(s(x, "chatId"))), null)) {
                JsonObject v = Posts.view(r.st, p, r.user());
                JsonObject c = r.st.first("circles", x -> String.valueOf(l(x, "groupId")).equals(s(p, "chatId")));
                v.addProperty("circleId", c == null ? null : l(c, "circleId"));
                v.addProperty("circleName", s(c, "title"));
                out.add(v);
            }
            return page(r, out);
        });

        // chat rooms and system messages
        s.on("GET POST", "/api/ChatRoom/addChatRoom", r -> {
            JsonObject me = r.user(), v = r.st.get("villages", l(me, "communityId"));
            int type = r.i("type", 10);
            JsonObject where = type == 20 ? r.st.get("streets", l(v, "pid")) : v;
            if (where == null) throw fail("请先选择社区");
            String room = "room-" + type + "-" + l(where, "regionId");
            ChatServer.joinGroup(room, Collections.singletonList(String.valueOf(l(me, "userId"))));
            return ok(o("chrmId", room, "name", s(where, "name")));
        });
        s.on("GET POST", "/api/userMessage/systemMessage", r -> {
            long uid = r.uid();
            List<JsonObject> rows = r.st.find("messages", x -> l(x, "userId") == uid);
            rows.sort(newest("time"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : r.slice(rows)) {
                m.addProperty("read", true);
                out.add(put(o("sentDate", iso(l(m, "time"))), m, "messageId", "title", "content"));
            }
            JsonObject res = ok(out);
            res.addProperty("total", rows.size());
            return res;
        });
        // friend and join requests (NewsNotice), answered by the one asked
        s.on("POST", "/api/newsNotice/getUnreadCount", r -> {
            long uid = r.uid();
            return ok(r.st.find("notices", x -> l(x, "targetId") == uid && l(x, "state") == 0).size());
        });
        s.on("GET POST", "/api/newsNotice/getNewsNotice", r -> {
            long uid = r.uid();
            List<JsonObject> rows = r.st.find("notices", x -> l(x, "userId") == uid || l(x, "targetId") == uid);
            rows.sort(newest("time"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : rows) {
                boolean mine = l(n, "userId") == uid;
                JsonObject other = r.st.get("users", mine ? l(n, "targetId") : l(n, "userId"));
                long state = l(n, "state");
                out.add(put(o("noticeProgress", state == 1 ? 1 : state == 2 ? (mine ? 3 : 2) : (mine ? 4 : 5), "showUser", Users.showUser(other),
                        "photoUrl", s(other, "photoUrl")), n, "newsNoticeId", "noticeType", "remark", "extraContent"));
            }
            return list(r, out);
        });
        s.on("GET POST", "/api/newsNotice/handleNotice", r -> {
            JsonObject n = r.st.need("notices", r.l("newsNoticeId"));
            if (l(n, "targetId") != r.uid() || l(n, "state") != 0) throw fail("该申请已处理");
            long from = l(n, "userId");
            if (r.b("agree")) {
                if (l(n, "noticeType") == 2) {
                    JsonObject g = r.st.need("groups", l(n, "groupId"));
                    if (member(g, from) == null) enter(r.st, g, Collections.singletonList(from));
                } else if (!isFriend(r.st, from, r.uid())) {
                    r.st.add("friends", "friendId", o("userId", from, "friendUserId", r.uid(), "remark", s(n, "remark"), "time", now()));
                    r.st.add("friends", "friendId", o("userId", r.uid(), "friendUserId", from, "remark", s(n, "remark"), "time", now()));
                }
            }
            n.addProperty("state", r.b("agree") ? 1 : 2);
            return ok(null);
        });
    }

    // ---- friends ----

    /** Records a friend (type 1) or group join (type 2) request of the caller to target, one pending at a time. */
    private static void request(Req r, int type, long target, JsonObject g) {
        long uid = r.uid();
        if (r.st.first("notices", x -> l(x, "noticeType") == type && l(x, "userId") == uid && l(x, "targetId") == target
                && l(x, "groupId") == (g == null ? 0 : l(g, "groupId")) && l(x, "state") == 0) != null) throw fail("申请已发送，请等待对方验证");
        r.st.add("notices", "newsNoticeId", o("noticeType", type, "userId", uid, "targetId", target, "groupId", g == null ? 0 : l(g, "groupId"),
                "remark", r.s("remark"), "extraContent", g == null ? null : "申请加入群：" + s(g, "name"), "state", 0, "time", now()));
    }

    static boolean isFriend(Store st, long a, long b) {
        return st.first("friends", x -> l(x, "userId") == a && l(x, "friendUserId") == b) != null;
    }

    static boolean isBlack(Store st, long a, long b) {
        return st.first("blacklist", x -> l(x, "userId") == a && l(x, "targetId") == b) != null;
    }

    /** My friends (FriendExtend / MyFriendBean); with a group, only those not in it. */
    private static List<JsonObject> friends(Store st, JsonObject me, JsonObject group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : st.find("friends", x -> l(x, "userId") == l(me, "userId"))) {
            JsonObject u = st.get("users", l(f, "friendUserId"));
            if (u != null && (group == null || member(group, l(u, "userId")) == null)) out.add(friendRow(st, me, u, true));
        }
        return out;
    }

    /** A friend / neighbour row (FriendExtend has friendDate as Date, MyFriendBean as text). */
    private static JsonObject friendRow(Store st, JsonObject me, JsonObject u, boolean dateAsDate) {
        JsonObject f = st.first("friends", x -> l(x, "userId") == l(me, "userId") && l(x, "friendUserId") == l(u, "userId"));
        return o("userId", l(u, "userId"), "friendUserId", l(u, "userId"), "showUser", Users.showUser(u), "nickname", s(u, "nickname"),
                "newNickname", s(u, "nickname"), "photoUrl", s(u, "photoUrl"), "houseAddr", s(u, "detachedWing"), "remark", s(f, "remark"),
                "friendDate", f == null ? null : dateAsDate ? iso(l(f, "time")) : text(l(f, "time")), "friend", f != null);
    }

    // ---- groups ----

    static JsonObject newGroup(Store st, String kind, String name, JsonObject owner, long village) {
        JsonObject g = st.add("groups", "groupId", o("kind", kind, "name", name, "ownerUserId", owner == null ? 0 : l(owner, "userId"), "communityId", village,
                "maxPeople", 500, "members", new JsonArray(), "time", now()));
        g.addProperty("groupCode", "G" + l(g, "groupId"));
        List<String> ids = new ArrayList<>();
        if (owner != null) {
            arr(g, "members").add(o("userId", l(owner, "userId"), "nickname", Users.showUser(owner), "manage", true, "notDisturb", false));
            ids.add(String.valueOf(l(owner, "userId")));
        }
        ChatServer.createGroup(String.valueOf(l(g, "groupId")), name, ids);
        return g;
    }

    /** The village's residents group (made on first use), with every user bound to the village in it. */
    static JsonObject villageGroup(Store st, long village) {
        JsonObject v = st.get("villages", village);
        if (v == null) return null;
        JsonObject g = st.first("groups", x -> "village".equals(s(x, "kind")) && l(x, "communityId") == village);
        if (g == null) g = newGroup(st, "village", s(v, "name") + "居民群", null, village);
        List<Long> missing = new ArrayList<>();
        for (JsonObject u : st.find("users", x -> l(x, "communityId") == village)) if (member(g, l(u, "userId")) == null) missing.add(l(u, "userId"));
        enter(st, g, missing);
        return g;
    }

    static JsonObject member(JsonObject g, long uid) {
        if (g == null) return null;
        for (JsonElement e : arr(g, "members")) if (l(e.getAsJsonObject(), "userId") == uid) return e.getAsJsonObject();
        return null;
    }

    private static void enter(Store st, JsonObject g, List<Long> ids) {
        if (ids.isEmpty()) return;
        if (arr(g, "members").size() + ids.size() > Math.max(l(g, "maxPeople"), 1)) throw fail("群成员已满");
        List<String> chatIds = new ArrayList<>();
        for (long id : ids) {
            JsonObject u = st.need("users", id);
            arr(g, "members").add(o("userId", id, "nickname", Users.showUser(u), "manage", false, "notDisturb", false));
            chatIds.add(String.valueOf(id));
        }
        ChatServer.joinGroup(String.valueOf(l(g, "groupId")), chatIds);
    }

    private static void leave(JsonObject g, long uid) {
        JsonArray ms = arr(g, "members");
        for (int i = ms.size() - 1; i >= 0; i--) if (l(ms.get(i).getAsJsonObject(), "userId") == uid) ms.remove(i);
        ChatServer.quitGroup(String.valueOf(l(g, "groupId")), String.valueOf(uid));
    }

    private static JsonObject owned(Req r, long groupId) {
        JsonObject g = r.st.need("groups", groupId);
        if (l(g, "ownerUserId") != r.uid()) throw fail("只有群主可以操作");
        return g;
    }

    private static JsonObject mine(Req r, long groupId) {
        JsonObject m = member(r.st.need("groups", groupId), r.uid());
        if (m == null) throw fail("您不在该群中");
        return m;
    }

    /** CommGroup / CommunityBean / CommGroupInfo as the user sees it. */
    static JsonObject groupView(Store st, JsonObject g, JsonObject me) {
        JsonObject v = copy(g), m = member(g, l(me, "userId"));
        v.remove("members");
        v.addProperty("groupJoin", m != null);
        v.addProperty("groupOwner", l(g, "ownerUserId") == l(me, "userId"));
        v.addProperty("currentNickname", m == null ? null : s(m, "nickname"));
        v.addProperty("memberCount", arr(g, "members").size());
        return v;
    }

    /** UserInfoParam rows. */
    private static List<JsonObject> members(Store st, JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(g, "members")) {
            JsonObject m = e.getAsJsonObject(), u = st.get("users", l(m, "userId"));
            boolean owner = l(g, "ownerUserId") == l(m, "userId");
            out.add(o("userId", l(m, "userId"), "groupMemberId", l(m, "userId"), "currentNickname", s(m, "nickname"), "showUser", Users.showUser(u),
                    "photoUrl", s(u, "photoUrl"), "ifManage", b(m, "manage") ? 1 : 0, "groupOwner", owner));
        }
        return out;
    }

    // ---- circles ----

    private static List<JsonObject> circles(Req r, java.util.function.Predicate<JsonObject> p) {
        JsonObject me = r.user(), v = r.st.get("villages", l(me, "communityId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.st.find("circles", x -> p.test(x) && visible(r.st, x, v))) out.add(circleRow(r.st, c));
        return out;
    }

    /** showScope 0 any, 1 same city, 2 same street, 3 same village. */
    private static boolean visible(Store st, JsonObject c, JsonObject myVillage) {
        JsonObject v = st.get("villages", l(c, "communityId"));
        long scope = l(c, "showScope");
        if (scope == 0 || v == null || myVillage == null) return true;
        if (scope == 3) return l(v, "regionId") == l(myVillage, "regionId");
        if (scope == 2) return l(v, "pid") == l(myVillage, "pid");
        JsonObject a = st.get("areas", l(st.get("streets", l(v, "pid")), "pid")), b = st.get("areas", l(st.get("streets", l(myVillage, "pid")), "pid"));
        return a == null || b == null || l(a, "pid") == l(b, "pid");
    }

    /** The introduction as UpdateCircleItem rows (itemType 1 text, 2 image). */
    private static JsonArray items(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(c, "contentList")) {
            JsonObject i = e.getAsJsonObject();
            out.add(o("id", l(i, "id"), "itemType", l(i, "type"), "content", s(i, "content")));
        }
        return out;
    }

    /** VillageCommunityBean. */
    private static JsonObject circleRow(Store st, JsonObject c) {
        String intro = null;
        for (JsonElement e : arr(c, "contentList")) if (l(e.getAsJsonObject(), "type") == 1 && intro == null) intro = s(e.getAsJsonObject(), "content");
        JsonObject g = st.get("groups", l(c, "groupId"));
        return put(o("content", intro, "groupName", s(g, "name"), "memberCount", g == null ? 0 : arr(g, "members").size()), c, "circleId", "title", "showImg", "groupId", "circleType");
    }

    /** A system message to a user (listed under 系统提醒). */
    static void notify(Store st, long userId, String title, String content) {
        st.add("messages", "messageId", o("userId", userId, "title", title, "content", content, "time", now(), "read", false));
    }
}
