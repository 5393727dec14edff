/*
 * Stand-in for the app's server, which can't be had (test code only): orders (unpaid until a
 * test marks them paid), balances and their records, withdrawals, exchanges and physical goods,
 * dress-up items, VIP and reward claims, invitations and share-to-earn, and the matchmaker and
 * supervisor back office.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.State.Order;
import standin.server.State.User;

import static standin.server.Call.done;
import static standin.server.Call.fail;
import static standin.server.Json.o;

final class MoneyRoutes {
    private MoneyRoutes() {
    }

    static final long DAY = 24 * 3_600_000L;

    /** Goods an order can buy: type:id to {price in fen, amount}; vip amounts are days. */
    static final Map<String, int[]> GOODS = new LinkedHashMap<>();

    static {
        int[][] diamond = {{600, 60}, {3000, 300}, {6800, 680}, {12800, 1280}, {32800, 3280}, {64800, 6480}};
        for (int i = 0; i < diamond.length; i++) GOODS.put("diamond:" + (i + 1), diamond[i]);
        int[][] point = {{1000, 100}, {5000, 500}, {10000, 1000}, {50000, 5000}};
        for (int i = 0; i < point.length; i++) GOODS.put("point:" + (i + 1), point[i]);
        GOODS.put("vip7:", new int[]{3000, 7});
        GOODS.put("vip30:", new int[]{9900, 30});
    }

    static void register(StandInServer srv) {
        // ------------------------------------------------------------ orders
        Call.Handler create = c -> {
            Order o = order(c);
            if (c.route.endsWith("alipay")) {
                return o("orderId", o.orderId, "orderInfo", "out_trade_no=" + o.orderId + "&total_amount=" + yuan(o.price)
                        + "&subject=" + o.goodsType + "&sign=" + AccountRoutes.sign(o.orderId));
            }
            String nonce = AccountRoutes.sign(o.orderId).substring(0, 32);
            return o("orderId", o.orderId, "appid", "standin", "partnerid", "standin", "prepayid", "wx" + o.orderId,
                    "packagevalue", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "paySign", AccountRoutes.sign(nonce + o.orderId));
        };
        srv.xq("charge/diamondApp", create);
        srv.xq("charge/alipay", create);
        Call.Handler query = c -> {
            Order o = c.st.orders.get(c.s("orderNo", "orderId"));
            if (o == null || !o.uid.equals(c.me().uid)) throw fail(51);
            return o("status", o.paid ? "success" : "unpaid", "orderId", o.orderId, "diamond", c.me().diamond);
        };
        srv.xq("charge/query", query);
        srv.xq("charge/aliQuery", query);
        srv.on("hall.hallHandler.updateDiamond", c -> {
            Order o = c.st.orders.get(c.s("orderId"));
            if (o != null && !o.uid.equals(c.me().uid)) throw fail(51);
            return o("diamond", c.me().diamond, "point", c.me().point, "status", o != null && o.paid ? "success" : "unpaid");
        });

        // ------------------------------------------------------------ wallet and records
        Call.Handler money = c -> {
            User u = c.me();
            int month = incomeAfter(u, System.currentTimeMillis() - 30 * DAY);
            int rewarded = 0;
            for (JsonObject r : u.rec("vipReward")) rewarded += Math.round(Float.parseFloat(Json.s(r, "amount")) * 100);
            boolean offer = !u.done.contains("first") && System.currentTimeMillis() < offerEnd(u);
            return o("records", Call.page(u.rec("money"), c.i("index")), "totalIncome", incomeAfter(u, Long.MIN_VALUE), "monthIncome", month,
                    "shopOpen", true, "exchange", true, "vipRewardTotal", rewarded / 100, "vipReward", offer ? FIRST_REWARD / 100 : 0,
                    "vipRewardEndTime", offer ? offerEnd(u) : 0);
        };
        srv.xq("record/money", money);
        srv.xq("record/diamond", c -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject r : c.me().rec("diamond")) if (c.i("type") == 0 || Json.i(r, "type") == c.i("type")) all.add(r);
            return o("records", Call.page(all, c.i("index"), 10));
        });

        // ------------------------------------------------------------ withdraw
        srv.xq("cash/control", c -> {
            User u = c.me();
            JsonObject a = u.rec("account").isEmpty() ? new JsonObject() : u.rec("account").get(u.rec("account").size() - 1);
            return o("withdrawCount", today(u.rec("withdraw")), "lock", false, "firstWithdraw", u.rec("withdraw").isEmpty(),
                    "alipayShow", true, "withdrawAmounts", Arrays.asList(1, 5, 10, 30, 50, 100), "withdrawShow", Arrays.asList(4, 5, 6),
                    "name", Json.s(u.x, "trueName"), "idcard", Json.s(u.x, "idNumber"), "phone", u.phone,
                    "alipayAccount", Json.s(a, "alipayAccount"), "openid", u.openid, "bankNumber", Json.s(a, "bankNumber"),
                    "cardNumber", Json.s(a, "bankNumber"), "bankPhone", Json.s(a, "bankPhone"),
                    "isAlipay", true, "isUnionid", true, "isBank", true, "isYzhAlipay", true, "isYzhWx", true, "isYzhBank", true,
                    "isWhite", true, "isWxWhite", true, "isBankWhite", true, "bankPhoneMust", false,
                    "isSign", Json.l(u.x, "signTime") > 0, "signTime", Json.l(u.x, "signTime"), "yzhSignTime", Json.l(u.x, "yzhSignTime"),
                    "state", "", "notice", "", "htmlRichText", new JsonArray(), "couponList", new JsonArray(), "couponShare", new JsonArray(),
                    "exclusiveInfos", new JsonArray(), "taskInfos", new JsonArray(), "isNew", u.rec("withdraw").isEmpty());
        });
        srv.xq("cash/yzhSign", c -> sign(c, true));
        srv.xq("cash/lxAlipaySign", c -> sign(c, false));
        Call.Handler bind = c -> {
            User u = c.me();
            String acc = c.s("alipayAccount");
            if (!acc.isEmpty() && !acc.matches("1\\d{10}|[^@\\s]+@[^@\\s]+")) throw fail(73);
            if (!c.s("bankNumber").isEmpty() && !c.s("bankNumber").matches("\\d{12,19}")) throw fail(76);
            JsonObject a = u.rec("account").isEmpty() ? new JsonObject() : Json.copy(u.rec("account").get(u.rec("account").size() - 1));
            for (String k : new String[]{"alipayAccount", "bankNumber", "bankPhone"}) if (c.has(k)) a.addProperty(k, c.s(k));
            if (c.has("openid")) u.openid = c.s("openid");
            c.st.record(u, "account", a);
            return o("signTime", Json.l(u.x, "signTime"), "yzhSignTime", Json.l(u.x, "yzhSignTime"), "code", 200);
        };
        srv.xq("cash/bindAccount", bind);
        srv.xq("cash/lxBindAlipayAccount", bind);
        srv.xq("cash/alipayRecord", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : Call.page(c.me().rec("withdraw"), 1)) {
                if (c.i("withType") == 0 || Json.i(w, "type") == c.i("withType")) out.add(Json.copy(w));
            }
            return out;
        });
        srv.on("hall.hallHandler.withdraw", c -> {
            User u = c.me();
            int amount = c.i("amount");
            int type = c.i("type");
            if (amount <= 0) throw fail(2);
            if (u.phone.isEmpty()) throw fail(64);
            if (!u.realName) throw fail(1054);
            JsonObject a = u.rec("account").isEmpty() ? new JsonObject() : u.rec("account").get(u.rec("account").size() - 1);
            if ((type == 1 || type == 4) && u.openid.isEmpty()) throw fail(1024);
            if ((type == 3 || type == 6) && !Json.has(a, "alipayAccount")) throw fail(62);
            if ((type == 2 || type == 5) && !Json.has(a, "bankNumber")) throw fail(62);
            if (today(u.rec("withdraw")) >= 5) throw fail(1025);
            if (u.money < amount) throw fail(1057);
            c.st.money(u, -amount, 7, "");
            c.st.record(u, "withdraw", o("total", amount, "type", type, "payStatus", "1", "failMsg", ""));
            return o("money", u.money);
        });

        // ------------------------------------------------------------ exchange and physical goods
        srv.xq("charge/exchange", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : c.st.exchanges) out.add(o("id", Json.s(x, "id"), "price", yuan(Json.i(x, "money")), "diamond", Json.i(x, "diamond"), "chargeType", 1));
            return out;
        });
        srv.on("hall.hallHandler.exchange", c -> {
            User u = c.me();
            JsonObject x = c.st.find(c.st.exchanges, "id", c.s("exchangeId"));
            if (x == null) throw fail(51);
            if (u.money < Json.i(x, "money")) throw fail(1057);
            c.st.money(u, -Json.i(x, "money"), 98, "");
            c.st.diamonds(u, Json.i(x, "diamond"), 98);
            return o("diamond", u.diamond, "money", u.money);
        });
        srv.xq("shop/goodsList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : c.st.goods) out.add(o("id", Json.s(g, "id"), "name", Json.s(g, "name"), "desc", Json.s(g, "desc"),
                    "img", Json.s(g, "img"), "price", Json.i(g, "price"), "sell", Json.i(g, "sell")));
            return c.i("index") > 1 ? new JsonArray() : out;
        });
        srv.xq("shop/goodsDetail", c -> {
            JsonObject g = c.st.find(c.st.goods, "id", c.s("id"));
            if (g == null) throw fail(1067);
            JsonObject d = Json.copy(g);
            JsonObject addr = c.me().rec("address").isEmpty() ? new JsonObject() : c.me().rec("address").get(c.me().rec("address").size() - 1);
            // name and the rest are the receiver's last address, which the purchase dialog shows.
            for (String k : new String[]{"name", "phone", "province", "city", "district", "detail"}) d.addProperty(k, Json.s(addr, k));
            return d;
        });
        srv.on("hall.hallHandler.shopBuy", c -> {
            User u = c.me();
            JsonObject g = c.st.find(c.st.goods, "id", c.s("id"));
            if (g == null) throw fail(1067);
            int n = Math.max(1, c.i("amount"));
            JsonObject count = g.getAsJsonObject("count");
            String size = c.s("size");
            if (!count.has(size) || count.get(size).getAsInt() < n) throw fail(1068);
            int cost = Json.i(g, "price") * n;
            if (u.money < cost) throw fail(1057);
            count.addProperty(size, count.get(size).getAsInt() - n);
            g.addProperty("sell", Json.i(g, "sell") + n);
            c.st.money(u, -cost, 25, "");
            JsonObject addr = o("name", c.s("name"), "phone", c.s("phone"), "province", c.s("province"), "city", c.s("city"),
                    "district", c.s("district"), "detail", c.s("detail"));
            c.st.record(u, "address", addr);
            c.st.record(u, "shopOrder", o("id", Json.s(g, "id"), "amount", n, "size", size, "address", addr, "cost", cost));
            return o("money", u.money);
        });

        // ------------------------------------------------------------ dress-up
        srv.on("hall.hallHandler.effectBuy", c -> {
            User u = c.me();
            JsonObject e = effect(c);
            int price = Json.i(e, "diamond");
            if (u.diamond < price) throw fail(1016);
            c.st.diamonds(u, -price, 12);
            own(u, e);
            return typeAnswer(c, u, Json.s(e, "type"));
        });
        srv.on("hall.hallHandler.effectWear", c -> {
            User u = c.me();
            JsonObject e = effect(c);
            String type = Json.s(e, "type");
            JsonObject mine = u.effect(type);
            long end = Json.l(mine, Json.s(e, "effectId"));
            if (end != 10000 && end < System.currentTimeMillis()) throw fail(54);
            mine.addProperty("wear", Json.s(e, "effectId"));
            if ("bg".equals(type)) {
                int rt = Json.i(e, "roomType");
                mine.addProperty("wear" + (rt == 0 ? 1 : rt), Json.s(e, "effectId"));
                State.Room r = c.st.rooms.get(u.uid);
                if (r != null && r.alive) c.srv.pushToRoom(r.rid, "onRoomUpdate", o("type", "bg", "effectId", Json.s(e, "effectId")));
            }
            if ("head".equals(type)) pushHead(c, u);
            return typeAnswer(c, u, type);
        });
        srv.on("hall.hallHandler.effectUnwear", c -> {
            User u = c.me();
            JsonObject e = effect(c);
            String type = Json.s(e, "type");
            JsonObject mine = u.effect(type);
            for (String k : new ArrayList<>(mine.keySet())) if (k.startsWith("wear") && Json.s(mine, k).equals(Json.s(e, "effectId"))) mine.remove(k);
            if ("head".equals(type)) pushHead(c, u);
            return typeAnswer(c, u, type);
        });
        srv.on("hall.hallHandler.effectSend", c -> {
            User u = c.me();
            JsonObject e = effect(c);
            User to = c.user(c.s("receiverId"));
            if ("bg".equals(Json.s(e, "type")) && to.role == 0) throw fail(1079);
            int price = Json.i(e, "diamond");
            if (u.diamond < price) throw fail(1016);
            c.st.diamonds(u, -price, 12);
            own(to, e);
            c.st.record(to, "effectGift", o("effectId", Json.s(e, "effectId"), "type", Json.s(e, "type"), "from", u.uid, "content", c.s("content")));
            State.Room r = c.st.rooms.get(to.rid);
            if (r != null && r.alive) {
                c.srv.pushToRoom(r.rid, "onSendEffect", o("nickName", u.nick(), "avatar", u.avatar(), "content", c.s("content"),
                        "effectId", Json.s(e, "effectId"), "effectType", Json.s(e, "type"), "receiverId", to.uid));
            }
            return o("diamond", u.diamond);
        });

        // ------------------------------------------------------------ VIP, rewards, invitations, share-to-earn
        srv.xq("invite/vipReward", c -> rewards(c));
        srv.xq("record/vipReward", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : c.me().rec("vipReward")) out.add(o("nickName", c.me().nick(), "avatar", c.me().avatar(), "amount", Json.s(r, "amount"), "time", Json.l(r, "time")));
            return out;
        });
        srv.xq("invite/vipRedpack", c -> claim(c, "vipRedpack", c.me().vip() ? 50 : 0, 16));
        srv.on("hall.hallHandler.vipInviteReward", c -> {
            User u = c.me();
            if ("first".equals(c.s("type"))) {
                if (!u.vip() || System.currentTimeMillis() > offerEnd(u)) throw fail(101);
                return claim(c, "first", FIRST_REWARD, 16);
            }
            int tier = 1;
            while (tier <= 3 && u.done.contains("invite" + tier)) tier++;
            if (tier > 3 || vipInvited(c, u) < tier || System.currentTimeMillis() > offerEnd(u)) throw fail(101);
            return claim(c, "invite" + tier, tier * INVITE_REWARD, 21);
        });
        srv.on("hall.hallHandler.onlineRewardGet", c -> {
            String date = c.s("date");
            boolean seated = false;
            for (JsonObject r : c.me().rec("seat")) seated |= DATE.format(new Date(Json.l(r, "time"))).equals(date);
            if (!seated || System.currentTimeMillis() < dayStart(date) + DAY) throw fail(101);
            return claim(c, "online" + date, ONLINE_DAY_REWARD, 99);
        });
        srv.on("hall.hallHandler.vipReward", c -> {
            long day = c.l("createTime");
            if (!vipDays(c.me()).contains(day) || System.currentTimeMillis() < day + DAY) throw fail(101);
            return claim(c, "vip" + day, VIP_DAY_REWARD, 16);
        });
        srv.on("hall.hallHandler.inviteCoupon", c -> {
            User u = c.user(c.s("invitedId"));
            if (!Json.s(u.x, "inviter").equals(c.me().uid)) throw fail(1053);
            if (incomeToday(u) / 100 <= COUPON_INCOME || seatMinutesToday(u) <= COUPON_MINUTES || !u.realName) throw fail(101);
            return claim(c, "coupon" + u.uid, COUPON_REWARD, 21);
        });
        srv.xq("invite/moneyNum", c -> {
            List<User> inv = invited(c, c.me());
            JsonArray news = new JsonArray();
            for (User u : c.st.users.values()) {
                for (JsonObject r : u.rec("money")) if (Json.i(r, "type") == 13 && news.size() < 10) news.add(o("name", u.nick(), "amount", Json.i(r, "amount")));
            }
            return o("totalNum", inv.size(), "successNum", inviteSuccess(c, c.me()), "inviteNews", news);
        });
        srv.xq("invite/moneyList", c -> {
            JsonArray out = new JsonArray();
            for (User u : invited(c, c.me())) {
                JsonObject x = c.st.card(u);
                x.addProperty("achieve", inviteStages(c, u));
                x.addProperty("reward", inviteClaimed(c.me(), u));
                out.add(x);
            }
            return o("invites", out);
        });
        srv.xq("invite/list", c -> {
            JsonArray out = new JsonArray();
            for (User u : invited(c, c.me())) {
                JsonObject x = c.st.card(u);
                int charged = 0;
                for (Order o : c.st.orders.values()) if (o.uid.equals(u.uid) && o.paid) charged += o.price;
                x.addProperty("chargeBack", c.me().done.contains("inviteReward" + u.uid) ? 0 : charged / 10);
                out.add(x);
            }
            return o("totalNum", out.size(), "invites", out);
        });
        srv.on("hall.hallHandler.inviteMoney", c -> {
            User u = c.user(c.s("invitedId"));
            User me = c.me();
            if (!Json.s(u.x, "inviter").equals(me.uid)) throw fail(101);
            int stage = inviteClaimed(me, u) + 1;
            if (stage > inviteStages(c, u)) throw fail(101);
            int fen = stage == 1 ? 200 : stage == 2 ? 100 : inviteTier(inviteSuccess(c, me));
            me.done.add("inviteMoney" + u.uid + ":" + stage);
            c.st.money(me, fen, 13, u.uid);
            return o("reward", o("money", fen));
        });
        srv.on("hall.hallHandler.inviteReward", c -> {
            User u = c.user(c.s("invitedId"));
            if (!Json.s(u.x, "inviter").equals(c.me().uid)) throw fail(101);
            int charged = 0;
            for (Order o : c.st.orders.values()) if (o.uid.equals(u.uid) && o.paid) charged += o.price;
            if (charged == 0) throw fail(101);
            if (!c.me().done.add("inviteReward" + u.uid)) throw fail(1029);
            c.st.money(c.me(), charged / 10, 1, u.uid);
            return o("money", c.me().money);
        });
        srv.xq("invite/coupon", c -> {
            List<User> inv = invited(c, c.me());
            JsonArray ranks = new JsonArray();
            for (User u : c.st.users.values()) {
                int n = invited(c, u).size();
                if (n > 0) ranks.add(o("uid", u.uid, "nickName", u.nick(), "diamond", String.valueOf(n * 100), "coupon", n));
            }
            return o("inviteNum", String.valueOf(inv.size()), "inviteDiamond", String.valueOf(inv.size() * 100), "inviteCoupon", inv.size(), "ranks", ranks);
        });
        srv.xq("invite/matchmaker", c -> {
            JsonArray out = new JsonArray();
            for (User u : invited(c, c.me())) {
                if (u.role < 1) continue;
                out.add(o("uid", u.uid, "nickName", u.nick(), "avatar", u.avatar(), "income", u.money, "inroomTime", (float) u.rec("host").size() * 60,
                        "achieve", matchmakerStages(u), "reward", matchmakerClaimed(c.me(), u)));
            }
            return o("invites", out);
        });
        srv.on("hall.hallHandler.inviteMatchmaker", c -> {
            User u = c.user(c.s("matchmaker"));
            User me = c.me();
            if (!Json.s(u.x, "inviter").equals(me.uid) || u.role < 1) throw fail(101);
            int stage = matchmakerClaimed(me, u) + 1;
            if (stage > matchmakerStages(u)) throw fail(101);
            int fen = MATCHMAKER_REWARDS[stage - 1];
            me.done.add("hnInvite" + u.uid + ":" + stage);
            c.st.money(me, fen, 12, u.uid);
            return o("reward", o("money", fen));
        });
        srv.xq("share/moneyInfo", c -> shareInfo(c));
        srv.xq("share/moneyMore", c -> {
            // A share to WeChat went out: it adds to the cash being collected.
            shareInfo(c);
            c.st.record(c.me(), "share", o("kind", "share", "money", SHARE_MONEY));
            return shareInfo(c);
        });
        srv.xq("share/moneyList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : c.me().rec("share")) out.add(o("nickName", c.me().nick(), "avatar", c.me().avatar(), "money", Json.i(r, "money"), "type", 1, "createTime", Json.l(r, "time")));
            return o("moneyCount", out.size(), "moneyList", out);
        });
        srv.xq("share/moneyBrowse", c -> {
            // A red packet found among the records: up to three add to the cash.
            User u = c.me();
            if (shareCount(u, "browse") < 3) c.st.record(u, "share", o("kind", "browse", "money", BROWSE_MONEY));
            return o("money", shareMoney(u), "browseCount", shareCount(u, "browse"));
        });
        srv.xq("share/moneyBrowseList", c -> {
            JsonArray out = new JsonArray();
            for (User u : invited(c, c.me())) out.add(o("nickName", u.nick(), "avatar", u.avatar(), "money", BROWSE_MONEY, "inviteCount", 1, "createTime", Json.l(u.x, "invitedAt"), "redPack", false));
            return out;
        });
        srv.xq("share/moneyReward", c -> {
            JsonArray out = new JsonArray();
            for (User u : c.st.users.values()) {
                if (u.done.contains("shareReward")) out.add(o("nickName", u.nick(), "avatar", u.avatar(), "money", SHARE_GOAL, "inviteCount", shareCount(u, "share"), "createTime", Json.l(u.x, "shareRewardAt"), "redPack", false));
            }
            return out;
        });
        srv.xq("share/moneyRecord", c -> {
            JsonArray out = new JsonArray();
            // type: 1 the user's own cash (the start, a found red packet), 2 a share's help (3, an invite's, has no record here).
            for (JsonObject r : c.me().rec("share")) {
                out.add(o("nickName", c.me().nick(), "avatar", c.me().avatar(), "money", Json.i(r, "money"),
                        "type", "share".equals(Json.s(r, "kind")) ? 2 : 1, "createTime", Json.l(r, "time")));
            }
            return out;
        });
        srv.on("hall.hallHandler.shareReward", c -> {
            User u = c.me();
            if (shareMoney(u) < SHARE_GOAL) throw fail(101);
            if (!u.done.add("shareReward")) throw fail(1029);
            u.x.addProperty("shareRewardAt", System.currentTimeMillis());
            c.st.money(u, SHARE_GOAL, 22, "");
            return o("money", u.money);
        });

        // ------------------------------------------------------------ matchmaker and supervisor
        srv.xq("matchmaker/condition", c -> condition(c));
        srv.xq("supervisor/condition", c -> condition(c));
        srv.xq("supervisor/conditionGold", c -> {
            User u = c.me();
            List<User> team = team(c, u);
            User sup = c.st.user(u.supervisor);
            // Incomes in yuan, as the targets they are held against (the config's goldTarget).
            int income = Json.i(c.st.settings.getAsJsonObject("goldTarget"), "income");
            JsonObject out = o("totalIncome", (u.money + teamIncome(team)) / 100, "teamNum", team.size(), "hostNum", hosts(team),
                    "incomeNum", team.stream().filter(m -> m.money / 100 >= income).count(), "supervisor", sup == null ? "" : sup.uid);
            // Once the request went to the gold supervisor, the answer carries its two tasks:
            // "1" matchmakers handed over to his team, "2" points charged to him.
            boolean asked = false;
            for (JsonObject m : c.st.privateMessages) {
                asked |= "goldSvLevelUp".equals(Json.s(m, "type")) && u.uid.equals(Json.s(m, "sendId")) && sup != null && sup.uid.equals(Json.s(m, "receiverId"));
            }
            if (asked) out.add("tasks", o("1", Json.i(u.x, "handedOver"), "2", Json.i(u.x, "chargedToMaster")));
            return out;
        });
        srv.xq("matchmaker/levelUp", c -> promote(c, c.s("matchmaker"), 0, 1));
        srv.xq("supervisor/levelUp", c -> promote(c, c.s("matchmaker"), 1, 2));
        srv.xq("supervisor/agreeGold", c -> promote(c, c.s("uid"), 2, 3));
        srv.xq("supervisor/agreeUpgrade", c -> promote(c, c.s("tid"), 1, 2));
        srv.xq("supervisor/agreeJoin", c -> {
            User u = c.me();
            User sup = c.user(c.s("supervisor"));
            if (sup.role < 2) throw fail(32);
            if (!u.supervisor.isEmpty()) throw fail(34);
            if (team(c, sup).size() >= 50) throw fail(35);
            u.supervisor = sup.uid;
            return done();
        });
        srv.xq("supervisor/unbind", c -> {
            User u = c.user(c.s("matchmaker"));
            if (!u.supervisor.equals(c.me().uid)) throw fail(13);
            u.supervisor = "";
            return done();
        });
        srv.xq("matchmaker/superList", c -> supers(c, 2));
        srv.xq("supervisor/gold", c -> supers(c, 3));
        srv.xq("supervisor/search", c -> {
            User u = c.st.user(c.s("id"));
            if (u == null) throw fail(8);
            JsonObject x = c.st.card(u);
            x.addProperty("hostCount", u.rec("host").size());
            x.addProperty("hostTime", u.rec("host").size() * 60);
            x.addProperty("bind", !u.supervisor.isEmpty());
            return o("userInfo", x);
        });
        srv.xq("supervisor/list", c -> {
            JsonArray out = new JsonArray();
            for (User u : team(c, c.me())) {
                if (c.has("level") && c.i("level") != 0 && u.role != c.i("level")) continue;
                JsonObject x = c.st.card(u);
                x.addProperty("type", u.role);
                x.addProperty("income", u.money);
                x.addProperty("invite", String.valueOf(invited(c, u).size()));
                x.addProperty("count", u.rec("host").size());
                x.addProperty("time", u.rec("host").size() * 60);
                out.add(x);
            }
            return o("matchmakers", out);
        });
        srv.xq("supervisor/detail", c -> {
            User u = c.user(c.s("id"));
            return o("records", Call.page(u.rec("money"), 1));
        });
        srv.xq("supervisor/income", c -> income(c));
        srv.xq("supervisor/relegation", c -> {
            List<User> team = team(c, c.me());
            JsonArray mm = new JsonArray();
            int max = 0;
            for (User u : team) {
                mm.add(o("uid", u.uid, "nickName", u.nick(), "income", u.money));
                max = Math.max(max, u.money);
            }
            return o("totalIncome", teamIncome(team), "maxIncome", max, "fifthScore", 0, "matchmakers", mm);
        });
        srv.xq("supervisor/punish", c -> {
            JsonArray out = new JsonArray();
            for (User u : team(c, c.me())) {
                for (JsonObject p : u.rec("punish")) {
                    JsonObject x = c.st.card(u);
                    Json.merge(x, p);
                    x.addProperty("showTime", false);
                    out.add(x);
                }
            }
            return o("punishInfos", out);
        });
        srv.xq("record/monthPoint", c -> {
            User u = c.me();
            int month = incomeAfter(u, System.currentTimeMillis() - 30 * DAY);
            // monthIncome in whole yuan: the app prints it as "本月业绩 %s 元".
            return o("pointAmount", u.point, "days", 30, "monthCount", String.valueOf(u.rec("host").size()), "monthTime", String.valueOf(u.rec("host").size() * 60),
                    "roomConsume", "0", "monthIncome", month / 100, "fifthScore", 0, "punish", u.rec("punish").isEmpty() ? "" : "本月处罚" + u.rec("punish").size() + "次",
                    "punishRed", u.rec("punish").size() + "次", "punishPage", "punish", "maintainRightPage", "maintainRight",
                    "chargePointPage", "chargePoint", "chargeHeartPage", "chargeHeart", "satisfy", satisfy(u), "agentExtra", new JsonArray());
        });
        srv.xq("record/point", c -> o("records", Call.page(c.me().rec("point"), 1)));
        srv.on("hall.hallHandler.vipCharge", c -> {
            User u = c.me();
            if (u.role < 1) throw fail(30);
            User to = c.user(c.s("chargeUid"));
            int[] g = GOODS.get(c.s("chargeType") + ":");
            if (g == null || !c.s("chargeType").startsWith("vip")) throw fail(2);
            int cost = g[0] / 100;
            if (u.point < cost) throw fail(1056);
            u.point -= cost;
            c.st.record(u, "point", o("type", 2, "amount", String.valueOf(-cost), "buyUid", to.uid));
            to.vipEnd = Math.max(to.vipEnd, System.currentTimeMillis()) + g[1] * DAY;
            to.x.addProperty("vipKind", c.s("chargeType"));
            return o("point", u.point);
        });
        srv.on("hall.hallHandler.agentCharge", c -> {
            User u = c.me();
            User to = c.user(c.s("receiverId"));
            int type = c.i("type");
            JsonObject m = o("type", "agentCharge", "chargeType", String.valueOf(type), "content", "[代充]");
            int[] g = GOODS.get("diamond:" + c.s("chargeId"));
            if (type == 1) {
                if (u.role < 1) throw fail(30);
                if (g == null) throw fail(51);
                m.addProperty("chargeId", c.s("chargeId"));
                m.addProperty("chargeAmount", yuan(g[0]));
                m.addProperty("chargePoint", String.valueOf(g[0] / 100));
            } else if (type == 2) {
                if (g == null) throw fail(51);
                if (to.point < g[0] / 100) throw fail(1056);
                to.point -= g[0] / 100;
                c.st.record(to, "point", o("type", 3, "amount", String.valueOf(-g[0] / 100), "buyUid", u.uid));
                c.st.diamonds(u, g[1], 2);
            }
            SocialRoutes.deliverPrivate(c, u, to, m);
            return o("diamond", u.diamond);
        });
    }

    // ---------------------------------------------------------------- orders

    private static Order order(Call c) {
        User u = c.me();
        String type = c.s("goodsType");
        String id = type.startsWith("vip") ? "" : c.s("goodsId");
        int[] g = GOODS.get(type + ":" + id);
        if (g == null) throw fail(51);
        Order o = new Order("o" + c.st.nextId() + System.currentTimeMillis() % 100000, u.uid);
        o.goodsId = id;
        o.goodsType = type;
        o.source = c.s("source");
        o.pay = c.route.endsWith("alipay") ? "alipay" : "wx";
        o.price = g[0];
        o.diamond = g[1];
        c.st.orders.put(o.orderId, o);
        return o;
    }

    /** Credits a paid order once: diamonds, points or VIP days. */
    static void credit(StandInServer srv, Order o) {
        if (!o.paid || o.credited) return;
        State st = srv.state();
        User u = st.user(o.uid);
        o.credited = true;
        if (o.goodsType.startsWith("vip")) {
            u.vipEnd = Math.max(u.vipEnd, System.currentTimeMillis()) + o.diamond * DAY;
            u.x.addProperty("vipKind", o.goodsType);
            st.record(u, "vip", o("orderId", o.orderId, "days", o.diamond, "end", u.vipEnd));
        } else if ("point".equals(o.goodsType)) {
            u.point += o.diamond;
            st.record(u, "point", o("type", 1, "amount", String.valueOf(o.diamond), "buyUid", u.uid));
        } else {
            st.diamonds(u, o.diamond, 1);
        }
    }

    static String yuan(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format("%.2f", fen / 100.0);
    }

    private static int today(List<JsonObject> recs) {
        long start = System.currentTimeMillis() - System.currentTimeMillis() % DAY;
        int n = 0;
        for (JsonObject r : recs) if (Json.l(r, "time") >= start) n++;
        return n;
    }

    private static Object sign(Call c, boolean yzh) {
        User u = c.me();
        String key = yzh ? "yzhSignTime" : "signTime";
        if (Json.l(u.x, key) == 0) u.x.addProperty(key, c.has("signTime") ? c.l("signTime") : System.currentTimeMillis());
        return o("signTime", Json.l(u.x, "signTime"), "yzhSignTime", Json.l(u.x, "yzhSignTime"), "yzhSign", yzh);
    }

    // ---------------------------------------------------------------- dress-up helpers

    private static JsonObject effect(Call c) {
        JsonObject e = c.st.effectItem(c.s("effectId"));
        if (e == null) throw fail(1067);
        return e;
    }

    private static void own(User u, JsonObject e) {
        JsonObject mine = u.effect(Json.s(e, "type"));
        String id = Json.s(e, "effectId");
        long base = Math.max(System.currentTimeMillis(), Json.l(mine, id));
        mine.addProperty(id, base + Json.l(e, "time") * DAY);
    }

    private static JsonObject typeAnswer(Call c, User u, String type) {
        JsonObject o = o("diamond", u.diamond, "type", type);
        o.add(type, Json.copy(u.effect(type)));
        return o;
    }

    private static void pushHead(Call c, User u) {
        State.Room r = c.st.rooms.get(u.rid);
        if (r != null) c.srv.pushToRoom(r.rid, "onHeadChange", o("uid", u.uid, "headId", u.worn("head"), "headType", Json.s(u.p, "headType")));
    }

    // ---------------------------------------------------------------- rewards and invitations

    static List<User> invited(Call c, User inviter) {
        List<User> out = new ArrayList<>();
        for (User u : c.st.users.values()) if (Json.s(u.x, "inviter").equals(inviter.uid)) out.add(u);
        return out;
    }

    /** Rewards (fen) for an invited matchmaker's stages: became one, earned 100 yuan, earned 500 yuan. */
    static final int[] MATCHMAKER_REWARDS = {10000, 20000, 50000};

    private static int matchmakerStages(User u) {
        return u.role < 1 ? 0 : u.money >= 50000 ? 3 : u.money >= 10000 ? 2 : 1;
    }

    private static int matchmakerClaimed(User inviter, User u) {
        int n = 0;
        while (n < 3 && inviter.done.contains("hnInvite" + u.uid + ":" + (n + 1))) n++;
        return n;
    }

    /** Stages an invited user reached: 1 registered, 2 real name verified, 3 then paid an order. */
    private static int inviteStages(Call c, User u) {
        if (!u.realName) return 1;
        for (Order o : c.st.orders.values()) if (o.uid.equals(u.uid) && o.paid) return 3;
        return 2;
    }

    /** Stages of an invited user the inviter was paid for. */
    private static int inviteClaimed(User inviter, User u) {
        int n = 0;
        while (n < 3 && inviter.done.contains("inviteMoney" + u.uid + ":" + (n + 1))) n++;
        return n;
    }

    /** Invited users whose three stages were all paid. */
    private static int inviteSuccess(Call c, User inviter) {
        int n = 0;
        for (User u : invited(c, inviter)) if (inviteClaimed(inviter, u) == 3) n++;
        return n;
    }

    /** The third stage's reward (fen) by the invites already completed, as the invite page lists the tiers. */
    private static int inviteTier(int success) {
        int[] bound = {2, 5, 20, 100, 500, 1000, 2000, 4000, 6000};
        int[] fen = {100, 150, 200, 250, 300, 350, 800, 850, 900};
        for (int i = 0; i < bound.length; i++) if (success < bound[i]) return fen[i];
        return fen[fen.length - 1];
    }

    /** Rewards of the reward centre, in fen, and the targets of the invite coupon (yuan of gifts, minutes on a seat). */
    static final int FIRST_REWARD = 3000, INVITE_REWARD = 1000, COUPON_REWARD = 500, VIP_DAY_REWARD = 30, ONLINE_DAY_REWARD = 20;
    static final int COUPON_INCOME = 10, COUPON_MINUTES = 30;
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyyMMdd");

    /** Pays a reward once (key) into the cash income and keeps it among the VIP rewards. */
    private static Object claim(Call c, String key, int fen, int type) {
        User u = c.me();
        if (fen <= 0) throw fail(101);
        if (!u.done.add(key)) throw fail(1029);
        c.st.money(u, fen, type, "");
        c.st.record(u, "vipReward", o("key", key, "amount", yuan(fen)));
        return o("money", u.money, "rewardAmount", fen);
    }

    /** End of the new user's limited-time offers (first VIP, invite tiers): three days after they were first shown. */
    static long offerEnd(User u) {
        if (!u.x.has("offerStart")) u.x.addProperty("offerStart", System.currentTimeMillis());
        return Json.l(u.x, "offerStart") + 3 * DAY;
    }

    private static int vipInvited(Call c, User u) {
        int n = 0;
        for (User i : invited(c, u)) if (i.vip()) n++;
        return n;
    }

    private static long dayStart(long time) {
        return dayStart(DATE.format(new Date(time)));
    }

    private static long dayStart(String date) {
        try {
            return DATE.parse(date).getTime();
        } catch (java.text.ParseException e) {
            throw fail(2);
        }
    }

    /** Starts of the days (up to the last week) the user was VIP on. */
    private static List<Long> vipDays(User u) {
        List<Long> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject r : u.rec("vip")) {
            long end = Math.min(Json.l(r, "end"), now);
            long day = Math.max(dayStart(Json.l(r, "end") - Json.l(r, "days") * DAY), dayStart(now) - 6 * DAY);
            for (; day <= end; day += DAY) if (!out.contains(day)) out.add(day);
        }
        return out;
    }

    /**
     * Income earned after the given time, in fen: the money records that added to the balance.
     * Exchanges, withdrawals and purchases take from it and are not counted.
     */
    private static int incomeAfter(User u, long after) {
        int n = 0;
        for (JsonObject r : u.rec("money")) if (Json.i(r, "amount") > 0 && Json.l(r, "time") > after) n += Json.i(r, "amount");
        return n;
    }

    private static int incomeToday(User u) {
        return incomeAfter(u, dayStart(System.currentTimeMillis()) - 1);
    }

    private static int seatMinutesToday(User u) {
        int n = 0;
        for (JsonObject r : u.rec("seat")) if (Json.l(r, "time") >= dayStart(System.currentTimeMillis())) n += 10;
        return n;
    }

    /** The reward centre's rows, as the app's reward list reads them (type 1 to 4, 98 to 100). */
    private static JsonArray rewards(Call c) {
        User u = c.me();
        JsonArray out = new JsonArray();
        long end = offerEnd(u);
        if (!u.done.contains("first")) out.add(o("type", 1, "amount", yuan(FIRST_REWARD) + "元", "endTime", end, "reward", u.vip()));
        int vipInvited = vipInvited(c, u);
        for (int k = 1; k <= 3; k++) {
            if (!u.done.contains("invite" + k)) out.add(o("type", k + 1, "amount", yuan(k * INVITE_REWARD) + "元", "endTime", end, "reward", vipInvited >= k));
        }
        for (User i : invited(c, u)) {
            if (u.done.contains("coupon" + i.uid)) continue;
            out.add(o("type", 98, "invitedId", i.uid, "nickName", i.nick(), "amount", yuan(COUPON_REWARD) + "元", "diamond", COUPON_INCOME,
                    "time", COUPON_MINUTES, "diamondDay", incomeToday(i) / 100, "timeDay", seatMinutesToday(i), "realName", i.realName,
                    "endTime", Json.l(i.x, "invitedAt") + 7 * DAY, "reward", false));
        }
        for (long day : vipDays(u)) {
            if (!u.done.contains("vip" + day)) out.add(o("type", 99, "createTime", day, "endTime", day + DAY, "amount", yuan(VIP_DAY_REWARD) + "元"));
        }
        List<String> dates = new ArrayList<>();
        for (JsonObject r : u.rec("seat")) {
            String date = DATE.format(new Date(Json.l(r, "time")));
            if (!dates.contains(date) && !u.done.contains("online" + date)) dates.add(date);
        }
        for (String date : dates) out.add(o("type", 100, "date", date, "endTime", dayStart(date) + DAY, "amount", yuan(ONLINE_DAY_REWARD) + "元"));
        return out;
    }

    /** Share-to-earn, in fen: the cash given at the start, added by a share or a found red packet, and paid out at the goal. */
    static final int SHARE_START = 8800, SHARE_MONEY = 600, BROWSE_MONEY = 100, SHARE_GOAL = 10000;

    private static int shareMoney(User u) {
        int n = 0;
        for (JsonObject r : u.rec("share")) n += Json.i(r, "money");
        return n;
    }

    private static int shareCount(User u, String kind) {
        int n = 0;
        for (JsonObject r : u.rec("share")) if (kind.equals(Json.s(r, "kind"))) n++;
        return n;
    }

    /** The user's share-to-earn round; the first look starts it with the starting cash, for a day. */
    private static Object shareInfo(Call c) {
        User u = c.me();
        if (u.rec("share").isEmpty()) c.st.record(u, "share", o("kind", "start", "money", SHARE_START));
        long start = Json.l(u.rec("share").get(0), "time");
        int given = 0;
        for (User x : c.st.users.values()) if (x.done.contains("shareReward")) given += SHARE_GOAL;
        int shares = shareCount(u, "share");
        return o("shareId", Math.min(6, 1 + shares), "money", shareMoney(u), "totalMoney", given, "reward", u.done.contains("shareReward") ? 1 : 0,
                "shareCount", shares, "browseCount", shareCount(u, "browse"), "createTime", start, "endTime", start + DAY);
    }

    // ---------------------------------------------------------------- back office helpers

    static List<User> team(Call c, User sup) {
        List<User> out = new ArrayList<>();
        for (User u : c.st.users.values()) if (u.supervisor.equals(sup.uid)) out.add(u);
        return out;
    }

    private static int hosts(List<User> team) {
        int n = 0;
        for (User u : team) n += u.rec("host").isEmpty() ? 0 : 1;
        return n;
    }

    private static int teamIncome(List<User> team) {
        int n = 0;
        for (User u : team) n += u.money;
        return n;
    }

    private static int satisfy(User u) {
        int n = 0;
        for (JsonObject s : u.rec("satisfy")) n += Json.i(s, "type") == 1 ? 1 : 0;
        return n;
    }

    private static Object condition(Call c) {
        User u = c.me();
        String base = c.srv.baseUrl() + "page/";
        return o("income", u.money, "hostTime", u.rec("host").size() * 60, "inviteCount", invited(c, u).size(),
                "examResult", Json.i(u.x, "examResult"), "talkExam", Json.i(u.x, "talkExam"), "behaveExam", Json.i(u.x, "behaveExam"),
                "speakerTime", u.rec("seat").size() * 10, "fifthScore", satisfy(u), "realName", u.realName, "lockLover", !u.lover.isEmpty(),
                "speakerTimeTg", 60, "inviteCountTg", 3, "fifthScoreTg", 10, "talkExamUrl", base, "talkExamPage", "talkExam",
                "behaveExamUrl", base, "behaveExamPage", "behaveExam", "realNameUrl", base, "realNamePage", "realName",
                "examUrl", base, "examPage", "exam");
    }

    /** Raises a user from one role to the next; the approver is a supervisor, a gold one above matchmaker. */
    private static Object promote(Call c, String uid, int from, int to) {
        User me = c.me();
        User u = c.user(uid);
        if (me.role < Math.max(2, to)) throw fail(13);
        if (u.role >= to) throw fail(to == 1 ? 31 : 33);
        if (u.role != from) throw fail(33);
        u.role = to;
        if (u.supervisor.isEmpty() && me.role >= 2) u.supervisor = me.uid;
        c.srv.pushToUser(u.uid, "onGoldLevelUp", o("matchmaker", String.valueOf(to), "uid", u.uid));
        return done("matchmaker", to);
    }

    private static JsonArray supers(Call c, int role) {
        JsonArray out = new JsonArray();
        for (User u : c.st.users.values()) {
            if (u.role < role) continue;
            int male = 0, female = 0;
            for (User m : team(c, u)) if (m.gender() == 1) male++; else female++;
            JsonObject x = c.st.card(u);
            x.addProperty("type", u.role);
            x.addProperty("male", male);
            x.addProperty("female", female);
            x.addProperty("supervisor", u.role >= 3 ? 1 : 0);
            out.add(x);
        }
        return out;
    }

    private static Object income(Call c) {
        User me = c.me();
        List<User> team = team(c, me);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd"), month = new SimpleDateFormat("yyyyMM");
        String type = c.s("type");
        if ("month".equals(type) || "all".equals(type)) {
            Map<String, Integer> by = new LinkedHashMap<>();
            int total = 0;
            for (User u : team) {
                for (JsonObject r : u.rec("money")) {
                    if (Json.i(r, "amount") <= 0) continue;
                    Date d = new Date(Json.l(r, "time"));
                    by.merge(("month".equals(type) ? day : month).format(d), Json.i(r, "amount"), Integer::sum);
                    total += Json.i(r, "amount");
                }
            }
            JsonArray recs = new JsonArray();
            for (Map.Entry<String, Integer> e : by.entrySet()) recs.add(o("month".equals(type) ? "day" : "month", e.getKey(), "income", e.getValue()));
            return o("totalAmount", total, "records", recs);
        }
        long from = "monthDetail".equals(type) && c.l("time") > 0 ? c.l("time") : System.currentTimeMillis() - System.currentTimeMillis() % DAY;
        long to = "monthDetail".equals(type) ? from + 31 * DAY : from + DAY;
        JsonArray recs = new JsonArray();
        int total = 0;
        for (User u : team) {
            int sum = 0;
            for (JsonObject r : u.rec("money")) if (Json.i(r, "amount") > 0 && Json.l(r, "time") >= from && Json.l(r, "time") < to) sum += Json.i(r, "amount");
            total += sum;
            recs.add(o("uid", u.uid, "nickName", u.nick(), "avatar", u.avatar(), "gender", u.gender(), "type", u.role, "income", sum));
        }
        return o("totalAmount", total, "pass", total >= 3000, "records", recs);
    }
}
