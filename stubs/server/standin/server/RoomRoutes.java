/*
 * Stand-in for the app's server, which can't be had (test code only): live rooms. Lists, search,
 * create, enter and leave; chat and gifts; guest seats (apply, invite, take, free, mute, leave);
 * moderation; heart choosing, angels and lover matching; invitations and room user lists.
 * Every change reaches the users it concerns as a pomelo push.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.server.State.Room;
import standin.server.State.User;

import static standin.server.Call.done;
import static standin.server.Call.fail;
import static standin.server.Json.o;

final class RoomRoutes {
    private RoomRoutes() {
    }

    /** Income in fen a receiver earns per diamond of gifts. */
    static final int FEN_PER_DIAMOND = 5;

    static void register(StandInServer srv) {
        srv.noCode.add("hall.hallHandler.getRoomList");
        srv.noCode.add("hall.hallHandler.getRecommendFloat");
        srv.noCode.add("hall.hallHandler.roomSearch");
        srv.noCode.add("chat.chatHandler.speakerRank");

        // ------------------------------------------------------------ lists and search
        srv.on("hall.hallHandler.getRoomList", c -> {
            List<String> skip = c.strs("rids");
            boolean special = "5".equals(c.s("roomType"));
            boolean others = "room".equals(c.s("type"));
            int limit = c.has("limit") ? c.i("limit") : 100;
            JsonArray list = new JsonArray();
            for (Room r : c.st.rooms.values()) {
                if (!r.alive || skip.contains(r.rid) || list.size() >= limit) continue;
                if (others) {
                    if (r.rid.equals(c.me().rid)) continue;
                } else if (special != isSpecial(r.type)) {
                    continue;
                }
                list.add(listItem(c.st, r));
            }
            return o("roomList", list);
        });
        srv.on("hall.hallHandler.getRecommendFloat", c -> {
            JsonArray list = new JsonArray();
            for (Room r : c.st.rooms.values()) {
                if (r.alive && !r.rid.equals(c.s("rid")) && !isSpecial(r.type) && list.size() < 10) list.add(listItem(c.st, r));
            }
            return o("roomList", list);
        });
        srv.on("hall.hallHandler.roomSearch", c -> {
            Room r = c.st.rooms.get(c.s("ownerUid"));
            boolean special = !"1".equals(c.s("roomType")) && !"2".equals(c.s("roomType"));
            if (r == null || !r.alive || isSpecial(r.type) != special) return o();
            return listItem(c.st, r);
        });

        // ------------------------------------------------------------ create, enter, leave
        srv.on("hall.hallHandler.createRoom", c -> {
            User me = c.me();
            String type = c.s("roomType");
            if (!type.matches("[1-6]")) throw fail(1030);
            String name = c.s("name").trim().isEmpty() ? me.nick() + "的房间" : c.s("name").trim();
            Room r = c.st.rooms.get(me.uid);
            if (r == null || !r.alive) {
                r = new Room(me.uid, me.uid, name, type);
                c.st.rooms.put(r.rid, r);
            } else {
                r.name = name;
                r.setType(type);
            }
            return o("rid", r.rid, "roomType", r.type, "name", r.name);
        });
        srv.on("connector.entryHandler.enterRoom", RoomRoutes::enter);
        srv.on("connector.entryHandler.leaveRoom", c -> {
            leave(c.srv, c.me());
            return o();
        });
        srv.on("chat.chatHandler.change", c -> {
            Room r = owned(c);
            if (!r.type.equals("1") && !r.type.equals("2")) throw fail(1030);
            String to = r.type.equals("1") ? "2" : "1";
            for (int i = Room.seatCount(to); i < r.seats.length; i++) unseat(c.srv, r, i);
            r.setType(to);
            c.srv.pushToRoom(r.rid, "onRoomChange", o("rid", r.rid, "roomType", to));
            return o("roomType", to);
        });
        srv.on("chat.chatHandler.updateActive", c -> {
            Room r = owned(c);
            r.records.add(o("type", "active", "time", System.currentTimeMillis()));
            return o("activeCheckTime", 60);
        });

        // ------------------------------------------------------------ chat and gifts
        srv.on("chat.chatHandler.send", c -> {
            User me = c.me();
            Room r = room(c);
            if (r.forbid.getOrDefault(me.uid, 0L) > System.currentTimeMillis()) throw fail(1015);
            String content = c.s("content");
            if (content.isEmpty()) throw fail(2);
            JsonObject m = c.st.sender(me);
            m.addProperty("content", content);
            m.addProperty("rid", r.rid);
            r.records.add(m);
            c.srv.pushToRoom(r.rid, "onMessage", m);
            return o("time", Json.l(m, "time"));
        });
        srv.on("hall.hallHandler.sendGift", RoomRoutes::sendGift);

        // ------------------------------------------------------------ seats
        srv.on("hall.hallHandler.speakerApply", c -> {
            User me = c.me();
            Room r = room(c);
            if (r.seatOf(me.uid) >= 0) throw fail(1011);
            if (!r.applies.contains(me.uid)) r.applies.add(me.uid);
            JsonObject a = apply(c.st, me);
            c.srv.pushToRoom(r.rid, "onSpeakerApply", a);
            return o();
        });
        srv.on("hall.hallHandler.speakerExclusiveApply", c -> {
            User me = c.me();
            Room r = c.st.rooms.get(c.s("rid"));
            if (r == null || !r.alive) throw fail(12);
            if (me.gender() != 2 && me.diamond < 20) throw fail(1016);
            if (!r.applies.contains(me.uid)) r.applies.add(me.uid);
            c.srv.pushToUser(r.owner, "onSpeakerApply", apply(c.st, me));
            return o("rid", r.rid);
        });
        srv.on("chat.chatHandler.speakerOne", c -> {
            Room r = owned(c);
            User guest = c.user(c.s("speakerId"));
            int index = c.i("index");
            if (index < 0 || index >= r.seats.length) throw fail(2);
            if (!r.users.contains(guest.uid) && !r.applies.contains(guest.uid)) throw fail(1008);
            if (r.seats[index] != null) throw fail(1011);
            JsonObject inv = c.st.card(c.me());
            inv.addProperty("gusetUid", guest.uid);
            inv.addProperty("guestNickName", guest.nick());
            inv.addProperty("guestAvatar", guest.avatar());
            inv.addProperty("guestAge", Json.s(guest.p, "age"));
            inv.addProperty("guestLocation", Json.s(guest.p, "location"));
            inv.addProperty("roomType", r.type);
            inv.addProperty("rid", r.rid);
            inv.addProperty("index", index);
            JsonArray seated = new JsonArray();
            for (String s : r.seats) if (s != null) seated.add(o("avatar", c.st.user(s).avatar(), "gender", c.st.user(s).gender()));
            inv.add("speaker", seated);
            guest.rec("invite").add(o("rid", r.rid, "index", index));
            c.srv.pushToUser(guest.uid, "onInviteGuest", inv);
            return o();
        });
        Call.Handler take = c -> {
            User me = c.me();
            Room r = room(c);
            int index = c.i("index");
            if (index < 0 || index >= r.seats.length) throw fail(2);
            if (r.seats[index] != null && !r.seats[index].equals(me.uid)) throw fail(1011);
            if (me.uid.equals(r.owner)) throw fail(13);
            boolean newbie = c.route.endsWith("speakerNewbie");
            int used = Json.i(me.p, "speakerFree");
            int cost = me.gender() == 2 || newbie ? 0 : "2".equals(r.type) ? 20 : used >= 3 ? 15 : 0;
            if (me.diamond < cost) throw fail(1016);
            if (cost > 0) c.st.diamonds(me, -cost, 4);
            me.p.addProperty("speakerFree", used + 1);
            int old = r.seatOf(me.uid);
            if (old >= 0 && old != index) unseat(c.srv, r, old);
            seat(c.srv, r, index, me);
            return o("diamond", me.diamond);
        };
        srv.on("hall.hallHandler.speaker", take);
        srv.on("hall.hallHandler.speakerNewbie", c -> c.has("index") ? take.run(c) : srvApply(c));
        srv.on("hall.hallHandler.speakerExclusive", c -> {
            User me = c.me();
            Room r = room(c);
            if (!"2".equals(r.type)) throw fail(1030);
            if (r.seats[0] != null) throw fail(1011);
            if (me.gender() != 2 && me.diamond < 20) throw fail(1016);
            if (me.gender() != 2) c.st.diamonds(me, -20, 6);
            seat(c.srv, r, 0, me);
            c.srv.pushToRoom(r.rid, "onSpeakerExclusive", o("uid", me.uid, "source", c.s("source")));
            return o("diamond", me.diamond);
        });
        srv.on("chat.chatHandler.unspeakerOne", c -> {
            User me = c.me();
            Room r = room(c);
            int index = c.i("index");
            if (index < 0 || index >= r.seats.length || r.seats[index] == null) throw fail(1046);
            String target = c.s("speakerId").isEmpty() ? r.seats[index] : c.s("speakerId");
            if (!target.equals(r.seats[index])) throw fail(1014);
            if (!me.uid.equals(r.owner) && !me.uid.equals(target)) throw fail(13);
            unseat(c.srv, r, index);
            return o();
        });
        srv.on("chat.chatHandler.speakerMute", c -> {
            User me = c.me();
            Room r = room(c);
            int index = c.i("index");
            if (index < 0 || index >= r.seats.length || r.seats[index] == null) throw fail(1046);
            if (!me.uid.equals(r.owner) && !me.uid.equals(r.seats[index])) throw fail(13);
            r.mutes[index] = Json.b(c.in, "mute");
            c.srv.pushToRoom(r.rid, "onSpeakerMute", o("index", index, "mute", r.mutes[index], "uid", r.seats[index]));
            return o();
        });
        srv.on("chat.chatHandler.askForLeave", c -> {
            Room r = owned(c);
            r.leaveUntil = System.currentTimeMillis() + 10 * 60_000L;
            c.srv.pushToRoom(r.rid, "onVacate", o("askForLeaveTime", 10, "askForLeaveSurplusTime", 600));
            return o("askForLeaveTime", 10, "askForLeaveSurplusTime", 600);
        });
        srv.on("chat.chatHandler.delAskForLeave", c -> {
            Room r = owned(c);
            r.leaveUntil = 0;
            c.srv.pushToRoom(r.rid, "onVacate", o("askForLeaveTime", 0, "askForLeaveSurplusTime", 0));
            return o();
        });

        // ------------------------------------------------------------ moderation and guest info
        srv.on("chat.chatHandler.forbid", c -> {
            Room r = owned(c);
            User u = c.user(c.s("forbidId"));
            long until = System.currentTimeMillis() + Math.max(1, c.l("time")) * 3_600_000L;
            r.forbid.put(u.uid, until);
            c.srv.pushToRoom(r.rid, "onForbid", o("uid", u.uid, "forbidTime", until));
            return o("forbidTime", until);
        });
        srv.on("chat.chatHandler.kickRoom", c -> {
            Room r = owned(c);
            User u = c.user(c.s("forbidId"));
            long until = System.currentTimeMillis() + Math.max(1, c.l("time")) * 3_600_000L;
            r.kick.put(u.uid, until);
            c.srv.pushToRoom(r.rid, "onKickRoom", o("uid", u.uid, "kickRoomTime", until));
            if (r.users.contains(u.uid)) leave(c.srv, u);
            return o("kickRoomTime", until);
        });
        srv.on("hall.hallHandler.settingHelp", c -> {
            Room r = owned(c);
            User u = c.user(c.s("changeUid", "uid"));
            int edits = Json.i(u.x, "helpEdits");
            if (edits >= 3) throw fail(1065);
            for (String k : new String[]{"age", "marital", "height", "house", "cdLocation", "cdAge", "cdHeight"}) {
                if (Json.has(c.in, k)) u.p.add(k, c.in.get(k).deepCopy());
            }
            u.x.addProperty("helpEdits", edits + 1);
            c.srv.pushToRoom(r.rid, "onSpeakerInfo", o("uid", u.uid, "age", Json.s(u.p, "age"), "height", Json.s(u.p, "height")));
            return o();
        });
        srv.on("chat.chatHandler.speakerRank", c -> {
            Room r = room(c);
            String speaker = c.s("speakerId").isEmpty() ? r.owner : c.s("speakerId");
            Map<String, Integer> m = r.ranks.getOrDefault(speaker, new java.util.HashMap<>());
            JsonArray list = new JsonArray();
            int total = 0;
            for (Map.Entry<String, Integer> e : sorted(m)) {
                User u = c.st.user(e.getKey());
                total += e.getValue();
                list.add(o("uid", u.uid, "nickName", u.nick(), "avatar", u.avatar(), "gender", u.gender(),
                        "age", Json.s(u.p, "age"), "location", Json.s(u.p, "location"), "amount", String.valueOf(e.getValue())));
            }
            return o("speakerRanks", list, "totals", total, "rankName", "");
        });

        // ------------------------------------------------------------ matching
        srv.on("chat.chatHandler.nofeeling", c -> {
            Room r = room(c);
            c.srv.pushToUser(r.owner, "onNoFeeling", o("uid", c.me().uid, "nickName", c.me().nick(), "nofeeling", true));
            return o();
        });
        srv.on("chat.chatHandler.chooseStart", c -> {
            // The host moves the round on: 1 waiting, 2 introductions, 3 first choice, 4 talents,
            // 5 final choice, 6 result (the main guest on seat 0 and the guest he chose, if that
            // guest chose him too); from 6 (or 0/1) a new round starts at 2.
            Room r = owned(c);
            int next = r.status >= 2 && r.status < 6 ? r.status + 1 : 2;
            String winner = "";
            if (next == 2) {
                r.hearts.clear();
            } else if (next == 6 && r.seats[0] != null) {
                String chosen = r.hearts.get(r.seats[0]);
                if (chosen != null && r.seats[0].equals(r.hearts.get(chosen))) winner = chosen;
            }
            r.status = next;
            c.srv.pushToRoom(r.rid, "onRoomStatus", o("status", next, "time", 60, "winnerUid", winner));
            return o("status", next);
        });
        srv.on("chat.chatHandler.chooseOne", c -> {
            User me = c.me();
            Room r = room(c);
            if (r.status != 3 && r.status != 5) throw fail(1005);
            if (r.seatOf(me.uid) < 0) throw fail(1046);
            User to = c.user(c.s("chooseUid"));
            r.hearts.put(me.uid, to.uid);
            JsonObject scores = heartScores(r);
            c.srv.pushToRoom(r.rid, "onChooseHeart", o("uid", me.uid, "chooseUid", to.uid, "score", Json.i(scores, to.uid), "heartScores", scores));
            return o("heartScores", scores);
        });
        srv.on("chat.chatHandler.angelBind", c -> {
            // The host crowns the guest who received the most in gifts (a tie crowns no one); that
            // guest's biggest giver becomes the room's guardian angel.
            Room r = owned(c);
            if (!"5".equals(r.type) || !r.angel.isEmpty()) throw fail(1030);
            String top = null;
            int best = 0;
            boolean tie = false;
            for (String s : r.seats) {
                int t = s == null ? 0 : received(r, s);
                if (t > best) {
                    best = t;
                    top = s;
                    tie = false;
                } else if (t > 0 && t == best) {
                    tie = true;
                }
            }
            if (top == null || tie) throw fail(33);
            User crowned = c.st.user(top);
            User angel = c.st.user(sorted(r.ranks.get(top)).get(0).getKey());
            r.angel = angel.uid;
            c.srv.pushToRoom(r.rid, "onAngelBind", o("angelNickName", angel.nick(), "angelAvatar", angel.avatar(), "angelGender", angel.gender(),
                    "angelLevel", "1", "angelStatus", "1", "topAvatar", crowned.avatar(), "topGender", crowned.gender(),
                    "topNickName", crowned.nick(), "guardStatus", true, "uid", angel.uid, "topUid", crowned.uid));
            return o();
        });
        srv.on("chat.chatHandler.loverMatch", c -> {
            User me = c.me();
            User to = c.user(c.s("receiveUid"));
            if (!me.lover.isEmpty() || !to.lover.isEmpty()) throw fail(1044);
            loverApply(c.srv, me, to);
            return o();
        });
        srv.on("chat.chatHandler.loverBind", c -> {
            User me = c.me();
            User from = c.user(c.s("sendUid"));
            if (c.st.find(me.rec("loverApply"), "sendUid", from.uid) == null) throw fail(1043);
            if (!me.lover.isEmpty() || !from.lover.isEmpty()) throw fail(1044);
            me.lover = from.uid;
            from.lover = me.uid;
            me.rec("loverApply").removeIf(a -> Json.s(a, "sendUid").equals(from.uid));
            long end = System.currentTimeMillis() + 30 * MoneyRoutes.DAY;
            JsonObject bind = o("sendUid", from.uid, "receiveUid", me.uid, "endTime", end);
            me.rec("loverBind").add(bind);
            from.rec("loverBind").add(Json.copy(bind));
            JsonObject push = o("sendUid", from.uid, "sendNickName", from.nick(), "sendAvatar", from.avatar(), "sendGender", from.gender(),
                    "receiveUid", me.uid, "receiveNickName", me.nick(), "receiveAvatar", me.avatar(), "receiveGender", me.gender());
            Room r = c.st.rooms.get(me.rid);
            if (r != null) c.srv.pushToRoom(r.rid, "onLoveBind", push);
            else c.srv.pushAll(java.util.Arrays.asList(me.uid, from.uid), "onLoveBind", push);
            return o();
        });
        srv.on("hall.hallHandler.loverDel", c -> {
            User me = c.me();
            if (me.lover.isEmpty() || !me.lover.equals(c.s("loverUid"))) throw fail(1045);
            // The one who proposed unbinds for free; the other pays 2000 diamonds.
            List<JsonObject> binds = me.rec("loverBind");
            if (binds.isEmpty() || !me.uid.equals(Json.s(binds.get(binds.size() - 1), "sendUid"))) {
                if (me.diamond < 2000) throw fail(1016);
                c.st.diamonds(me, -2000, 9);
            }
            User other = c.st.user(me.lover);
            me.lover = "";
            if (other != null) other.lover = "";
            return o();
        });

        // ------------------------------------------------------------ invitations and user lists
        srv.on("chat.chatHandler.chooseInvite", c -> {
            User me = c.me();
            Room r = room(c);
            List<String> ids = c.strs("invitedUids");
            if (ids.isEmpty()) throw fail(2);
            for (String id : ids) {
                User u = c.user(id);
                JsonObject inv = c.st.card(me);
                inv.addProperty("rid", r.rid);
                inv.addProperty("roomType", r.type);
                inv.addProperty("roomName", r.name);
                inv.addProperty("gusetUid", u.uid);
                inv.addProperty("inRoom", r.users.contains(u.uid));
                c.srv.pushToUser(u.uid, "onInviteGuest", inv);
                u.rec("roomInvite").add(o("rid", r.rid, "from", me.uid));
            }
            return o();
        });
        srv.on("hall.hallHandler.getNearby", c -> {
            User me = c.me();
            Room r = c.has("rid") ? c.st.rooms.get(c.s("rid")) : null;
            int gender = c.i("gender");
            if (gender == 1 || gender == 2) gender = 3 - gender;
            int limit = c.has("limit") ? c.i("limit") : 50;
            String loc = c.s("location");
            JsonArray list = new JsonArray();
            List<User> all = new ArrayList<>(c.st.users.values());
            all.sort(Comparator.comparing((User u) -> !loc.isEmpty() && loc.equals(Json.s(u.p, "location")) ? 0 : 1));
            for (User u : all) {
                if (u == me || u.cancelled || list.size() >= limit) continue;
                if (gender != 0 && u.gender() != gender) continue;
                if (r != null && r.users.contains(u.uid)) continue;
                if (c.has("cdAge") && !inRange(Json.i(u.p, "age"), c.s("cdAge"))) continue;
                JsonObject x = c.st.card(u);
                x.addProperty("diamond", String.valueOf(u.diamond));
                x.addProperty("speakerCount", Json.s(u.p, "speakerFree"));
                x.addProperty("createTime", System.currentTimeMillis());
                list.add(x);
            }
            return o("userList", list);
        });
        Call.Handler familiar = c -> {
            User me = c.me();
            int gender = c.route.endsWith("groupMember") ? c.i("gender") : ("10006".equals(c.s("simple")) ? 1 : "10007".equals(c.s("simple")) ? 2 : 0);
            java.util.Set<String> ids = new java.util.LinkedHashSet<>(me.friends);
            if (c.route.endsWith("groupMember")) {
                ids.clear();
                for (State.Group g : c.st.groups.values()) if (g.members.contains(me.uid)) ids.addAll(g.members);
            } else {
                ids.addAll(me.fans.keySet());
            }
            ids.remove(me.uid);
            JsonArray list = new JsonArray();
            for (String id : ids) {
                User u = c.st.user(id);
                if (u == null || (gender != 0 && u.gender() != gender)) continue;
                JsonObject x = c.st.card(u);
                x.add("avatar", Json.a(u.photos));
                x.addProperty("diamond", String.valueOf(u.diamond));
                x.addProperty("speakerCount", Json.s(u.p, "speakerFree"));
                list.add(x);
            }
            return o("userList", list);
        };
        srv.xq("room/familiar", familiar);
        srv.xq("room/groupMember", familiar);
        srv.xq("room/createCheck", c -> {
            long until = Json.l(c.me().p, "forbidUntil");
            long left = Math.max(0, until - System.currentTimeMillis());
            return o("leftTime", left, "status", left > 0 ? 1 : 0, "desc", left > 0 ? "因违规被停播" : "");
        });
    }

    // ---------------------------------------------------------------- room helpers

    static boolean isSpecial(String type) {
        return !"1".equals(type) && !"2".equals(type);
    }

    static Room room(Call c) {
        Room r = c.st.rooms.get(c.me().rid);
        if (r == null || !r.alive) throw fail(1008);
        return r;
    }

    static Room owned(Call c) {
        Room r = room(c);
        if (!r.owner.equals(c.me().uid)) throw fail(13);
        return r;
    }

    /** The fields a hall list entry (normal or special) shows of a room. */
    static JsonObject listItem(State st, Room r) {
        User owner = st.user(r.owner);
        JsonObject o = o("rid", r.rid, "roomType", r.type, "name", r.name, "chatViewId", r.rid,
                "ownerUid", owner.uid, "ownerName", owner.nick(), "ownerAvatar", owner.avatar(), "ownerGender", owner.gender(),
                "redPacket", redPackets(st, r).size(), "online", r.users.size());
        JsonArray avatars = new JsonArray();
        for (String s : r.seats) {
            User g = st.user(s);
            if (g == null) continue;
            avatars.add(g.avatar());
            if (!o.has("gusetUid")) {
                o.addProperty("gusetUid", Long.parseLong(g.uid));
                o.addProperty("guestNickName", g.nick());
                o.addProperty("guestAvatar", g.avatar());
                o.addProperty("guestAge", Json.i(g.p, "age"));
                o.addProperty("guestLocation", Json.s(g.p, "location"));
                String head = g.worn("head");
                o.addProperty("guestHeadId", head.matches("\\d+") ? Integer.parseInt(head) : 0);
            }
        }
        o.add("avatars", avatars);
        return o;
    }

    static List<State.RedPacket> redPackets(State st, Room r) {
        List<State.RedPacket> out = new ArrayList<>();
        for (State.RedPacket p : st.redPackets.values()) if (r.rid.equals(p.rid) && p.left > 0 && p.grabs.size() < p.number) out.add(p);
        return out;
    }

    private static Object enter(Call c) {
        User me = c.me();
        Room r = c.st.rooms.get(c.s("rid"));
        if (r == null || !r.alive) {
            if (r != null && r.owner.equals(me.uid)) {
                r.alive = true;
            } else {
                return o("statusCode", 1, "rid", c.s("rid"));
            }
        }
        long kicked = r.kick.getOrDefault(me.uid, 0L);
        if (kicked > System.currentTimeMillis()) return o("kickRoomTime", kicked, "rid", r.rid);
        if (!me.rid.isEmpty() && !me.rid.equals(r.rid)) leave(c.srv, me);
        boolean fresh = r.users.add(me.uid);
        me.rid = r.rid;
        if (me.uid.equals(r.owner)) {
            r.leaveUntil = 0;
            if (fresh) c.st.record(me, "host", o("rid", r.rid, "roomType", r.type));
            // A five-seat room waits for its host to start a round.
            if (r.status == 0 && ("3".equals(r.type) || "4".equals(r.type))) r.status = 1;
        }
        if (fresh) {
            JsonObject add = c.st.sender(me);
            add.addProperty("rid", r.rid);
            for (String uid : r.users) if (!uid.equals(me.uid)) c.srv.pushToUser(uid, "onAdd", add);
        }
        User owner = c.st.user(r.owner);
        JsonObject ownerInfo = c.st.card(owner);
        ownerInfo.add("rankAvatars", rankAvatars(c.st, r, owner.uid));
        State.Group og = null;
        for (State.Group g : c.st.groups.values()) if (g.owner.equals(owner.uid)) og = g;
        ownerInfo.addProperty("gid", og == null ? "" : og.gid);
        JsonArray speakers = new JsonArray();
        for (int i = 0; i < r.seats.length; i++) {
            User g = c.st.user(r.seats[i]);
            if (g == null) {
                speakers.add(JsonNull.INSTANCE);
                continue;
            }
            JsonObject s = c.st.card(g);
            s.addProperty("mute", r.mutes[i]);
            s.add("rankAvatars", rankAvatars(c.st, r, g.uid));
            speakers.add(s);
        }
        JsonArray users = new JsonArray();
        for (String uid : r.users) users.add(c.st.sender(c.st.user(uid)));
        JsonArray records = new JsonArray();
        for (JsonObject m : r.records.subList(Math.max(0, r.records.size() - 20), r.records.size())) {
            if (m.has("uid")) records.add(m);
        }
        JsonObject packets = new JsonObject();
        for (State.RedPacket p : redPackets(c.st, r)) {
            User s = c.st.user(p.uid);
            int age = (int) ((System.currentTimeMillis() - p.time) / 1000);
            packets.add(String.valueOf(p.id), o("uid", s.uid, "nickName", s.nick(), "avatar", s.avatar(), "gender", s.gender(),
                    "time", p.time, "snatchTime", 60, "surplusTime", Math.max(0, 10 - age)));
        }
        long leave = Math.max(0, r.leaveUntil - System.currentTimeMillis()) / 1000;
        JsonArray wish = EventRoutes.wishView(c.st, r);
        String bgWorn = Json.s(owner.effect("bg"), "wear" + r.type);
        return o("rid", r.rid, "roomType", r.type, "name", r.name, "bg", bgWorn.isEmpty() ? owner.worn("bg") : bgWorn,
                "remind", "", "ownerInfo", ownerInfo, "speaker", speakers, "users", users, "records", records,
                "redPacket", packets, "forbidTime", r.forbid.getOrDefault(me.uid, 0L), "kickRoomTime", 0,
                "askForLeaveTime", leave > 0 ? 10 : 0, "askForLeaveSurplusTime", leave, "activeCheckTime", 60,
                "multiGiftId", "", "multiImg", "", "loverDiamond", "0", "status", r.status, "chooseTime", 60,
                "heartScores", heartScores(r), "angelStauts", angelStatus(r), "angelInfos", angelInfos(c.st, r),
                "angelSends", new JsonArray(), "chestInfo", c.st.chest.isEmpty() ? new JsonObject() : EventRoutes.chest(c), "isWishList", wish.size() > 0 || me.uid.equals(r.owner), "wishListInfo", wish,
                "statusCode", 0);
    }

    /** In an angel room: "2" while the host may still crown a guest, "1" once crowned. */
    static String angelStatus(Room r) {
        return !"5".equals(r.type) ? "0" : r.angel.isEmpty() ? "2" : "1";
    }

    /** Per seated guest: what the guest received in gifts here and from whom the most. */
    static JsonObject angelInfos(State st, Room r) {
        JsonObject o = new JsonObject();
        for (String s : r.seats) {
            User g = st.user(s);
            if (g == null || received(r, s) == 0) continue;
            o.add(s, o("topUid", sorted(r.ranks.get(s)).get(0).getKey(), "nickName", g.nick(), "avatar", g.avatar(),
                    "gender", g.gender(), "totalAmount", received(r, s)));
        }
        return o;
    }

    static int received(Room r, String uid) {
        int total = 0;
        for (int v : r.ranks.getOrDefault(uid, new java.util.HashMap<>()).values()) total += v;
        return total;
    }

    private static JsonObject heartScores(Room r) {
        JsonObject s = new JsonObject();
        for (String to : r.hearts.values()) s.addProperty(to, Json.i(s, to) + 1);
        return s;
    }

    /** Avatars of the three biggest givers to a user in this room. */
    static JsonArray rankAvatars(State st, Room r, String uid) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : sorted(r.ranks.getOrDefault(uid, new java.util.HashMap<>()))) {
            if (a.size() < 3) a.add(st.user(e.getKey()).avatar());
        }
        return a;
    }

    static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> m) {
        List<Map.Entry<String, Integer>> l = new ArrayList<>(m.entrySet());
        l.sort((a, b) -> b.getValue() - a.getValue());
        return l;
    }

    /** Takes a user out of his room: frees his seat, tells the room; an owner leaving closes it. */
    static void leave(StandInServer srv, User u) {
        State st = srv.state();
        Room r = st.rooms.get(u.rid);
        u.rid = "";
        if (r == null) return;
        int seat = r.seatOf(u.uid);
        if (seat >= 0) unseat(srv, r, seat);
        r.applies.remove(u.uid);
        if (!r.users.remove(u.uid)) return;
        if (u.uid.equals(r.owner)) {
            JsonArray ranks = new JsonArray();
            for (Map.Entry<String, Integer> e : sorted(r.ranks.getOrDefault(r.owner, new java.util.HashMap<>()))) {
                ranks.add(o("uid", e.getKey(), "score", e.getValue()));
            }
            for (int i = 0; i < r.seats.length; i++) if (r.seats[i] != null) unseat(srv, r, i);
            srv.pushToRoom(r.rid, "onRoomDestroy", o("rid", r.rid, "ranks", ranks));
            for (String uid : new ArrayList<>(r.users)) {
                User x = st.user(uid);
                if (x != null) x.rid = "";
            }
            r.users.clear();
            r.alive = false;
            r.status = 0;
            r.hearts.clear();
        } else {
            srv.pushToRoom(r.rid, "onLeave", o("uid", u.uid, "reason", "leave"));
        }
    }

    /** A proposal to become a couple, kept for the receiver and pushed to him. */
    static void loverApply(StandInServer srv, User me, User to) {
        to.rec("loverApply").removeIf(a -> Json.s(a, "sendUid").equals(me.uid));
        to.rec("loverApply").add(o("sendUid", me.uid, "receiveUid", to.uid, "fromId", me.uid, "nickName", me.nick(),
                "avatar", me.avatar(), "gender", me.gender(), "selected", false));
        srv.pushToUser(to.uid, "onLoveApply", o("uid", me.uid, "nickName", me.nick(), "avatar", me.avatar(), "gender", me.gender()));
    }

    static void seat(StandInServer srv, Room r, int index, User u) {
        State st = srv.state();
        r.seats[index] = u.uid;
        r.mutes[index] = false;
        r.applies.remove(u.uid);
        JsonObject user = st.card(u);
        user.addProperty("cdAge", Json.s(u.p, "cdAge"));
        user.add("rankAvatars", rankAvatars(st, r, u.uid));
        srv.pushToRoom(r.rid, "onSpeakerApplyDel", apply(st, u));
        srv.pushToRoom(r.rid, "onSpeaker", o("index", index, "user", user, "rid", r.rid));
        int count = 0;
        for (String s : r.seats) if (s != null) count++;
        srv.pushToRoom(r.rid, "onUpdate", o("speakerCount", String.valueOf(count + 1), "matchmaker", r.owner));
        st.record(u, "seat", o("rid", r.rid, "index", index, "owner", r.owner));
    }

    static void unseat(StandInServer srv, Room r, int index) {
        String uid = r.seats[index];
        if (uid == null) return;
        r.seats[index] = null;
        r.mutes[index] = false;
        r.hearts.remove(uid);
        srv.pushToRoom(r.rid, "onUnspeakerOne", o("index", index, "uid", uid));
    }

    static JsonObject apply(State st, User u) {
        JsonObject a = st.card(u);
        a.addProperty("diamond", String.valueOf(u.diamond));
        a.addProperty("speakerApply", true);
        return a;
    }

    private static Object srvApply(Call c) {
        User me = c.me();
        Room r = room(c);
        if (!r.applies.contains(me.uid)) r.applies.add(me.uid);
        c.srv.pushToRoom(r.rid, "onSpeakerApply", apply(c.st, me));
        return o();
    }

    static boolean inRange(int age, String range) {
        String[] p = range.split("[-~]");
        try {
            if (p.length == 2) return age >= Integer.parseInt(p[0].trim()) && age <= Integer.parseInt(p[1].replaceAll("\\D", ""));
        } catch (NumberFormatException ignored) {
            return true;
        }
        return true;
    }

    // ---------------------------------------------------------------- gifts

    private static Object sendGift(Call c) {
        User me = c.me();
        JsonObject gift = c.st.gift(c.s("giftId"));
        if (gift == null) throw fail(51);
        int amount = Math.max(1, c.i("giftAmount"));
        State.Group group = "group".equals(c.s("type")) ? SocialRoutes.group(c) : null;
        boolean fromBag = c.i("giftItem") == 1;
        int cost = Json.i(gift, "diamond") * amount;
        String gid = c.s("giftId");
        Room r = c.st.rooms.get(me.rid);
        String to = c.s("receiverId");
        if (to.isEmpty() && r != null) to = r.owner;
        User recv = c.user(to);
        if (recv == me) throw fail(2);
        if (fromBag) {
            int have = me.items.getOrDefault(gid, 0);
            if (have < amount) throw fail(1050);
            if (have == amount) me.items.remove(gid);
            else me.items.put(gid, have - amount);
        } else {
            if (me.diamond < cost) throw fail(1016);
            c.st.diamonds(me, -cost, 3);
        }
        c.st.money(recv, cost * FEN_PER_DIAMOND, 1, me.uid);
        long now = System.currentTimeMillis();
        JsonObject g = o("giftId", Integer.parseInt(gid), "giftAmount", amount, "giftName", Json.s(gift, "name"),
                "giftIcon", Json.s(gift, "img"), "costAmount", String.valueOf(cost), "time", now);
        c.st.record(me, "giftOut", o("giftId", gid, "giftAmount", amount, "to", recv.uid, "cost", cost));
        c.st.record(recv, "giftIn", o("giftId", gid, "giftAmount", amount, "from", me.uid, "cost", cost));
        recv.fans.merge(me.uid, cost, Integer::sum);
        String type = c.s("type");
        if (!"group".equals(type)) SocialRoutes.friendApply(c, me, recv, gid);
        if ("group".equals(type)) {
            SocialRoutes.groupGift(c, group, recv, g);
        } else if (r != null && r.users.contains(recv.uid) && (type.isEmpty() || "room".equals(type))) {
            if (Json.s(gift, "icon").contains("_ql") && me.lover.isEmpty() && recv.lover.isEmpty()) loverApply(c.srv, me, recv);
            r.ranks.computeIfAbsent(recv.uid, k -> new java.util.HashMap<>()).merge(me.uid, cost, Integer::sum);
            JsonObject push = c.st.sender(me);
            Json.merge(push, g);
            push.addProperty("rid", r.rid);
            push.addProperty("receiverId", recv.uid);
            push.addProperty("receiverName", recv.nick());
            push.addProperty("receiverAvatar", recv.avatar());
            push.addProperty("receiverGender", recv.gender());
            r.records.add(push);
            c.srv.pushToRoom(r.rid, "onGift", push);
            EventRoutes.card(c, me);
            if (cost >= 520) {
                c.srv.pushAll(EventRoutes.onlineUids(c), "onWorld", o("type", "gift", "uid", me.uid, "nickName", me.nick(),
                        "avatar", me.avatar(), "gender", me.gender(), "sendAvatar", me.avatar(), "receiverAvatar", recv.avatar(),
                        "receiverGander", recv.gender(), "content", me.nick() + "送给" + recv.nick() + Json.s(gift, "name") + "x" + amount,
                        "rid", r.rid, "roomType", r.type, "roomName", r.name, "diamond", cost, "time", now));
            }
            c.srv.pushToRoom(r.rid, "onRoomTopAvatar", o("type", "rank", "avatars", rankAvatars(c.st, r, r.owner),
                    "angelStauts", angelStatus(r), "angelInfos", angelInfos(c.st, r)));
        } else {
            JsonObject m = Json.copy(g);
            m.addProperty("type", "gift");
            m.addProperty("content", "[礼物]" + Json.s(gift, "name"));
            m.addProperty("currencyType", "diamond");
            SocialRoutes.deliverPrivate(c, me, recv, m);
        }
        return o("time", now, "diamond", me.diamond, "bags", me.items);
    }
}
