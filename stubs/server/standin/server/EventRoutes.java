/*
 * Stand-in for the app's server, which can't be had (test code only): room extras and events.
 * Red packets and red-packet rain, the world chest, golden egg and lucky wheel, wish lists,
 * online rewards, room tasks and ratings, share details, and the event pages (cards, bless
 * lamps, tree, pumpkin, Children's Day, anniversary, claw machine, star leaders).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.server.State.RedPacket;
import standin.server.State.Room;
import standin.server.State.User;

import static standin.server.Call.done;
import static standin.server.Call.fail;
import static standin.server.Json.o;

final class EventRoutes {
    private EventRoutes() {
    }

    static final long DAY = MoneyRoutes.DAY;
    /** Tree level thresholds. */
    static final int[] TREE = {100, 300, 600, 1000};

    static void register(StandInServer srv) {
        // ------------------------------------------------------------ red packets
        srv.on("hall.hallHandler.sendRedPacket", c -> {
            User me = c.me();
            Room r = RoomRoutes.room(c);
            int diamond = c.i("diamond"), number = c.i("number");
            if (number < 1 || diamond < number) throw fail(2);
            if (me.diamond < diamond) throw fail(1016);
            c.st.diamonds(me, -diamond, 22);
            RedPacket p = new RedPacket(c.st.redPackets.size() + 1, me.uid, r.rid, diamond, number);
            c.st.redPackets.put(p.id, p);
            c.st.record(me, "redSend", o("redPacketId", p.id));
            c.srv.pushToRoom(r.rid, "onRedPacket", o("redPacketId", p.id, "uid", me.uid, "nickName", me.nick(), "avatar", me.avatar(),
                    "gender", me.gender(), "age", Json.i(me.p, "age"), "time", p.time, "content", "", "diamond", diamond,
                    "surplusTime", 10, "snatchTime", 60, "rid", r.rid, "roomType", r.type, "type", c.i("type")));
            if (diamond >= 100) {
                c.srv.pushAll(onlineUids(c), "onWorld", o("type", "redPacket", "uid", me.uid, "nickName", me.nick(), "avatar", me.avatar(),
                        "gender", me.gender(), "content", me.nick() + "发了" + diamond + "爱心红包", "rid", r.rid, "roomType", r.type,
                        "roomName", r.name, "diamond", diamond, "redPacketId", p.id, "snatchTime", 60, "surplusTime", 10, "time", p.time));
            }
            return o("diamond", me.diamond, "redPacketId", p.id);
        });
        srv.on("hall.hallHandler.getRedPacket", c -> {
            User me = c.me();
            RedPacket p = c.st.redPackets.get(c.i("redPacketId"));
            if (p == null) throw fail(1076);
            if (p.grabs.containsKey(me.uid)) throw fail(1077);
            JsonObject info = o("userNickName", c.st.user(p.uid).nick(), "getNum", p.grabs.size(), "number", p.number, "diamond", p.diamond);
            if (p.left <= 0 || p.grabs.size() >= p.number) return o("status", "1", "diamond", 0, "redPacketInfo", info, "curTime", System.currentTimeMillis());
            int remainingPeople = p.number - p.grabs.size();
            int got = remainingPeople == 1 ? p.left : 1 + c.st.random.nextInt(Math.max(1, 2 * p.left / remainingPeople - 1));
            got = Math.min(got, p.left - (remainingPeople - 1));
            p.left -= got;
            p.grabs.put(me.uid, got);
            c.st.diamonds(me, got, 20);
            c.st.record(me, "redGet", o("redPacketId", p.id, "diamond", got));
            info.addProperty("getNum", p.grabs.size());
            return o("status", "0", "diamond", got, "redPacketInfo", info, "redPacketRecordInfo", grabs(c, p), "curTime", System.currentTimeMillis());
        });
        srv.xq("record/getRedPacketInfoById", c -> {
            RedPacket p = c.st.redPackets.get(c.i("redPacketId"));
            if (p == null) throw fail(52);
            return o("recordList", grabs(c, p), "redPacketInfo", o("number", p.number, "diamond", p.diamond));
        });
        srv.xq("record/sendRedPacket", c -> packets(c, "redSend"));
        srv.xq("record/getRedPacket", c -> packets(c, "redGet"));
        srv.on("hall.hallHandler.redPacketRain", c -> {
            User me = c.me();
            Room r = RoomRoutes.room(c);
            String key = "rain" + r.rid + (System.currentTimeMillis() / 600_000L);
            if (!me.done.add(key)) throw fail(1077);
            // Cash (fen) for the packets caught: 10 for a small ("1"), 20 for a middle ("2"), 30 for a big ("3") one.
            int money = 10 * c.i("1") + 20 * c.i("2") + 30 * c.i("3");
            if (money <= 0) throw fail(2);
            c.st.money(me, money, 9, "");
            return o("money", money, "cardId", 0, "diamond", me.diamond, "rewardAmount", money);
        });

        // ------------------------------------------------------------ chest, egg, lucky wheel
        srv.on("chat.chatHandler.chestInfo", c -> chest(c));
        srv.on("hall.hallHandler.hitChest", c -> {
            User me = c.me();
            int cost = c.i("hitType") == 1 ? 2 : 20;
            if (me.diamond < cost) throw fail(1016);
            c.st.diamonds(me, -cost, 18);
            c.st.chest.merge(me.uid, cost, Integer::sum);
            JsonObject info = chest(c);
            c.srv.pushAll(onlineUids(c), "onChestHit", o("status", Json.i(info, "status"), "countTime", Json.i(info, "countTime"),
                    "bigReward", Json.s(info, "rewardContent"), "ranks", info.get("ranks")));
            return info;
        });
        srv.on("hall.hallHandler.rewardChest", c -> {
            User me = c.me();
            Integer hit = c.st.chest.get(me.uid);
            if (hit == null) throw fail(1072);
            if (!me.done.add("chest" + c.st.chestRound)) throw fail(1073);
            int reward = hit / 2 + 10;
            c.st.diamonds(me, reward, 18);
            JsonObject out = o("1", reward, "diamond", me.diamond, "rewardAmount", reward, "rewardContent", "爱心x" + reward);
            out.add("enter", Json.copy(me.effect("enter")));
            out.add("head", Json.copy(me.effect("head")));
            return out;
        });
        // The egg costs the amount the app sends (20 or 100); no prize (rewardId 0) only adds luck.
        srv.on("hall.hallHandler.hitEgg", c -> luck(c, c.i("amount"), "egg", 0));
        // The lucky wheel costs 50; rewardId 4 is the luck fragment.
        srv.on("hall.hallHandler.slot", c -> luck(c, 50, "slot", 4));
        srv.xq("record/slot", c -> {
            JsonArray out = new JsonArray();
            for (User u : c.st.users.values()) for (JsonObject r : u.rec("slot")) out.add(withUser(u, r));
            return o("records", out, "phoneInfos", new JsonObject());
        });
        srv.xq("record/slotOwn", c -> own(c, "slot"));

        // ------------------------------------------------------------ wish list
        srv.xq("room/getWishList", c -> {
            Room r = c.st.rooms.get(c.s("uid").isEmpty() ? c.me().uid : c.s("uid"));
            // The list dialog always shows the three wish slots (rankId 0-2); an unset one has giftId 0.
            JsonArray set = r == null ? new JsonArray() : wishView(c.st, r);
            JsonArray slots = new JsonArray();
            for (int k = 0; k < 3; k++) {
                JsonObject slot = o("id", k, "giftId", 0, "total", 10, "progress", 0, "userInfo", new JsonArray());
                for (com.google.gson.JsonElement w : set) if (Json.i(w.getAsJsonObject(), "id") == k) slot = w.getAsJsonObject();
                slots.add(slot);
            }
            return o("res", slots);
        });
        srv.on("hall.hallHandler.addWishList", c -> {
            Room r = c.st.rooms.get(c.s("rid").isEmpty() ? c.me().uid : c.s("rid"));
            if (r == null || !r.owner.equals(c.me().uid)) throw fail(13);
            if (c.st.gift(c.s("giftId")) == null) throw fail(51);
            if (c.i("rankId") < 0 || c.i("rankId") > 2) throw fail(2);
            r.wish.removeIf(w -> Json.i(w, "id") == c.i("rankId"));
            r.wish.add(o("id", c.i("rankId"), "giftId", c.i("giftId"), "total", 10, "since", System.currentTimeMillis()));
            JsonArray view = wishView(c.st, r);
            c.srv.pushToRoom(r.rid, "onWishList", o("wishList", view));
            return o("res", view, "status", "200");
        });

        // ------------------------------------------------------------ online rewards, tasks, ratings, records
        srv.on("chat.chatHandler.onlineInfo", c -> online(c));
        srv.on("hall.hallHandler.onlineReward", c -> {
            User me = c.me();
            JsonObject info = online(c);
            if (Json.b(info, "reward")) throw fail(1020);
            if (Json.i(info, "onlineTime") < Json.i(info, "realTime") || Json.i(info, "income") <= 0
                    || info.getAsJsonArray("freezes").size() > 0) throw fail(1028);
            me.done.add(onlineKey());
            c.st.money(me, ONLINE_REWARD, 13, c.s("ownerUid"));
            return o("money", me.money);
        });
        srv.on("chat.chatHandler.onlineRewardUnfreeze", c -> {
            User me = c.me();
            JsonObject freeze = c.st.find(me.rec("freeze"), "date", c.s("date"));
            if (freeze == null || Json.b(freeze, "unfrozen")) throw fail(1020);
            if (Json.i(freeze, "condition1") <= 0 && Json.i(freeze, "condition2") < 3) throw fail(1028);
            freeze.addProperty("unfrozen", true);
            c.st.money(me, ONLINE_REWARD, 13, "");
            return o("date", c.s("date"), "money", me.money);
        });
        srv.xq("matchmaker/task", c -> {
            User me = c.me();
            // The hosting task runs 7 days from the first hosted room: diamonds received against the target.
            long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % DAY;
            long start = me.rec("host").isEmpty() ? System.currentTimeMillis() : Json.l(me.rec("host").get(0), "time");
            int today = 0, online = 0, received = 0;
            for (JsonObject r : me.rec("money")) {
                if (Json.l(r, "time") >= dayStart && Json.i(r, "amount") > 0) today += Json.i(r, "amount");
                if (Json.i(r, "type") == 13) online += Json.i(r, "amount");
            }
            for (JsonObject r : me.rec("giftIn")) if (Json.l(r, "time") >= start) received += Json.i(r, "cost");
            return o("startTime", start, "endTime", start + 7 * DAY, "hostTime", me.rec("host").size() * 60, "todayIncome", today,
                    "totalIncome", received, "onlineIncome", online / 100, "totalTarget", 1000);
        });
        srv.xq("matchmaker/satisfy", c -> {
            User mm = c.user(c.s("matchmaker"));
            c.st.record(mm, "satisfy", o("type", c.i("type"), "from", c.me().uid));
            return done();
        });
        srv.xq("record/miai", c -> {
            User me = c.me();
            List<JsonObject> all = new ArrayList<>();
            for (User u : c.st.users.values()) {
                for (JsonObject s : u.rec("seat")) {
                    User owner = c.st.user(Json.s(s, "owner"));
                    if (owner == null || (owner != me && u != me)) continue;
                    all.add(o("ownerUid", owner.uid, "ownerNickName", owner.nick(), "ownerAvatar", owner.avatar(), "ownerGender", owner.gender(),
                            "miaiUid", u.uid, "miaiNickName", u.nick(), "miaiAvatar", u.avatar(), "miaiGender", u.gender(),
                            "miaiAge", Json.i(u.p, "age"), "miaiLocation", Json.s(u.p, "location"), "createTime", Json.l(s, "time")));
                }
            }
            return o("records", Call.page(all, c.i("index")));
        });
        srv.xq("share/detail", c -> {
            User me = c.me();
            Room r = c.st.rooms.get(me.rid);
            String name = r == null ? me.nick() : r.name;
            return o("shareId", me.uid, "shareContent", name + "邀请你来相亲", "shareImg", me.avatar(), "bgImg", "",
                    "content1", name, "content2", r == null ? "" : r.rid, "content3", "", "posterBgImg", "");
        });
        Call.Handler activityReward = c -> {
            User me = c.me();
            String key = "activity" + c.s("activityName") + c.s("month") + c.s("type") + c.route;
            int rank = 1;
            for (User u : c.st.users.values()) if (u.money > me.money) rank++;
            if (!me.done.add(key)) throw fail(1020);
            int diamond = Math.max(10, 100 / rank);
            c.st.diamonds(me, diamond, 11);
            return o("rank", rank, "diamond", diamond, "money", 0);
        };
        srv.on("hall.hallHandler.getActivityReward", activityReward);
        srv.on("hall.hallHandler.getActivityRankReward", activityReward);
        srv.on("hall.hallHandler.getChildrenDayReward", activityReward);

        // ------------------------------------------------------------ cards
        srv.xq("record/cardInfo", c -> {
            User me = c.me();
            JsonObject cards = me.effect("cards");
            boolean merge = me.done.contains("cardMerged");
            int money = 0;
            for (JsonObject r : me.rec("money")) if (Json.i(r, "type") == 14) money += Json.i(r, "amount");
            return o("status", 1, "money", money, "multi", 1, "time", "", "desc", "", "cardUrl", "", "openDesc", new JsonArray(),
                    "cardInfos", Json.copy(cards), "merge", merge);
        });
        srv.on("hall.hallHandler.cardMerge", c -> {
            // Merging cards 1..type (2, 4 or all 6) gives an avatar frame (result 4-6), a VIP card
            // (2: 30 days, 3: 7 days) or the god-of-wealth card (1).
            User me = c.me();
            int type = c.i("type");
            if (type != 2 && type != 4 && type != 6) throw fail(2);
            JsonObject cards = me.effect("cards");
            for (int i = 1; i <= type; i++) if (Json.i(cards, String.valueOf(i)) < 1) throw fail(101);
            if (type == 6 && !me.done.add("cardMerged")) throw fail(1020);
            for (int i = 1; i <= type; i++) cards.addProperty(String.valueOf(i), Json.i(cards, String.valueOf(i)) - 1);
            int result = type == 6 ? 1 : type == 4 ? 2 + c.st.random.nextInt(2) : 4 + c.st.random.nextInt(3);
            if (result == 2 || result == 3) {
                me.vipEnd = Math.max(me.vipEnd, System.currentTimeMillis()) + (result == 2 ? 30 : 7) * DAY;
                me.x.addProperty("vipKind", result == 2 ? "vip30" : "vip7");
            }
            c.st.record(me, "cardMerge", o("type", type, "result", result));
            return o("result", result, "cardInfos", Json.copy(cards));
        });

        // ------------------------------------------------------------ bless lamps
        srv.xq("record/blessInfo", c -> {
            User me = c.me();
            JsonObject bless = new JsonObject();
            for (JsonObject r : me.rec("bless")) bless.addProperty(Json.s(r, "type"), true);
            String base = c.srv.baseUrl() + "page/";
            return o("end", false, "blessNum", me.rec("bless").size(), "lightUrl", base + "light", "prayUrl", base + "pray",
                    "bless", bless, "inviteCount", MoneyRoutes.invited(c, me).size());
        });
        srv.on("hall.hallHandler.bless", c -> {
            User me = c.me();
            int diamond = c.i("diamond");
            if (c.s("type").isEmpty() || (diamond != 1999 && diamond != 999 && diamond != 99 && diamond != 0)) throw fail(2);
            if (diamond == 0 && MoneyRoutes.invited(c, me).size() < 3) throw fail(101);
            if (me.diamond < diamond) throw fail(1016);
            c.st.diamonds(me, -diamond, 10);
            c.st.record(me, "bless", o("type", c.s("type"), "diamond", diamond));
            return o("diamond", me.diamond, "name", me.nick(), "content", "祈福" + c.s("type"), "inviteCount", MoneyRoutes.invited(c, me).size());
        });

        // ------------------------------------------------------------ tree
        srv.xq("activity/treeInfo", c -> {
            User u = c.user(c.s("uid").isEmpty() ? c.me().uid : c.s("uid"));
            return o("energy", Json.i(u.x, "treeEnergy"), "energys", TREE, "water", free(u, "water"), "fertilize", free(u, "fertilize"),
                    "url", c.srv.baseUrl() + "page/treeRank");
        });
        srv.xq("activity/treeTrend", c -> {
            User me = c.me();
            long before = c.l("time") <= 0 ? Long.MAX_VALUE : c.l("time");
            JsonArray out = new JsonArray();
            for (JsonObject r : Call.page(me.rec("tree"), 1)) if (Json.l(r, "time") < before) out.add(withUser(c.st.user(Json.s(r, "by")), r));
            return out;
        });
        srv.on("hall.hallHandler.plantTree", c -> {
            User me = c.me();
            User target = c.has("assistedUid") ? c.user(c.s("assistedUid")) : me;
            String kind = c.i("type") == 2 ? "fertilize" : "water";
            if (c.i("cost") == 1) {
                if (free(me, kind) <= 0) throw fail(1056);
                c.st.record(me, "treeUse", o("kind", kind));
            } else {
                int price = "water".equals(kind) ? 26 : 35;
                if (me.diamond < price) throw fail(1016);
                c.st.diamonds(me, -price, 14);
            }
            int energy = "water".equals(kind) ? 10 : 15;
            target.x.addProperty("treeEnergy", Json.i(target.x, "treeEnergy") + energy);
            // Helping a friend also grows one's own tree by half.
            int own = target == me ? energy : energy / 2;
            if (target != me) me.x.addProperty("treeEnergy", Json.i(me.x, "treeEnergy") + own);
            c.st.record(target, "tree", o("by", me.uid, "type", c.i("type"), "name", kind, "rewardAmount", energy));
            return o("energy", own, "assistEnergy", target == me ? 0 : energy, "diamond", me.diamond);
        });

        // ------------------------------------------------------------ pumpkin, children's day, anniversary, claw machine
        srv.xq("record/hitpumpkin", c -> {
            JsonArray out = new JsonArray();
            for (User u : c.st.users.values()) for (JsonObject r : u.rec("pumpkin")) out.add(o("nickName", u.nick(), "uid", u.uid, "rewardId", Json.i(r, "rewardId"), "rewardAmount", Json.i(r, "rewardAmount"), "time", Json.l(r, "time")));
            return o("activityConfig", o("id", 1, "type", "pumpkin", "icon", "", "startTime", "2020-01-01 00:00:00", "endTime", "2099-12-31 23:59:59"), "records", out);
        });
        srv.xq("record/pumpkinReward", c -> o("records", Call.page(c.me().rec("pumpkin"), c.i("index"))));
        srv.on("hall.hallHandler.hitPumpkin", c -> {
            User me = c.me();
            int stake = c.i("amount");
            if (stake != 30 && stake != 100) throw fail(2);
            if (me.diamond < stake) throw fail(1016);
            c.st.diamonds(me, -stake, 19);
            boolean hit = c.st.random.nextInt(3) == 0;
            if (hit) c.st.diamonds(me, 3 * stake, 19);
            c.st.record(me, "pumpkin", o("rewardId", hit ? 1 : 0, "rewardAmount", hit ? 3 * stake : 0, "amount", stake));
            return o("rewardId", hit ? 1 : 0, "rewardAmount", hit ? 3 * stake : 0, "diamond", me.diamond);
        });
        srv.xq("activity/childrenDay", c -> {
            User me = c.me();
            int sent = 0, got = 0;
            for (JsonObject r : me.rec("giftOut")) sent += Json.i(r, "giftAmount");
            for (JsonObject r : me.rec("giftIn")) got += Json.i(r, "giftAmount");
            for (JsonObject r : me.rec("children")) {
                if ("send".equals(Json.s(r, "kind"))) sent -= Json.i(r, "count");
                else got -= Json.i(r, "count");
            }
            long start = System.currentTimeMillis() - DAY;
            return o("startTime", start, "endTime", start + 30 * DAY, "sendCount", sent, "receiveCount", got,
                    "exchange", o("send", childrenItems(), "receive", childrenItems()));
        });
        srv.on("hall.hallHandler.childrenDay", c -> {
            User me = c.me();
            String kind = "receive".equals(c.s("type")) ? "receive" : "send";
            JsonObject item = childrenItems().get(Math.max(0, Math.min(2, c.i("index")))).getAsJsonObject();
            int have = 0;
            for (JsonObject r : me.rec("send".equals(kind) ? "giftOut" : "giftIn")) have += Json.i(r, "giftAmount");
            for (JsonObject r : me.rec("children")) if (kind.equals(Json.s(r, "kind"))) have -= Json.i(r, "count");
            if (have < Json.i(item, "count")) throw fail(101);
            c.st.record(me, "children", o("kind", kind, "count", Json.i(item, "count")));
            if (c.i("index") == 0) {
                JsonObject head = me.effect("head");
                head.addProperty("3", Math.max(System.currentTimeMillis(), Json.l(head, "3")) + 7 * DAY);
            } else {
                c.st.diamonds(me, Json.i(item, "amount"), 15);
            }
            return o("diamond", me.diamond, "head", Json.copy(me.effect("head")));
        });
        srv.xq("activity/oneYearInfo", c -> {
            User me = c.me();
            JsonObject items = Json.copy(me.effect("balls"));
            JsonArray avatars = new JsonArray();
            for (User u : MoneyRoutes.invited(c, me)) avatars.add(u.avatar());
            long start = System.currentTimeMillis() - DAY;
            return o("startTime", start, "endTime", start + 30 * DAY, "inviteCount", avatars.size(), "leftCount", oneYearLeft(c, me),
                    "avatars", avatars, "items", items, "rewards", new JsonArray(), "shareId", me.uid, "shareImg", me.avatar(),
                    "shareContent", me.nick() + "邀请你一起庆周年");
        });
        srv.xq("activity/oneYearRecord", c -> own(c, "oneYear"));
        srv.on("hall.hallHandler.oneYearSlot", c -> {
            User me = c.me();
            if (oneYearLeft(c, me) <= 0) throw fail(1056);
            // rewardId 2-5: one ball of that number; 6-11: hearts (ONE_YEAR_HEARTS).
            int id = 2 + c.st.random.nextInt(10);
            int amount = 1;
            if (id <= 5) {
                JsonObject balls = me.effect("balls");
                balls.addProperty(String.valueOf(id), Json.i(balls, String.valueOf(id)) + 1);
            } else {
                amount = ONE_YEAR_HEARTS[id - 6];
                c.st.diamonds(me, amount, 17);
            }
            c.st.record(me, "oneYear", o("rewardId", id, "rewardAmount", amount, "giftId", id));
            return o("rewardId", id, "rewardAmount", amount, "giftId", id, "leftCount", oneYearLeft(c, me));
        });
        srv.on("hall.hallHandler.oneYearExchange", c -> {
            User me = c.me();
            int id = c.i("id");
            if (id != 1 && id != 2) throw fail(2);
            JsonObject balls = me.effect("balls");
            int from = id == 1 ? 4 : 2;
            for (int b = from; b <= 5; b++) if (Json.i(balls, String.valueOf(b)) < 1) throw fail(101);
            for (int b = from; b <= 5; b++) balls.addProperty(String.valueOf(b), Json.i(balls, String.valueOf(b)) - 1);
            int diamond = id == 1 ? 52 : 131;
            c.st.record(me, "oneYearExchange", o("id", id, "diamond", diamond));
            c.st.diamonds(me, diamond, 17);
            return o("diamond", diamond, "rewardId", id, "rewardAmount", diamond);
        });
        srv.xq("record/catchDollrecord", c -> {
            JsonArray out = new JsonArray();
            for (User u : c.st.users.values()) for (JsonObject r : u.rec("doll")) out.add(withUser(u, r));
            return done("recordList", out);
        });
        srv.xq("record/myCatchDollrecord", c -> done("recordList", Call.page(c.me().rec("doll"), c.i("index"))));
        srv.on("hall.hallHandler.catchDoll", c -> {
            User me = c.me();
            int times = Math.max(1, c.i("times"));
            int cost = Math.max(1, c.i("amount")) * times;
            if (me.diamond < cost) throw fail(1016);
            c.st.diamonds(me, -cost, 28);
            JsonArray got = new JsonArray();
            for (int i = 0; i < times; i++) {
                JsonObject g = c.st.gifts.get(c.st.random.nextInt(7));
                // Every doll is a platform gift into the backpack (rewardId 3 in the app's prize kinds).
                me.items.merge(Json.s(g, "id"), 1, Integer::sum);
                c.st.record(me, "doll", o("rewardId", 3, "giftId", Json.i(g, "id"), "name", Json.s(g, "name"), "rewardAmount", 1));
                got.add(o("rewardId", 3, "name", Json.s(g, "name"), "img", Json.s(g, "img"), "popupPic", "",
                        "count", 1, "diamond", Json.i(g, "diamond"), "money", 0));
            }
            return o("diamond", 0, "bags", Json.tree(me.items), "enter", Json.copy(me.effect("enter")), "giftRecordTotal", got);
        });

        // ------------------------------------------------------------ star leaders
        srv.xq("record/starLeader", c -> {
            // A leader's score is what the users he invited paid (fen).
            JsonArray out = new JsonArray();
            List<User> all = new ArrayList<>(c.st.users.values());
            all.sort((a, b) -> teamCharge(c, b) - teamCharge(c, a));
            for (User u : all) {
                int score = teamCharge(c, u);
                if (score > 0) out.add(o("uid", Integer.parseInt(u.uid), "nickName", u.nick(), "avatar", u.avatar(), "gender", u.gender(), "score", score));
            }
            return o("scoreMe", teamCharge(c, c.me()), "records", out);
        });
        srv.xq("record/myStarLeaderReward", c -> {
            User me = c.me();
            JsonArray list = new JsonArray();
            int total = 0, charge = 0;
            for (User u : MoneyRoutes.invited(c, me)) {
                int paid = 0;
                for (State.Order o : c.st.orders.values()) if (o.uid.equals(u.uid) && o.paid) paid += o.price;
                charge += paid / 10;
                list.add(o("uid", u.uid, "matchmaker", u.role, "nickName", u.nick(), "avatar", u.avatar(), "gender", u.gender(),
                        "chargeMoney", paid, "giftMoney", 0, "totalReward", paid / 10));
                total += paid / 10;
            }
            return o("rewardInfo", o("uid", me.uid, "inviteCount", list.size(), "totalReward", total, "chargeMoneyRewardTotal", charge,
                    "giftMoneyRewardTotal", 0, "recordList", list));
        });
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray grabs(Call c, RedPacket p) {
        JsonArray out = new JsonArray();
        int best = 0;
        for (int v : p.grabs.values()) best = Math.max(best, v);
        for (Map.Entry<String, Integer> e : p.grabs.entrySet()) {
            User u = c.st.user(e.getKey());
            out.add(o("nickName", u.nick(), "avatar", u.avatar(), "gender", u.gender(), "diamond", e.getValue(),
                    "createTime", p.time, "isBest", p.grabs.size() >= p.number && e.getValue() == best, "redPacketId", p.id, "number", p.number));
        }
        return out;
    }

    private static Object packets(Call c, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject r : Call.page(c.me().rec(kind), c.i("index"))) {
            RedPacket p = c.st.redPackets.get(Json.i(r, "redPacketId"));
            User s = c.st.user(p.uid);
            out.add(o("redPacketId", p.id, "nickName", s.nick(), "avatar", s.avatar(), "gender", s.gender(), "createTime", Json.l(r, "time"),
                    "diamond", "redGet".equals(kind) ? Json.i(r, "diamond") : p.diamond, "number", p.number, "isBest", false));
        }
        return o("recordList", out);
    }

    static List<String> onlineUids(Call c) {
        List<String> out = new ArrayList<>();
        for (User u : c.st.users.values()) if (c.st.online(u)) out.add(u.uid);
        return out;
    }

    static JsonObject chest(Call c) {
        JsonArray ranks = new JsonArray();
        int total = 0;
        for (Map.Entry<String, Integer> e : RoomRoutes.sorted(c.st.chest)) {
            User u = c.st.user(e.getKey());
            total += e.getValue();
            if (ranks.size() < 3) ranks.add(o("uid", u.uid, "nickName", u.nick()));
        }
        User top = ranks.size() == 0 ? null : c.st.user(Json.s(ranks.get(0).getAsJsonObject(), "uid"));
        return o("chestId", c.st.chestRound, "uid", top == null ? "" : top.uid, "nickName", top == null ? "" : top.nick(),
                "status", total >= 1000 ? 2 : 1, "countTime", 600, "ranks", ranks, "rewardContent", "爱心x" + (total / 2),
                "rewards", o("1", total / 2), "reward", c.me().done.contains("chest" + c.st.chestRound));
    }

    /** A paid draw: rewardId 1 diamonds, 2-5 backpack gifts, 6 entrance effect, 7 head frame, 8 room background. */
    private static Object draw(Call c, int cost, String kind, int times) {
        User me = c.me();
        if (me.diamond < cost) throw fail(1016);
        c.st.diamonds(me, -cost, 10);
        int id = 1 + c.st.random.nextInt(8);
        int amount = 1;
        int giftId = 0;
        if (id == 1) {
            amount = 10 * (1 + c.st.random.nextInt(10)) * times;
            c.st.diamonds(me, amount, 10);
        } else if (id <= 5) {
            giftId = Json.i(c.st.gifts.get(id - 2), "id");
            amount = times;
            me.items.merge(String.valueOf(giftId), amount, Integer::sum);
        } else {
            String type = id == 6 ? "enter" : id == 7 ? "head" : "bg";
            for (JsonObject e : c.st.effectShop) {
                if (type.equals(Json.s(e, "type"))) {
                    JsonObject mine = me.effect(type);
                    String eid = Json.s(e, "effectId");
                    mine.addProperty(eid, Math.max(System.currentTimeMillis(), Json.l(mine, eid)) + 7 * DAY);
                    giftId = Integer.parseInt(eid);
                    break;
                }
            }
        }
        JsonObject rec = c.st.record(me, kind, o("rewardId", id, "rewardAmount", amount, "giftId", giftId));
        if ("slot".equals(kind)) {
            c.srv.pushAll(onlineUids(c), "onSlotReward", o("nickName", me.nick(), "avatar", me.avatar(), "rewardId", id, "rewardAmount", amount, "giftId", giftId));
        }
        JsonObject out = o("rewardId", id, "rewardAmount", amount, "giftId", giftId, "desc", "", "slotDouble", false,
                "diamond", me.diamond, "time", Json.l(rec, "time"), "bags", Json.tree(me.items));
        Json.merge(out, c.st.effectsView(me));
        return out;
    }

    /** A paid try of the egg or the wheel: diamonds (rewardId 1) half the time, else only luck (luckId). */
    private static Object luck(Call c, int cost, String kind, int luckId) {
        User me = c.me();
        if (cost <= 0) throw fail(2);
        if (me.diamond < cost) throw fail(1016);
        int type = "egg".equals(kind) ? 8 : 13; // the app's labels: 砸蛋活动, 转盘活动
        c.st.diamonds(me, -cost, type);
        boolean win = c.st.random.nextBoolean();
        int id = win ? 1 : luckId;
        int amount = win ? cost / 10 * (1 + c.st.random.nextInt(5)) : 0;
        if (win) c.st.diamonds(me, amount, type);
        JsonObject rec = c.st.record(me, kind, o("rewardId", id, "rewardAmount", amount, "giftId", 0));
        if ("slot".equals(kind)) {
            c.srv.pushAll(onlineUids(c), "onSlotReward", o("nickName", me.nick(), "avatar", me.avatar(), "rewardId", id, "rewardAmount", amount, "giftId", 0));
        }
        JsonObject out = o("rewardId", id, "rewardAmount", amount, "giftId", 0, "desc", "", "slotDouble", false,
                "diamond", me.diamond, "time", Json.l(rec, "time"), "bags", Json.tree(me.items));
        Json.merge(out, c.st.effectsView(me));
        return out;
    }

    private static JsonArray own(Call c, String kind) {
        long before = c.l("time") <= 0 ? Long.MAX_VALUE : c.l("time");
        JsonArray out = new JsonArray();
        for (JsonObject r : Call.page(c.me().rec(kind), 1)) if (Json.l(r, "time") < before) out.add(withUser(c.me(), r));
        return out;
    }

    private static JsonObject withUser(User u, JsonObject r) {
        JsonObject x = Json.copy(r);
        x.addProperty("nickName", u.nick());
        x.addProperty("avatar", u.avatar());
        x.addProperty("uid", u.uid);
        return x;
    }

    static JsonArray wishView(State st, Room r) {
        JsonArray out = new JsonArray();
        User owner = st.user(r.owner);
        for (JsonObject w : r.wish) {
            int progress = 0;
            java.util.LinkedHashMap<String, Integer> givers = new java.util.LinkedHashMap<>();
            for (JsonObject g : owner.rec("giftIn")) {
                if (Json.i(g, "giftId") == Json.i(w, "giftId") && Json.l(g, "time") >= Json.l(w, "since")) {
                    progress += Json.i(g, "giftAmount");
                    givers.merge(Json.s(g, "from"), Json.i(g, "giftAmount"), Integer::sum);
                }
            }
            JsonArray users = new JsonArray();
            for (Map.Entry<String, Integer> e : RoomRoutes.sorted(givers)) {
                User u = st.user(e.getKey());
                users.add(o("uid", u.uid, "gender", u.gender(), "avatar", u.avatar(), "nickName", u.nick()));
            }
            out.add(o("id", Json.i(w, "id"), "giftId", Json.i(w, "giftId"), "total", Json.i(w, "total"), "progress", progress, "userInfo", users));
        }
        return out;
    }

    /** Reward of a day's hosting (fen; the app shows it in yuan), and the hosting minutes it needs. */
    static final int ONLINE_REWARD = 500, ONLINE_MINUTES = 60;

    private static String onlineKey() {
        return "onlineReward" + new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * A host's hosting reward today: minutes hosted against the minutes needed, today's income,
     * whether it was claimed ("reward"), and the rewards of earlier days still frozen (records
     * "freeze": date, condition1 the day's income target met, condition2 days of the follow-up
     * target met).
     */
    private static JsonObject online(Call c) {
        User me = c.me();
        int minutes = me.rec("seat").size() * 10 + me.rec("host").size() * 60;
        long start = System.currentTimeMillis() - System.currentTimeMillis() % DAY;
        int today = 0, yesterday = 0;
        for (JsonObject r : me.rec("money")) {
            if (Json.i(r, "amount") <= 0 || Json.i(r, "type") == 13) continue;
            if (Json.l(r, "time") >= start) today += Json.i(r, "amount");
            else if (Json.l(r, "time") >= start - DAY) yesterday += Json.i(r, "amount");
        }
        JsonArray freezes = new JsonArray();
        for (JsonObject f : me.rec("freeze")) if (!Json.b(f, "unfrozen")) freezes.add(Json.copy(f));
        return o("onlineTime", minutes, "realTime", ONLINE_MINUTES, "totalTime", ONLINE_MINUTES, "minusTime", 0,
                "income", today, "yestIncome", yesterday, "yestIncomeTg", 1000, "inviteCount", MoneyRoutes.invited(c, me).size(),
                "inviteCountTg", 3, "speakerNum", me.rec("seat").size(), "speakerNumTg", 5, "rewardNum", ONLINE_REWARD / 100,
                "target1", 100, "target2", 50, "reward", me.done.contains(onlineKey()), "freezes", freezes);
    }

    /** Every fifth room gift brings its sender a New Year card (onCollectCard). */
    static void card(Call c, User u) {
        if (u.rec("giftOut").size() % 5 != 0) return;
        int id = 1 + c.st.random.nextInt(6);
        JsonObject cards = u.effect("cards");
        cards.addProperty(String.valueOf(id), Json.i(cards, String.valueOf(id)) + 1);
        c.srv.pushToUser(u.uid, "onCollectCard", o("cardId", id));
    }

    /** Free waterings or fertilizings left today (3 a day). */
    private static int free(User u, String kind) {
        long start = System.currentTimeMillis() - System.currentTimeMillis() % DAY;
        int used = 0;
        for (JsonObject r : u.rec("treeUse")) if (kind.equals(Json.s(r, "kind")) && Json.l(r, "time") >= start) used++;
        return Math.max(0, 3 - used);
    }

    private static JsonArray childrenItems() {
        JsonArray a = new JsonArray();
        a.add(o("count", 10, "amount", 10));
        a.add(o("count", 52, "amount", 60));
        a.add(o("count", 99, "amount", 120));
        return a;
    }

    private static int teamCharge(Call c, User leader) {
        int paid = 0;
        for (User u : MoneyRoutes.invited(c, leader)) {
            for (State.Order o : c.st.orders.values()) if (o.uid.equals(u.uid) && o.paid) paid += o.price;
        }
        return paid;
    }

    /** The hearts of the anniversary roll's rewardIds 6-11, as the app shows them. */
    static final int[] ONE_YEAR_HEARTS = {5, 6, 8, 10, 12, 15};

    private static int oneYearLeft(Call c, User me) {
        return 1 + MoneyRoutes.invited(c, me).size() - me.rec("oneYear").size();
    }
}
