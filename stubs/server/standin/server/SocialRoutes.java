/*
 * Stand-in for the app's server, which can't be had (test code only): private messages, friends,
 * visitors and blocking, fans and ranks, dynamics with comments, replies and likes, and groups
 * with their chat, members, admins and operation log.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.State.Comment;
import standin.server.State.Group;
import standin.server.State.Trend;
import standin.server.State.User;

import static standin.server.Call.done;
import static standin.server.Call.fail;
import static standin.server.Json.o;

final class SocialRoutes {
    private SocialRoutes() {
    }

    static void register(StandInServer srv) {
        // ------------------------------------------------------------ private messages
        srv.on("hall.hallHandler.sendPrivate", c -> {
            User me = c.me();
            User to = c.user(c.s("receiverId"));
            if (to == me) throw fail(2);
            if (to.shield.contains(me.uid)) throw fail(1074);
            JsonObject m = Json.copy(c.in);
            m.remove("receiverId");
            if (c.s("content").isEmpty() && !c.has("type")) throw fail(2);
            long time = deliverPrivate(c, me, to, m);
            return o("time", time);
        });
        srv.xq("message/private", c -> {
            User me = c.me();
            JsonArray list = new JsonArray();
            for (JsonObject m : c.st.privateMessages) {
                if (Json.s(m, "receiverId").equals(me.uid) && !Json.b(m, "read")) {
                    list.add(Json.copy(m));
                    m.addProperty("read", true);
                }
            }
            return o("messages", list, "lookers", lookers(c, me));
        });
        srv.xq("message/lookInfo", c -> o("lookers", lookers(c, c.me()), "vip", c.me().vip()));
        srv.xq("message/isShield", c -> o("status", c.me().shield.contains(c.s("chatUid")) ? "1" : "0", "code", 200));
        srv.xq("message/shield", c -> {
            User other = c.user(c.s("chatUid"));
            if (c.i("state") == 1) c.me().shield.add(other.uid);
            else c.me().shield.remove(other.uid);
            return done("state", c.i("state"));
        });

        // ------------------------------------------------------------ friends
        srv.xq("friend/list", c -> {
            User me = c.me();
            JsonArray friends = c.st.cards(me.friends);
            for (int i = 0; i < friends.size(); i++) {
                friends.get(i).getAsJsonObject().addProperty("lover", me.lover.equals(Json.s(friends.get(i).getAsJsonObject(), "uid")));
            }
            JsonArray applies = new JsonArray();
            for (JsonObject a : me.applies) {
                User u = c.st.user(Json.s(a, "applyId"));
                if (u == null) continue;
                JsonObject x = c.st.card(u);
                x.addProperty("apply", true);
                x.addProperty("applyId", u.uid);
                applies.add(x);
            }
            return o("friendList", friends, "applyList", applies);
        });
        srv.xq("friend/agree", c -> {
            User me = c.me();
            User from = c.user(c.s("applyId"));
            if (!me.applies.removeIf(a -> Json.s(a, "applyId").equals(from.uid))) {
                if (me.friends.contains(from.uid)) throw fail(23);
                throw fail(24);
            }
            me.friends.add(from.uid);
            from.friends.add(me.uid);
            JsonObject push = c.st.card(me);
            push.addProperty("applyId", me.uid);
            c.srv.pushToUser(from.uid, "onFriendAgree", push);
            return done();
        });
        srv.xq("friend/delApply", c -> {
            if (!c.me().applies.removeIf(a -> Json.s(a, "applyId").equals(c.s("applyId")))) throw fail(24);
            return done();
        });
        srv.xq("friend/del", c -> {
            unfriend(c, c.s("friendId"));
            return done();
        });
        srv.xq("friend/delBatch", c -> {
            List<String> ids = c.strs("ids");
            if (ids.isEmpty()) throw fail(2);
            for (String id : ids) unfriend(c, id);
            return done();
        });

        // ------------------------------------------------------------ fans and ranks
        srv.xq("rank/fans", c -> {
            User u = c.user(c.s("uid").isEmpty() ? c.me().uid : c.s("uid"));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : RoomRoutes.sorted(u.fans)) {
                User f = c.st.user(e.getKey());
                JsonObject x = c.st.card(f);
                x.addProperty("score", e.getValue());
                x.addProperty("type", f.friends.contains(u.uid) ? 1 : 0);
                list.add(x);
            }
            return o("fansList", list);
        });
        srv.xq("rank/record", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : c.me().rec("rankRecord")) list.add(Json.copy(r));
            return list;
        });
        srv.xq("rank/invite", c -> {
            Map<String, Integer> counts = new HashMap<>();
            long since = since(c.i("type"));
            for (User u : c.st.users.values()) {
                String inviter = Json.s(u.x, "inviter");
                if (!inviter.isEmpty() && Json.l(u.x, "invitedAt") >= since) counts.merge(inviter, 1, Integer::sum);
            }
            JsonArray list = new JsonArray();
            int rank = 0;
            for (Map.Entry<String, Integer> e : RoomRoutes.sorted(counts)) {
                JsonObject x = c.st.card(c.st.user(e.getKey()));
                x.addProperty("score", String.valueOf(e.getValue()));
                x.addProperty("rank", ++rank);
                x.addProperty("type", c.i("type"));
                list.add(x);
            }
            return list;
        });
        srv.xq("rank/incomeNew", c -> {
            long since = since(c.i("type"));
            Map<String, Integer> income = new HashMap<>();
            for (User u : c.st.users.values()) {
                for (JsonObject r : u.rec("money")) {
                    if (Json.i(r, "amount") > 0 && Json.l(r, "time") >= since) income.merge(u.uid, Json.i(r, "amount"), Integer::sum);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : RoomRoutes.sorted(income)) {
                User u = c.st.user(e.getKey());
                list.add(o("uid", u.uid, "nickName", u.nick(), "avatar", u.avatar(), "gender", u.gender(),
                        "age", Json.s(u.p, "age"), "score", String.valueOf(e.getValue())));
            }
            JsonArray config = new JsonArray();
            for (int k = 0; k < INCOME_REWARDS.length; k++) config.add(o("id", k + 1, "week", INCOME_REWARDS[k][0], "month", INCOME_REWARDS[k][1]));
            return o("config", config, "incomeList", list);
        });

        // ------------------------------------------------------------ dynamics
        srv.xq("trend/publish", c -> {
            User me = c.me();
            List<String> imgs = c.strs("imgs");
            if (c.s("content").trim().isEmpty() && imgs.isEmpty()) throw fail(2);
            Trend t = new Trend("t" + c.st.nextId(), me.uid);
            t.content = c.s("content");
            t.pictures = imgs;
            t.location = c.s("location");
            t.time = System.currentTimeMillis();
            c.st.trends.put(t.id, t);
            return done("id", t.id);
        });
        srv.xq("trend/list", c -> {
            User me = c.me();
            long before = c.l("time") <= 0 ? Long.MAX_VALUE : c.l("time");
            List<Trend> all = new ArrayList<>(c.st.trends.values());
            java.util.Collections.reverse(all);
            JsonArray list = new JsonArray();
            for (Trend t : all) {
                if (t.time >= before || list.size() >= 20) continue;
                if (!c.s("trendUid").isEmpty() && !t.uid.equals(c.s("trendUid"))) continue;
                if (Json.b(c.in, "friend") && !me.friends.contains(t.uid) && !t.uid.equals(me.uid)) continue;
                if (Json.b(c.in, "superAdmin") && t.check != 0) continue;
                list.add(trendView(c, t, false));
            }
            return o("trendList", list);
        });
        srv.xq("trend/detail", c -> o("trendDetail", trendView(c, trend(c, c.s("id")), true)));
        srv.xq("trend/like", c -> {
            trend(c, c.s("id")).likes.add(c.me().uid);
            return done();
        });
        srv.xq("trend/dislike", c -> {
            trend(c, c.s("id")).likes.remove(c.me().uid);
            return done();
        });
        srv.xq("trend/delete", c -> {
            Trend t = trend(c, c.s("id"));
            if (!t.uid.equals(c.me().uid) && c.me().role < 2) throw fail(20);
            c.st.trends.remove(t.id);
            return done();
        });
        srv.xq("trend/check", c -> {
            if (c.me().role < 2) throw fail(20);
            trend(c, c.s("id")).check = 1;
            return done();
        });
        srv.xq("trend/comment", c -> {
            Trend t = trend(c, c.s("id"));
            if (c.s("content").trim().isEmpty() && c.strs("imgs").isEmpty()) throw fail(2);
            Comment m = new Comment("c" + c.st.nextId(), t.id, c.me().uid);
            m.content = c.s("content");
            m.pictures = c.strs("imgs");
            m.location = c.s("location");
            m.time = System.currentTimeMillis();
            t.comments.add(m);
            return done("id", m.id);
        });
        srv.xq("comment/detail", c -> {
            Comment m = comment(c, c.s("id"));
            JsonObject d = commentView(c, m);
            d.addProperty("replyUid", m.uid);
            return o("commentDetail", d);
        });
        srv.xq("comment/like", c -> {
            Object target = commentOrReply(c, c.s("id"));
            if (target instanceof Comment) ((Comment) target).likes.add(c.me().uid);
            else likes((JsonObject) target).add(c.me().uid);
            return done();
        });
        srv.xq("comment/dislike", c -> {
            Object target = commentOrReply(c, c.s("id"));
            if (target instanceof Comment) ((Comment) target).likes.remove(c.me().uid);
            else remove(likes((JsonObject) target), c.me().uid);
            return done();
        });
        srv.xq("comment/delete", c -> {
            Comment m = comment(c, c.s("id"));
            Trend t = c.st.trends.get(m.trendId);
            if (!m.uid.equals(c.me().uid) && !t.uid.equals(c.me().uid)) throw fail(21);
            t.comments.remove(m);
            return done();
        });
        srv.xq("comment/reply", c -> {
            Comment m = comment(c, c.s("id"));
            if (c.s("content").trim().isEmpty() && c.strs("imgs").isEmpty()) throw fail(2);
            User me = c.me();
            String replyTo = c.s("replyId");
            JsonObject target = replyTo.isEmpty() ? null : c.st.find(m.replies, "_id", replyTo);
            JsonObject r = o("_id", "r" + c.st.nextId(), "commentId", m.id, "uid", me.uid, "content", c.s("content"),
                    "pictures", c.strs("imgs"), "location", c.s("location"), "createTime", System.currentTimeMillis(),
                    "replyUid", target == null ? m.uid : Json.s(target, "uid"), "likes", new JsonArray());
            m.replies.add(r);
            return done("id", Json.s(r, "_id"));
        });
        srv.xq("reply/delete", c -> {
            Object target = commentOrReply(c, c.s("id"));
            if (!(target instanceof JsonObject)) throw fail(19);
            JsonObject r = (JsonObject) target;
            if (!Json.s(r, "uid").equals(c.me().uid)) throw fail(22);
            for (Trend t : c.st.trends.values()) for (Comment m : t.comments) m.replies.remove(r);
            return done();
        });

        // ------------------------------------------------------------ groups
        srv.on("hall.hallHandler.groupCreate", c -> {
            User me = c.me();
            if (c.s("name").trim().isEmpty()) throw fail(2);
            for (Group g : c.st.groups.values()) if (g.owner.equals(me.uid)) throw fail(1031);
            // A group's id is its owner's uid (one group per owner).
            Group g = new Group(me.uid);
            g.owner = me.uid;
            g.name = c.s("name").trim();
            g.introduction = c.s("introduction");
            g.avatar = c.s("avatar");
            g.members.add(me.uid);
            c.st.groups.put(g.gid, g);
            log(c, g, 6, me, null);
            return o("gid", g.gid, "groupInfo", groupInfo(c, g));
        });
        srv.on("hall.hallHandler.groupJoin", c -> {
            User me = c.me();
            Group g = group(c);
            if (g.members.contains(me.uid)) throw fail(1037);
            long mine = c.st.groups.values().stream().filter(x -> x.members.contains(me.uid)).count();
            if (mine >= 10) throw fail(1039);
            // Men pay 10 hearts to join a group.
            if (me.gender() == 1) {
                if (me.diamond < 10) throw fail(1016);
                c.st.diamonds(me, -10, 7);
            }
            g.members.add(me.uid);
            log(c, g, 4, me, me);
            c.srv.pushAll(g.inChat, "onGroupOperate", o("gid", g.gid, "type", "join", "uid", me.uid, "nickName", me.nick(),
                    "content", me.nick() + "加入了群组", "time", System.currentTimeMillis()));
            return o("gid", g.gid);
        });
        srv.on("hall.hallHandler.groupQuit", c -> {
            User me = c.me();
            Group g = group(c);
            if (!g.members.contains(me.uid)) throw fail(1033);
            if (g.owner.equals(me.uid)) throw fail(1035);
            g.members.remove(me.uid);
            g.admins.remove(me.uid);
            g.inChat.remove(me.uid);
            log(c, g, 3, me, me);
            return o();
        });
        srv.on("hall.hallHandler.groupInvite", c -> {
            User me = c.me();
            Group g = group(c);
            if (!g.members.contains(me.uid)) throw fail(1033);
            User to = c.user(c.s("invitedId"));
            if (g.members.contains(to.uid)) throw fail(1037);
            JsonObject m = o("type", "groupInvite", "content", c.s("content").isEmpty() ? "邀请你加入群聊" : c.s("content"),
                    "gid", g.gid, "groupName", g.name, "groupAvatar", g.avatar);
            deliverPrivate(c, me, to, m);
            return o();
        });
        srv.on("hall.hallHandler.groupEnter", c -> {
            User me = c.me();
            Group g = group(c);
            if (!g.members.contains(me.uid)) throw fail(1033);
            g.inChat.add(me.uid);
            me.groupChat = g.gid;
            User owner = c.st.user(g.owner);
            JsonArray records = new JsonArray();
            for (JsonObject m : g.messages.subList(Math.max(0, g.messages.size() - 50), g.messages.size())) records.add(Json.copy(m));
            return o("gid", g.gid, "name", g.name, "avatar", g.avatar, "admin", new ArrayList<>(g.admins),
                    "ownerInfo", o("uid", owner.uid, "nickName", owner.nick(), "avatar", owner.avatar(), "gender", owner.gender()),
                    "forbidTime", g.forbid.getOrDefault(me.uid, 0L), "records", records);
        });
        srv.on("hall.hallHandler.groupLeave", c -> {
            Group g = c.st.groups.get(c.me().groupChat);
            if (g != null) g.inChat.remove(c.me().uid);
            c.me().groupChat = "";
            return o();
        });
        srv.on("hall.hallHandler.groupSend", c -> {
            User me = c.me();
            Group g = group(c);
            if (!g.members.contains(me.uid)) throw fail(1033);
            if (g.forbid.getOrDefault(me.uid, 0L) > System.currentTimeMillis()) throw fail(1015);
            if (c.s("content").isEmpty()) throw fail(2);
            JsonObject m = groupLine(c, g, me);
            m.addProperty("content", c.s("content"));
            g.messages.add(m);
            c.srv.pushAll(new ArrayList<>(g.inChat), "onGroupMessage", m);
            return o("time", Json.l(m, "time"));
        });
        srv.on("hall.hallHandler.groupAdmin", c -> {
            User me = c.me();
            Group g = group(c);
            User u = c.user(c.s("operatedId"));
            if (!g.members.contains(u.uid)) throw fail(1033);
            String type = c.s("type");
            boolean owner = g.owner.equals(me.uid);
            switch (type) {
                case "1":
                    if (!owner) throw fail(1034);
                    if (g.admins.contains(u.uid)) throw fail(1006);
                    if (g.admins.size() >= 3) throw fail(1038);
                    g.admins.add(u.uid);
                    log(c, g, 1, me, u);
                    break;
                case "2":
                    if (!owner) throw fail(1034);
                    if (!g.admins.remove(u.uid)) throw fail(1007);
                    log(c, g, 2, me, u);
                    break;
                case "4":
                    if (!owner && !g.admins.contains(me.uid)) throw fail(1034);
                    g.forbid.put(u.uid, System.currentTimeMillis() + MoneyRoutes.DAY);
                    log(c, g, 8, me, u);
                    break;
                default:
                    if (!owner && !g.admins.contains(me.uid)) throw fail(1034);
                    if (u.uid.equals(g.owner)) throw fail(1035);
                    g.members.remove(u.uid);
                    g.admins.remove(u.uid);
                    g.inChat.remove(u.uid);
                    log(c, g, 5, me, u);
                    break;
            }
            boolean kick = !type.equals("1") && !type.equals("2") && !type.equals("4");
            JsonObject push = o("gid", g.gid, "type", kick ? "kick" : type, "operatedId", u.uid, "uid", u.uid,
                    "nickName", u.nick(), "admin", new ArrayList<>(g.admins), "time", System.currentTimeMillis());
            if (kick) push.addProperty("content", u.nick() + "被移出群组");
            c.srv.pushAll(new ArrayList<>(g.inChat), "onGroupOperate", push);
            if (kick) c.srv.pushToUser(u.uid, "onGroupOperate", push);
            return o("groupInfo", groupInfo(c, g), "members", members(c, g));
        });
        srv.on("hall.hallHandler.groupSetting", c -> {
            User me = c.me();
            Group g = group(c);
            if (!g.owner.equals(me.uid) && !g.admins.contains(me.uid)) throw fail(1034);
            if (c.has("name")) g.name = c.s("name");
            if (c.has("avatar")) g.avatar = c.s("avatar");
            if (c.has("introduction")) g.introduction = c.s("introduction");
            log(c, g, 7, me, null);
            return o("groupInfo", groupInfo(c, g));
        });
        srv.on("chat.chatHandler.groupForbid", c -> {
            User me = c.me();
            Group g = group(c);
            if (!g.owner.equals(me.uid) && !g.admins.contains(me.uid)) throw fail(1034);
            User u = c.user(c.s("forbidId"));
            long until = System.currentTimeMillis() + Math.max(1, c.l("time")) * 3_600_000L;
            g.forbid.put(u.uid, until);
            log(c, g, 8, me, u);
            c.srv.pushAll(new ArrayList<>(g.inChat), "onGroupForbid", o("gid", g.gid, "uid", u.uid, "forbidTime", until));
            return o("forbidTime", until);
        });
        Call.Handler list = c -> {
            User me = c.me();
            JsonArray out = new JsonArray();
            for (Group g : c.st.groups.values()) {
                // msgType: 1 my own group, 2 a group I joined, 3 one I may join (recommended).
                int type = g.owner.equals(me.uid) ? 1 : g.members.contains(me.uid) ? 2 : 3;
                User owner = c.st.user(g.owner);
                out.add(o("gid", g.gid, "name", g.name, "avatar", g.avatar, "introduction", g.introduction,
                        "location", Json.s(owner.p, "location"), "count", String.valueOf(g.members.size()), "msgType", type,
                        "leaderInfo", java.util.Collections.singletonList(o("nickName", owner.nick(), "uid", owner.uid)),
                        "showTip", false));
            }
            int from = c.has("limit") ? c.i("index") : 0;
            JsonArray page = new JsonArray();
            for (int i = from; i < out.size(); i++) page.add(out.get(i));
            return o("groupList", page);
        };
        srv.xq("group/list", list);
        srv.http.put("group/list", list);
        srv.xq("group/details", c -> {
            Group g = group(c);
            return o("groupInfo", groupInfo(c, g), "members", members(c, g), "isMember", g.members.contains(c.me().uid));
        });
        srv.xq("group/members", c -> {
            Group g = group(c);
            JsonArray out = new JsonArray();
            for (JsonObject m : Call.page(listOf(members(c, g)), c.i("index"))) out.add(m);
            return o("members", out);
        });
        srv.xq("group/queryMember", c -> {
            Group g = group(c);
            User u = c.st.user(c.s("id"));
            if (u == null || !g.members.contains(u.uid)) throw fail(1033);
            return o("userInfo", c.st.card(u));
        });
        srv.xq("group/operateLog", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : Call.page(group(c).logs, 1)) out.add(l);
            return o("operateList", out);
        });
    }

    // ---------------------------------------------------------------- private delivery

    /**
     * Stores a private message from one user to another and pushes it (onPrivate) to the receiver.
     * m carries the content fields (type, content, giftId ...); the sender's fields are added.
     */
    static long deliverPrivate(Call c, User from, User to, JsonObject m) {
        long now = System.currentTimeMillis();
        JsonObject msg = c.st.sender(from);
        msg.remove("uid");
        msg.remove("rid");
        Json.merge(msg, m);
        msg.addProperty("sendId", from.uid);
        msg.addProperty("receiverId", to.uid);
        msg.addProperty("time", now);
        msg.addProperty("msgType", 1002);
        msg.addProperty("matchmaker", String.valueOf(from.role));
        c.st.privateMessages.add(msg);
        if (c.srv.isOnline(to.uid)) {
            c.srv.pushToUser(to.uid, "onPrivate", msg);
            msg.addProperty("read", true);
        }
        return now;
    }

    /** A gift to someone not yet a friend is also a friend request (onApply to the receiver). */
    static void friendApply(Call c, User from, User to, String giftId) {
        if (from.friends.contains(to.uid) || c.st.find(to.applies, "applyId", from.uid) != null) return;
        to.applies.add(o("applyId", from.uid, "time", System.currentTimeMillis()));
        JsonObject push = c.st.card(from);
        push.addProperty("applyId", from.uid);
        push.addProperty("giftId", giftId);
        c.srv.pushToUser(to.uid, "onApply", push);
    }

    private static void unfriend(Call c, String id) {
        User me = c.me();
        User other = c.user(id);
        me.friends.remove(other.uid);
        other.friends.remove(me.uid);
    }

    private static JsonArray lookers(Call c, User me) {
        JsonArray list = new JsonArray();
        for (String id : me.lookers) {
            User u = c.st.user(id);
            JsonObject x = c.st.card(u);
            x.addProperty("time", System.currentTimeMillis());
            list.add(x);
        }
        return list;
    }

    /** The income board's rewards in yuan for its first four places: {week, month}. */
    static final int[][] INCOME_REWARDS = {{200, 800}, {150, 500}, {100, 300}, {50, 150}};

    /** The start of a board: type 1 (the app's TYPE_MONTH) the last 30 days, else (TYPE_WEEK 0) the last 7. */
    private static long since(int type) {
        long day = MoneyRoutes.DAY;
        return System.currentTimeMillis() - (type == 1 ? 30 : 7) * day;
    }

    // ---------------------------------------------------------------- dynamics helpers

    private static Trend trend(Call c, String id) {
        Trend t = c.st.trends.get(id);
        if (t == null) throw fail(17);
        return t;
    }

    private static Comment comment(Call c, String id) {
        for (Trend t : c.st.trends.values()) for (Comment m : t.comments) if (m.id.equals(id)) return m;
        throw fail(18);
    }

    private static Object commentOrReply(Call c, String id) {
        for (Trend t : c.st.trends.values()) {
            for (Comment m : t.comments) {
                if (m.id.equals(id)) return m;
                JsonObject r = c.st.find(m.replies, "_id", id);
                if (r != null) return r;
            }
        }
        throw fail(18);
    }

    private static JsonArray likes(JsonObject reply) {
        return reply.getAsJsonArray("likes");
    }

    private static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i);
    }

    private static JsonObject author(Call c, String uid) {
        User u = c.st.user(uid);
        return o("uid", u.uid, "nickName", u.nick(), "avatar", u.avatar(), "gender", u.gender(),
                "age", Json.i(u.p, "age"), "rid", u.rid, "roomType", c.st.rooms.containsKey(u.rid) ? c.st.rooms.get(u.rid).type : "");
    }

    private static JsonObject trendView(Call c, Trend t, boolean detail) {
        JsonObject o = author(c, t.uid);
        o.addProperty("_id", t.id);
        o.addProperty("content", t.content);
        o.add("pictures", Json.a(t.pictures));
        o.addProperty("location", t.location);
        o.addProperty("createTime", t.time);
        o.addProperty("like", t.likes.size());
        o.addProperty("isLike", t.likes.contains(c.me().uid));
        o.addProperty("comment", t.comments.size());
        o.addProperty("check", t.check);
        JsonArray comments = new JsonArray();
        for (Comment m : t.comments) {
            if (detail) {
                comments.add(commentView(c, m));
            } else if (comments.size() < 3) {
                comments.add(o("nickName", c.st.user(m.uid).nick(), "content", m.content, "pictures", m.pictures));
            }
        }
        o.add("comments", comments);
        return o;
    }

    private static JsonObject commentView(Call c, Comment m) {
        JsonObject o = author(c, m.uid);
        o.addProperty("_id", m.id);
        o.addProperty("content", m.content);
        o.add("pictures", Json.a(m.pictures));
        o.addProperty("location", m.location);
        o.addProperty("createTime", m.time);
        o.addProperty("like", m.likes.size());
        o.addProperty("isLike", m.likes.contains(c.me().uid));
        JsonArray replies = new JsonArray();
        for (JsonObject r : m.replies) {
            JsonObject x = author(c, Json.s(r, "uid"));
            Json.merge(x, r);
            x.remove("likes");
            x.addProperty("like", likes(r).size());
            x.addProperty("isLike", likes(r).contains(new com.google.gson.JsonPrimitive(c.me().uid)));
            User to = c.st.user(Json.s(r, "replyUid"));
            x.addProperty("replyNickName", to == null ? "" : to.nick());
            replies.add(x);
        }
        o.add("replys", replies);
        return o;
    }

    // ---------------------------------------------------------------- group helpers

    static Group group(Call c) {
        Group g = c.st.groups.get(c.s("gid").isEmpty() && c.me != null ? c.me.groupChat : c.s("gid"));
        if (g == null) throw fail(1032);
        return g;
    }

    private static JsonObject groupInfo(Call c, Group g) {
        int female = 0;
        for (String id : g.members) if (c.st.user(id).gender() == 2) female++;
        return o("gid", g.gid, "name", g.name, "avatar", g.avatar, "introduction", g.introduction, "owner", g.owner,
                "femaleCount", female, "count", g.members.size(), "admin", new ArrayList<>(g.admins));
    }

    private static JsonArray members(Call c, Group g) {
        JsonArray a = new JsonArray();
        for (String id : g.members) {
            JsonObject x = c.st.card(c.st.user(id));
            x.addProperty("admin", g.admins.contains(id) || g.owner.equals(id));
            x.addProperty("owner", g.owner.equals(id));
            x.addProperty("offline", c.st.online(c.st.user(id)) ? "" : "1");
            a.add(x);
        }
        return a;
    }

    private static List<JsonObject> listOf(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = a.size() - 1; i >= 0; i--) l.add(a.get(i).getAsJsonObject());
        return l;
    }

    /**
     * Operation log types: 1 grant admin, 2 revoke admin, 3 quit, 4 join, 5 remove (the ones the
     * app shows), 6 create, 7 edit, 8 ban.
     */
    private static void log(Call c, Group g, int type, User by, User on) {
        g.logs.add(o("type", type, "operateName", by.nick(), "operatedName", on == null ? "" : on.nick(),
                "avatar", by.avatar(), "gender", by.gender(), "createTime", System.currentTimeMillis(), "showTime", false));
    }

    private static JsonObject groupLine(Call c, Group g, User me) {
        JsonObject m = c.st.sender(me);
        m.addProperty("gid", g.gid);
        m.addProperty("admin", g.admins.contains(me.uid));
        m.addProperty("owner", g.owner.equals(me.uid));
        m.addProperty("time", System.currentTimeMillis());
        return m;
    }

    /** A gift sent in a group chat: stored with the group's lines and pushed to its open chats. */
    static void groupGift(Call c, Group g, User to, JsonObject gift) {
        User me = c.me();
        JsonObject m = groupLine(c, g, me);
        Json.merge(m, gift);
        m.addProperty("type", "gift");
        m.addProperty("receiverName", to.nick());
        m.addProperty("receiverId", to.uid);
        m.addProperty("giftPath", Json.s(gift, "giftIcon"));
        g.messages.add(m);
        c.srv.pushAll(new ArrayList<>(g.inChat), "onGroupGift", m);
    }
}
