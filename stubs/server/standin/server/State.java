/*
 * Stand-in for the app's server, which can't be had (test code only): everything the stand-in
 * holds, in memory. Tests read it through StandInServer.state(); handlers change it under the
 * server's lock.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static standin.server.Json.o;

public final class State {

    public static final class User {
        public final String uid;
        public String token;
        public String openid = "";
        public String phone = "";
        /** Profile fields under the keys the app reads (nickName, gender, age, height, cdAge ...). */
        public final JsonObject p = new JsonObject();
        /** Internal values the app never reads as profile (id number, counters, invitation ...). */
        public final JsonObject x = new JsonObject();
        /** Photos; entry 0 is the main avatar. */
        public final List<String> photos = new ArrayList<>();
        public int diamond;
        /** Cash income in fen. */
        public int money;
        public int point;
        /** 0 user, 1 matchmaker, 2 supervisor, 3 gold supervisor. */
        public int role;
        public boolean newbie = true;
        public boolean cancelled;
        public boolean realName;
        /** Whether the face service finds this user's face scans matching his id photo; false unless a test sets it. */
        public boolean faceMatches;
        public boolean hide;
        public long vipEnd;
        public String rid = "";
        public String groupChat = "";
        public String lover = "";
        public String supervisor = "";
        public final Set<String> friends = new LinkedHashSet<>();
        /** Users who follow this user, with the score they gave. */
        public final Map<String, Integer> fans = new LinkedHashMap<>();
        public final Set<String> shield = new LinkedHashSet<>();
        public final Set<String> lookers = new LinkedHashSet<>();
        /** Friend requests to this user: applyId, uid. */
        public final List<JsonObject> applies = new ArrayList<>();
        /** Owned dress-up per type (enter, head, bg, bubbel, medal): effectId to end time, plus "wear". */
        public final Map<String, JsonObject> effects = new HashMap<>();
        /** Backpack gift items: giftId to count. */
        public final Map<String, Integer> items = new LinkedHashMap<>();
        /** Records by kind (diamond, money, point, slot, withdraw, ...), newest last. */
        public final Map<String, List<JsonObject>> rec = new java.util.concurrent.ConcurrentHashMap<>(); // tests read it while the server writes
        /** Claimed rewards and other one-shot flags. */
        public final Set<String> done = new LinkedHashSet<>();

        User(String uid) {
            this.uid = uid;
        }

        public List<JsonObject> rec(String kind) {
            return rec.computeIfAbsent(kind, k -> new ArrayList<>());
        }

        /** A profile field as text ("" when unset). */
        public String profile(String key) {
            return Json.s(p, key);
        }

        public String nick() {
            return Json.s(p, "nickName");
        }

        public int gender() {
            return Json.i(p, "gender");
        }

        public String avatar() {
            return photos.isEmpty() ? "" : photos.get(0);
        }

        public boolean vip() {
            return vipEnd > System.currentTimeMillis();
        }

        public JsonObject effect(String type) {
            return effects.computeIfAbsent(type, k -> new JsonObject());
        }

        public String worn(String type) {
            return Json.s(effect(type), "wear");
        }
    }

    public static final class Room {
        public final String rid;
        public final String owner;
        public String name;
        public String type;
        public final LinkedHashSet<String> users = new LinkedHashSet<>();
        /** Guest seats (the owner is not on one); null when free. */
        public String[] seats;
        public boolean[] mutes;
        public final List<String> applies = new ArrayList<>();
        public final Map<String, Long> forbid = new HashMap<>();
        public final Map<String, Long> kick = new HashMap<>();
        public final List<JsonObject> records = new ArrayList<>();
        /** Gift value received per seat user: receiver to (sender to amount). */
        public final Map<String, Map<String, Integer>> ranks = new HashMap<>();
        public final List<JsonObject> wish = new ArrayList<>();
        public final Map<String, String> hearts = new LinkedHashMap<>();
        public final Set<String> away = new LinkedHashSet<>();
        public int status;
        public long leaveUntil;
        public String angel = "";
        public String bg = "";
        public boolean alive = true;

        Room(String rid, String owner, String name, String type) {
            this.rid = rid;
            this.owner = owner;
            this.name = name;
            setType(type);
        }

        void setType(String t) {
            type = t;
            int n = seatCount(t);
            String[] old = seats;
            seats = new String[n];
            mutes = new boolean[n];
            if (old != null) System.arraycopy(old, 0, seats, 0, Math.min(n, old.length));
        }

        static int seatCount(String type) {
            switch (type) {
                case "2": return 1;
                case "3": case "4": return 4;
                case "5": return 6;
                case "6": return 8;
                default: return 2;
            }
        }

        public int seatOf(String uid) {
            for (int i = 0; i < seats.length; i++) if (uid.equals(seats[i])) return i;
            return -1;
        }
    }

    public static final class Group {
        public final String gid;
        public String owner;
        public String name;
        public String avatar;
        public String introduction;
        public final LinkedHashSet<String> members = new LinkedHashSet<>();
        public final Set<String> admins = new LinkedHashSet<>();
        public final Set<String> inChat = new LinkedHashSet<>();
        public final Map<String, Long> forbid = new HashMap<>();
        public final List<JsonObject> logs = new ArrayList<>();
        public final List<JsonObject> messages = new ArrayList<>();

        Group(String gid) {
            this.gid = gid;
        }
    }

    public static final class Trend {
        public final String id;
        public final String uid;
        public String content;
        public List<String> pictures;
        public String location;
        public long time;
        public int check = 1;
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();

        Trend(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    public static final class Comment {
        public final String id;
        public final String trendId;
        public final String uid;
        public String content;
        public List<String> pictures;
        public String location;
        public long time;
        public final Set<String> likes = new LinkedHashSet<>();
        /** Replies: _id, commentId, uid, replyUid, content, pictures, createTime, likes. */
        public final List<JsonObject> replies = new ArrayList<>();

        Comment(String id, String trendId, String uid) {
            this.id = id;
            this.trendId = trendId;
            this.uid = uid;
        }
    }

    public static final class Order {
        public final String orderId;
        public final String uid;
        public String goodsId;
        public String goodsType;
        public String source;
        public String pay;
        /** Price in fen. */
        public int price;
        public int diamond;
        public boolean paid;
        public boolean credited;

        Order(String orderId, String uid) {
            this.orderId = orderId;
            this.uid = uid;
        }
    }

    public static final class RedPacket {
        public final int id;
        public final String uid;
        public final String rid;
        public final int diamond;
        public final int number;
        public final long time;
        public int left;
        public final Map<String, Integer> grabs = new LinkedHashMap<>();

        RedPacket(int id, String uid, String rid, int diamond, int number) {
            this.id = id;
            this.uid = uid;
            this.rid = rid;
            this.diamond = diamond;
            this.number = number;
            this.left = diamond;
            this.time = System.currentTimeMillis();
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Trend> trends = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, RedPacket> redPackets = new LinkedHashMap<>();
    /** Every private message: sendId, receiverId, type, content, time, delivered. */
    public final List<JsonObject> privateMessages = new ArrayList<>();
    /** phone to the last SMS code sent for it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> traces = new ArrayList<>();
    public final List<JsonObject> worldMessages = new ArrayList<>();
    /** Uploaded files by name. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The version update offers (versionCode, versionName, downloadUrl ...); null: none. */
    public JsonObject latestVersion;
    /** While set, login answers 102 and the config tells signed-in apps the service stopped (2). */
    public boolean stopService;
    /** While set (and the service not yet stopped), the config announces the stop (1): the wallet warns. */
    public boolean stopAnnounced;
    /**
     * The app-wide settings the config answer carries, as the operator set them: voice messages,
     * share pictures, the gold supervisor targets, room checks and effects, profile save limit.
     */
    public final JsonObject settings = o("voiceOpen", true, "shareBtnRoom", "share_btn_room.png", "shareBtnIndex", "share_btn_index.png",
            "goldTarget", o("numTeam", 10, "totalIncome", 30000, "numIncome", 5, "numHost", 5, "income", 300, "unbind", 300, "diamond", 1000),
            "blackLeave", 0, "redPacketQiang", 0, "avatarMan", "avatar_man.png", "avatarWoman", "avatar_woman.png",
            "enterAnimDragon", "", "enterAnimPhoenix", "", "enterAnimCloud", "", "musicAngel", "", "musicLover", "",
            "newTime", 0, "declaLimit", 0);

    /** World chest: diggers and what they spent this round. */
    final Map<String, Integer> chest = new LinkedHashMap<>();
    int chestRound = 1;

    final Random random = new Random(7);
    private int seq = 1000;
    private int uidSeq = 100000;

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** A new user with a token; the nickname and gender may be empty. */
    public synchronized User newUser(String nickName, int gender) {
        User u = new User(String.valueOf(++uidSeq));
        u.token = "tk" + u.uid + "x" + Integer.toHexString(random.nextInt(0x7fffffff));
        u.p.addProperty("nickName", nickName == null || nickName.isEmpty() ? "用户" + u.uid : nickName);
        u.p.addProperty("gender", gender);
        u.p.addProperty("location", "");
        u.p.addProperty("declaration", "");
        u.p.addProperty("headType", "");
        u.rec("diamond");
        users.put(u.uid, u);
        return u;
    }

    /** The account that sends system messages (the app's Fragment_Msg.SYSTEM_ID); it never signs in and is kept out of users, so no list shows it. */
    public static final String SYSTEM_ID = "10000";
    public final User system = new User(SYSTEM_ID);

    public User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public User user(String uid) {
        return SYSTEM_ID.equals(uid) ? system : uid == null ? null : users.get(uid);
    }

    // ---------------------------------------------------------------- catalogues

    /** Gifts sent through config: id, name, img, icon, diamond, giftType, weight, show. */
    final List<JsonObject> gifts = new ArrayList<>();
    /** Dress-up items: id, effectId, name, type, pic, diamond, time (days), roomType, show. */
    final List<JsonObject> effectShop = new ArrayList<>();
    /** Physical goods for the exchange centre. */
    final List<JsonObject> goods = new ArrayList<>();
    /** Income to diamond exchanges: id, money (fen), diamond. */
    final List<JsonObject> exchanges = new ArrayList<>();
    /** Activities and banners: id, type, title, icon, jumpType, jumpUrl, startTime, endTime. */
    public final List<JsonObject> activities = new ArrayList<>();
    /** The server's switch for the app's popups (message/control's toastStatus). */
    public boolean popups = true;
    /** The login page the operator chose (message/control's loginPage type): 1 tag rows, 2 or 3 a picture wall, 4 scrolling rows. */
    public int loginPageType = 1;
    /** The picture names of that login page (message/control's loginPage imgs). */
    public final List<String> loginPageImgs = new ArrayList<>();

    State() {
        system.p.addProperty("nickName", "系统消息");
        system.p.addProperty("gender", 0);
        String[][] g = {{"1", "玫瑰", "1"}, {"2", "啤酒", "10"}, {"3", "棒棒糖", "52"}, {"4", "香水", "99"},
                {"5", "钻戒", "520"}, {"6", "跑车", "1314"}, {"7", "城堡", "3344"}, {"8", "情侣戒指", "520"}, {"26", "心动", "10"}, {"99", "点赞", "1"}, {"100", "爱心", "1"}};
        for (String[] x : g) {
            int id = Integer.parseInt(x[0]);
            // Gift 8 is a lover gift (its icon carries "_ql"): sending it asks the receiver to become a couple.
            gifts.add(o("id", id, "name", x[1], "img", "gift_" + x[0] + ".png", "icon", "gift_" + x[0] + (id == 8 ? "_ql" : "") + ".png",
                    "diamond", Integer.parseInt(x[2]), "discountDiamond", 0, "discountStart", "", "discountEnd", "",
                    "giftType", id == 100 ? "heart" : "normal", "weight", 100 - id, "show", id < 99 ? 1 : 0, "festival", 0,
                    "animation", id >= 5 && id < 99 ? "gift_" + x[0] + ".svga" : "", "andriodMusic", ""));
        }
        String[][] e = {{"enter", "座驾"}, {"head", "头像框"}, {"bg", "房间背景"}, {"bubbel", "聊天气泡"}, {"medal", "勋章"}};
        int id = 1;
        for (String[] x : e) {
            for (int k = 1; k <= 2; k++, id++) {
                effectShop.add(o("id", id, "effectId", String.valueOf(id), "name", x[1] + k, "type", x[0],
                        "pic", x[0] + "_" + k + ".png", "previewPic", x[0] + "_" + k + ".png", "popupPic", "", "diamond", 100 * k,
                        "time", 7 * k, "roomType", "bg".equals(x[0]) ? k : 0, "show", 1, "source", "shop", "label", "",
                        "labelColor", "", "color", ""));
            }
        }
        goods.add(o("id", "1", "name", "抱枕", "price", 3000, "img", "goods_1.png", "desc", "柔软抱枕", "sell", 0,
                "color", "粉", "imgSize", "", "count", o("均码", 10)));
        goods.add(o("id", "2", "name", "T恤", "price", 5000, "img", "goods_2.png", "desc", "纯棉T恤", "sell", 0,
                "color", "白", "imgSize", "", "count", o("M", 5, "L", 5, "XL", 5)));
        // The picture names pick the screen a banner opens; the titles are what the wallet's grid shows.
        String[][] act = {{"collectCard", "集卡"}, {"xq_banner_blessing", "祈福"}, {"slot", "幸运转盘"}, {"tree", "种树"},
                {"children", "61活动"}, {"oneYear", "一周年活动"}, {"leader", "五星领导人活动"}, {"newYear", "元旦活动"},
                {"shituReward", "邀请奖励"}, {"vipActivity", "VIP会员返现奖励"}, {"activityAll", "春节活动集合"},
                {"wallet_invite", "邀请有礼"}, {"shareCash", "天天领现金"}};
        for (int k = 0; k < act.length; k++) {
            activities.add(o("id", k + 1, "type", act[k][0], "title", act[k][1], "icon", act[k][0] + ".png", "url", act[k][0] + ".png", "jumpType", 1,
                    "jumpUrl", "", "startTime", "2020-01-01 00:00:00", "endTime", "2099-12-31 23:59:59"));
        }
        int[][] x = {{1000, 100}, {5000, 520}, {10000, 1100}};
        for (int k = 0; k < x.length; k++) exchanges.add(o("id", String.valueOf(k + 1), "money", x[k][0], "diamond", x[k][1]));
    }

    JsonObject gift(String id) {
        for (JsonObject g : gifts) if (Json.s(g, "id").equals(id)) return g;
        return null;
    }

    JsonObject effectItem(String effectId) {
        for (JsonObject e : effectShop) if (Json.s(e, "effectId").equals(effectId)) return e;
        return null;
    }

    JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject x : list) if (Json.s(x, key).equals(value)) return x;
        return null;
    }

    // ---------------------------------------------------------------- views of a user

    /** The summary most lists show of a user (friends, fans, members, nearby ...). */
    JsonObject card(User u) {
        JsonObject c = Json.copy(u.p);
        c.addProperty("uid", u.uid);
        c.addProperty("avatar", u.avatar());
        c.add("avatarAll", Json.a(u.photos));
        c.addProperty("vipType", u.vip() ? Json.s(u.x, "vipKind") : "");
        c.addProperty("vipEndTime", u.vipEnd);
        c.addProperty("matchmaker", u.role);
        c.addProperty("offline", online(u) ? 0 : 1);
        c.addProperty("lover", !u.lover.isEmpty());
        String head = u.worn("head");
        if (!head.isEmpty()) c.addProperty("headId", head);
        Room r = rooms.get(u.rid);
        if (r != null && r.alive) {
            c.addProperty("rid", r.rid);
            c.addProperty("roomType", r.type);
            c.addProperty("roomName", r.name);
        } else {
            c.addProperty("rid", "");
            c.addProperty("roomType", "");
            c.addProperty("roomName", "");
        }
        c.addProperty("speakerHide", u.hide ? "2" : "0");
        return c;
    }

    /** The fields a chat line, an entrance or a gift push carries about its sender. */
    JsonObject sender(User u) {
        JsonObject c = card(u);
        c.addProperty("enterId", u.worn("enter"));
        c.addProperty("bubbelId", u.worn("bubbel"));
        c.addProperty("medalId", u.worn("medal"));
        c.addProperty("time", System.currentTimeMillis());
        c.addProperty("createTime", System.currentTimeMillis());
        return c;
    }

    boolean online(User u) {
        return onlineCheck != null && onlineCheck.test(u.uid);
    }

    java.util.function.Predicate<String> onlineCheck;

    /** The dress-up map the app keeps per type (effectId to end time, plus wear). */
    JsonObject effectsView(User u) {
        JsonObject o = new JsonObject();
        for (String t : new String[]{"enter", "head", "bg", "bubbel", "medal"}) o.add(t, Json.copy(u.effect(t)));
        return o;
    }

    JsonArray cards(Iterable<String> uids) {
        JsonArray a = new JsonArray();
        for (String id : uids) {
            User u = users.get(id);
            if (u != null) a.add(card(u));
        }
        return a;
    }

    /** Adds a record of the given kind with a time stamp and returns it. */
    JsonObject record(User u, String kind, JsonObject r) {
        if (!r.has("time")) r.addProperty("time", System.currentTimeMillis());
        if (!r.has("createTime")) r.addProperty("createTime", Json.l(r, "time"));
        u.rec(kind).add(r);
        return r;
    }

    /** Moves diamonds and writes a diamond record (type: what it was for, as the app's CommonHelper.getDiamondMsgByType labels it). */
    public void diamonds(User u, int delta, int type) {
        u.diamond += delta;
        record(u, "diamond", o("type", type, "amount", delta, "leftAmount", u.diamond));
    }

    /** Moves cash income (fen) and writes a money record. */
    public void money(User u, int delta, int type, String relateUid) {
        u.money += delta;
        record(u, "money", o("type", type, "amount", delta, "relateUid", relateUid, "leftAmount", u.money));
    }
}
