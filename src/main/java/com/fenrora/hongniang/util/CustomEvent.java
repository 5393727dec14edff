/*
 * Defines an event value that pairs an integer type code with one of several optional payloads,
 * and lists the type codes as public int constants. A sender picks the constructor that matches
 * its payload. A receiver reads getType() and then calls the getter for the field that constructor
 * filled. Each constructor sets type and only its own payload fields. Every other field keeps its
 * Java default of null, 0 or false, so a getter for a field the chosen constructor did not set
 * returns that default. Nothing in this class ties a type code to a payload shape, so sender and
 * receiver must agree on which constructor goes with which code.
 */
package com.fenrora.hongniang.util;

import android.os.Bundle;

import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.melderex.pomelo.protocol.PomeloMessage;

import java.util.ArrayList;

/**
 * 自定义事件传递类
 */
public class CustomEvent {

    /**
     * Type codes are plain ints compared by value, so a new code must not reuse a number already
     * declared here. The numbers are not laid out in order of the groups, so receivers should
     * match exact codes rather than ranges.
     */
    public static final int EVENT_ROOM_SEARCH1 = 16029;
    public static final int EVENT_ROOM_SEARCH5 = 16056;

    public static final int EVENT_GET_ROOM_SEARCH1 = 3000;
    public static final int EVENT_GET_ROOM_SEARCH5 = 4000;


    public static final int EVENT_GET_NEARBY = 11000;
    public static final int EVENT_NEARBY_NOTIFY= 11001;
    public static final int EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM = 11002;
    public static final int EVENT_NEARBY_NOTIFY_FAMILIAR = 11003;
    public static final int EVENT_GET_MAIN_PAGE= 11004;
    public static final int EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY = 11005;
    public static final int EVENT_GET_MESSAGE = 11006;
    public static final int EVENT_GET_MESSAGE_UPDATE = 11007;
    public static final int EVENT_GET_FRIEND = 11008;
    public static final int EVENT_GET_GROUP = 11009;
    public static final int EVENT_GROUP_REFRESH = 11010;
    public static final int EVENT_GROUP_REFRESH_IN_DETAIL = 11011;
    public static final int EVENT_GET_NEARBY2 = 11012;



    /**
     * 登陆
     */
    public static final int EVENT_READY_LOGIN = 9000;
    /**
     * Codes in this block run 9000, 9999, 10000, 10001, 9998, 9997, 9996 and then 17004, so
     * numeric order says nothing about declaration order. EVENT_USER_INFO_FANS sits here, but its
     * value falls among the 17000 codes further down.
     */
    public static final int EVENT_LOGIN_CANCEL = 9999;
    public static final int EVENT_LOGIN = 10000;
    public static final int EVENT_LOGIN_FAILED = 10001;
    public static final int EVENT_LOGIN_FAILED_ERROR = 9998;
    public static final int EVENT_RECONNECT_FAILED = 9997;
    public static final int EVENT_KICK_OFF = 9996;
    public static final int EVENT_USER_INFO_FANS = 17004;

    /**
     * 红娘大厅
     */
    public static final int EVENT_GET_ROOM_BANNER = 2000;



    /**
     * 房间
     */
    public static final int EVENT_GET_ROOM_LIST = 12000;
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS = 12001;
    public static final int EVENT_APPLY_ROOM_SPECIAL_SUCCESS_RECOMMEND = 12002;

    /**
     * 聊天室
     */
    public static final int EVENT_CHAT_ROOM_NOTIFY = 13000;
    /**
     * 13003 is skipped between EVENT_CHAT_ROOM_XQ_LIST at 13002 and EVENT_CHAT_ROOM_KICK at 13004,
     * and no other constant in this file takes it.
     */
    public static final int EVENT_CHAT_ROOM_EXIT = 13001;
    public static final int EVENT_CHAT_ROOM_XQ_LIST = 13002;
    public static final int EVENT_CHAT_ROOM_KICK = 13004;
    public static final int EVENT_CHAT_ROOM_XQ_LIST2 = 13005;

    /**
     * 扬声器
     */
    public static final int EVENT_GO_SPEAKER = 14000;


    /**
     * 通知
     */
    public static final int EVENT_ERROR = 15000;
    /**
     * EVENT_ERROR and its variants 15001 to 15006 are separate codes, so a receiver that listens
     * only for 15000 never sees the socket or room-destroy variants.
     */
    public static final int EVENT_ERROR_AT_ROOM_LIST = 15001;
    public static final int EVENT_ERROR_ON_SOCKET = 15002;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY_INIT= 15003;
    public static final int EVENT_ERROR_ON_SOCKET_IN_MAIN= 15004;
    public static final int EVENT_ERROR_ON_SOCKET_FOR_EGG= 15005;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY= 15006;
    /**
     * 直播间
     */
    public static final int EVENT_GET_ROOM_NORMAL = 5000;
    /**
     * Each room kind has a base code and a variant one higher (5000/5001, 6000/6001). The matching
     * destroy codes sit apart at 70008 and 70009.
     */
    public static final int EVENT_GET_ROOM_NORMAL1 = 5001;
    public static final int EVENT_GET_ROOM_SPECIAL = 6000;
    public static final int EVENT_GET_ROOM_SPECIAL1 = 6001;

    /**
     * 足迹消息
     */
    public static final int EVENT_TRACK_MSG = 7000;
    /**
     * 足迹详情
     */
    public static final int EVENT_TRACK_XQ = 8000;

    /**
     * 红包
     */
    public static final int EVENT_RED_RAIN_START = 70004;
    public static final int EVENT_RED_PACKET_COMPLETE = 70000;
    public static final int EVENT_ACTIVE_AC = 70005;

    /**
     * 推送
     */
    public static final int EVENT_ON_CHANGE_GIFT_DATA = 70002;
    public static final int EVENT_GET_GIFT_DATA = 70001;
    public static final int EVENT_WX_LOGIN_BY_PHONE_BIND = 70003;


    /**
     * 直播广场
     */
    public static final int EVENT_GET_ROOM = 20030;
    /**
     * EVENT_GET_ROOM is 20030, while its siblings are 20034 and 20035, and 20031 and 20032 go to
     * the failure and share codes, so this group does not form a run.
     */
    public static final int EVENT_GET_ROOM1 = 20034;
    public static final int EVENT_GET_ROOM_FAILED = 20031;
    public static final int EVENT_GET_ROOM5 = 20035;
    public static final int EVENT_SHARE_SUCCESS_NEXT = 20032;

    /**
     * 群组
     */
    public static final int EVENT_ROOM_RELOGIN = 20000;
    /**
     * Group codes fill the unbroken run 20040 to 20054, while EVENT_ROOM_RELOGIN stays at 20000.
     * 20055 is the first value after the run that no constant here uses.
     */
    public static final int EVENT_GROUP_ERROR = 20040;
    public static final int EVENT_GROUP_JOIN= 20041;
    public static final int EVENT_GROUP_JOIN_IN_CHAT = 20042;
    public static final int EVENT_GROUP_QUIT = 20043;
    public static final int EVENT_GROUP_INVITE = 20044;
    public static final int EVENT_GROUP_INVITE_ERROR = 20045;
    public static final int EVENT_GROUP_SETTING = 20046;
    public static final int EVENT_GROUP_SETTING_ERROR = 20047;
    public static final int EVENT_GROUP_ADMIN = 20048;
    public static final int EVENT_GROUP_ADMIN_ERROR = 20049;
    public static final int EVENT_GROUP_REMOVE = 20050;
    public static final int EVENT_GROUP_CHAT_ROOM_ENTER = 20051;
    public static final int EVENT_GROUP_CHAT_ROOM_ENTER_FAIL = 20052;
    public static final int EVENT_GROUP_CHAT_ROOM_MANAGE = 20053;
    public static final int EVENT_GROUP_JOIN_IN_ROOM = 20054;

    /**
     * 登录相关
     */
    public static final int EVENT_ROOM_CREATE_FAILED = 20003;
    public static final int EVENT_LOGIN_DIALOG_SHOW = 20001;
    public static final int EVENT_LOGIN_DIALOG_HIDE = 20002;
    public static final int EVENT_CLOSE_LOGIN = 20009;
    public static final int EVENT_CLOSE_LOGIN_MOBILE = 20027;
    /**
     * 支付相关
     */
    public static final int EVENT_PAY_SUCCESS = 20004;
    public static final int EVENT_PAY_FAIL_OR_CANCEL = 20005;
    public static final int EVENT_EXCLUSIVE_ERROR = 20007;
    /**
     * The order-id variants are 20076 and 20077, next to 20075 rather than beside 20004 and 20005.
     * The Alipay outcome codes are separate again, at 21000 to 21002.
     */
    public static final int EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID = 20076;
    public static final int EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID = 20077;
    /**
     * 分享相关
     */
    public static final int EVENT_SHARE_SUCCESS = 20006;
    public static final int EVENT_SHARE_SUCCESS2 = 20056;
    public static final int EVENT_MAIN_SHARE = 20020;
    public static final int EVENT_MAIN_SHARE_FOR_INVITE = 20026;
    public static final int EVENT_MAIN_SHARE2 = 20025;
    public static final int EVENT_TO_RECOMMEND = 20021;
    public static final int EVENT_REFRESH_SHARE_IMG = 20024;
    public static final int EVENT_SCREEN_SHOT = 20060;
    public static final int EVENT_SCREEN_SHOT_SUCCESS = 20061;
    public static final int EVENT_HIDE_CS = 20023;
    public static final int EVENT_SHARE_CODE_DATA = 20057;
    public static final int EVENT_SHARE_CODE_DATA_IN_USER = 20058;
    public static final int EVENT_SHARE_CODE_DATA_IN_USER_SAVE = 20059;
    /**
     * 踢人相关
     */
    public static final int EVENT_KICK = 20015;
    /**
     * VIP
     */
    public static final int EVENT_REFRESH_VIP = 23001;
    public static final int EVENT_VIP_CHARGE = 23002;
    public static final int EVENT_ZB_SEND = 23003;
    public static final int EVENT_ZB_RECEIVED = 23004;
    /**
     * 红娘印象相关
     */
    public static final int EVENT_HN_TIP_OPEN = 20010;
    public static final int EVENT_HN_TIP_GO= 20011;
    public static final int EVENT_HN_TIP_CLOSE = 20012;
    /**
     * 纳广播
     */
    public static final int EVENT_SPEAKER_HIDE = 20008;
    public static final int INVITE_REWARD = 20016;
    public static final int INVITE_REWARD_ERROR = 20017;
    /**
     * 邀请好友红包领取结果
     */
    public static final int INVITE_MONEY =20018;
    public static final int INVITE_MONEY_ERROR = 20019;

    public static final int EVENT_REFRESH_ROLE = 20013;
    public static final int EVENT_REFRESH_FORBID = 20014;
    public static final int EVENT_RECOMMEND_LIST = 20022;
    public static final int EVENT_RECOMMEND_LIST2 = 20028;

    public static final int EVENT_PUNISH_REFRESH = 20075;
    public static final int EVENT_SIGN = 20029;
    public static final int EVENT_SIGN_ADD = 20070;
    public static final int EVENT_EXCHANGE = 20071;
    public static final int EVENT_MERGE = 20072;
    public static final int EVENT_SLOT = 20073;
    public static final int EVENT_USER_INFO_SETTING = 20074;


    public static final int EVENT_ALI_PAY_SUCCESS = 21000;
    public static final int EVENT_ALI_PAY_FAIL = 21001;
    public static final int EVENT_ALI_PAY_RETURN = 21002;
    public static final int EVENT_WITH_DRAW = 21003;

    /**
     * 聊天界面充值列表变化
     */
    public static final int EVENT_CHAT_CHARGE_1 = 22001;
    public static final int EVENT_CHAT_CHARGE_2 = 22002;
    public static final int EVENT_CHAT_CHARGE_3 = 22003;
    public static final int EVENT_CHAT_CHARGE_4 = 22004;

    public static final int EVENT_GIFT_SEND = 16004;
    public static final int EVENT_ROOM_SEARCH = 16006;
    /**
     * 推荐
     */
    public static final int EVENT_RECOMMEND = 16005;
    /**
     * 房间实时排行榜
     */
    public static final int EVENT_ROOM_RANKS_OWNER = 16007;
    /**
     * Each show code has a not-show code exactly three higher: 16007 pairs with 16010, 16008 with
     * 16011, and 16009 with 16012. EVENT_ROOM_RANKS and EVENT_ROOM_RANKS_NOT_SHOW form a separate
     * pair at 16016 and 16017.
     */
    public static final int EVENT_ROOM_RANKS_GUEST1 = 16008;
    public static final int EVENT_ROOM_RANKS_GUEST2 = 16009;
    public static final int EVENT_ROOM_RANKS_OWNER_NOT_SHOW = 16010;
    public static final int EVENT_ROOM_RANKS_GUEST1_NOT_SHOW = 16011;
    public static final int EVENT_ROOM_RANKS_GUEST2_NOT_SHOW = 16012;

    public static final int EVENT_APPLY_GOLD_MESSAGE_TASK = 16026;
    public static final int EVENT_MESSAGE_SEND_SELF = 16027;
    public static final int EVENT_GET_DYNAMIC = 16028;

    /**
     * 房间在线奖励
     */
    public static final int EVENT_ROOM_ONLINE_REWARD_CHECK = 16013;
    public static final int EVENT_ROOM_ONLINE_REWARD_GET = 16014;
    public static final int EVENT_ROOM_ONLINE_REWARD_FREEZE_GET = 16030;

    /**
     * 单独礼物发送
     */
    public static final int EVENT_GIFT_SEND_IN_DETAIL = 16015;
    /**
     * 房间排行榜显示隐藏
     */
    public static final int EVENT_ROOM_RANKS = 16016;
    public static final int EVENT_ROOM_RANKS_NOT_SHOW = 16017;
    /**
     * 表白和拒绝
     */
    public static final int EVENT_APPLY_MESSAGE_SEND = 16018;
    public static final int EVENT_APPLY_GOLD_MESSAGE_SEND = 16024;
    public static final int EVENT_AGREE_MESSAGE_SEND = 16019;
    public static final int EVENT_APPLY_GOLD_MESSAGE_AGREE = 16025;
    public static final int EVENT_HN_AGREE_MESSAGE_SEND = 16020;
    public static final int EVENT_HN_APPLY_MESSAGE_SEND = 16021;

    /**
     * 礼物墙
     */
    public static final int EVENT_GIFT_PACKAGE_REFRESH = 16022;
    public static final int EVENT_GIFT_PACKAGE_REFRESH2 = 16023;
    /**
     * 邀请好友
     */
    public static final int EVENT_INVITE_SEND = 16000;
    public static final int EVENT_INVITE_SEND_NO_TIP= 16003;
    public static final int EVENT_APPLY_SEND = 16001;
    public static final int EVENT_MESSAGE_SEND = 16002;

    public static final int EVENT_USER_AT = 17000;
    public static final int EVENT_USER_GIFT = 17001;
    public static final int EVENT_USER_INFO_DETAIL = 17002;

    public static final int EVENT_USER_APPLY = 17003;

    public static final int EVENT_USER_INFO_MODIFY_SUCCESS = 17005;
    public static final int EVENT_USER_INFO_MODIFY_FAIL = 17006;

    public static final int EVENT_USER_PREFER_LEFT = 17007;
    public static final int EVENT_USER_PREFER_RIGHT = 17008;
    public static final int EVENT_USER_INFO_MODIFY_AND_UPDATE = 17009;

    /**
     * 发送信息
     */
    public static final int EVENT_USER_MSG = 17010;

    /**
     * 用户头像
     */
    public static final int EVENT_USER_AVATAR_ADD = 18002;
    /**
     * The avatar codes are not in name order: replace is 18000, delete 18001, add 18002 and check
     * 18003.
     */
    public static final int EVENT_USER_AVATAR_DELETE = 18001;
    public static final int EVENT_USER_AVATAR_REPLACE = 18000;
    public static final int EVENT_USER_AVATAR_CHECK = 18003;

    public static final int EVENT_DIAMOND_UPDATE = 19999;
    public static final int EVENT_PAY_SUCCESS_SPECIAL = 19998;

    /**
     * 年卡与祝福
     */
    public static final int EVENT_YEAR_CARD_INFO = 31001;
    public static final int EVENT_YEAR_CARD_MERGE = 31002;
    public static final int EVENT_BLESS_SUCCESS = 31003;
    public static final int EVENT_BLESS_SUCCESS_REFRESH = 31004;
    public static final int EVENT_BLESS_SUCCESS_REFRESH2 = 31005;
    public static final int EVENT_YEAR_CARD_REWARD = 31006;
    public static final int EVENT_YEAR_CARD_REWARD_CLOSE = 31007;
    public static final int EVENT_EXCHANGE_SUCCESS = 31008;

    public static final int EVENT_DD_BIND = 30001;

    public static final int EVENT_INCOME_REFRESH = 33333;
    /**
     * 切换后台和前台
     */
    public static final int EVENT_BACKGROUND = 66666;
    public static final int EVENT_FOREGROUND = 55555;

    /**
     * 显示和隐藏预弹
     */
    public static final int EVENT_SHOW_TIP = 88888;
    public static final int EVENT_HIDE_TIP = 77777;

    /**
     * 隐藏软键盘
     */
    public static final int EVENT_HIDE_SOFT = 99999;

    public static final int EVENT_ACTIVITY = 44444;

    /**
     * 管家
     */
    public static final int EVENT_QL_UNBIND = 50001;
    public static final int EVENT_QL_LIST = 50002;
    public static final int EVENT_QL_MATCH = 50003;
    public static final int EVENT_QL_BIND = 50004;
    /**
     * 红点
     */
    public static final int EVENT_UNREAD = 50005;

    /**
     * 未绑定红娘提示
     */
    public static final int EVENT_ANGEL_BIND = 50006;


    /**
     * 红包雨
     */
    public static final int EVENT_RED_RAIN = 50007;
    public static final int EVENT_RED_RAIN_INVITE = 50008;

    /**
     * 钱钱变化
     */
    public static final int EVENT_MONEY_REFRESH = 50009;

    public static final int EVENT_HOST_COMMENT = 50010;

    /**
     * 视频聊天室变化影响
     */
    public static final int EVENT_ROOM_CHAT_REFRESH = 50026;
    public static final int EVENT_ROOM_CHAT_REFRESH_FRIEND = 50027;
    public static final int EVENT_ROOM_CHAT_CLOSE = 50030;

    /**
     * The tab codes are 50020 plus the tab's number, so TAB3 is 50023. Subtracting 50020 recovers
     * the number only while the run 50020 to 50025 stays unbroken.
     */
    public static final int EVENT_ROOM_CHAT_TAB0 = 50020;
    public static final int EVENT_ROOM_CHAT_TAB1 = 50021;
    public static final int EVENT_ROOM_CHAT_TAB2 = 50022;
    public static final int EVENT_ROOM_CHAT_TAB3 = 50023;
    public static final int EVENT_ROOM_CHAT_TAB4 = 50024;
    public static final int EVENT_ROOM_CHAT_TAB5 = 50025;
    public static final int EVENT_ROOM_CHAT_CLOSE_ROOM = 50028;

    public static final int EVENT_ROOM_RECREATE_1 = 50031;
    public static final int EVENT_ROOM_RECREATE_2 = 50032;
    public static final int EVENT_ROOM_RECREATE_34 = 50033;
    public static final int EVENT_ROOM_RECREATE_5 = 50034;
    public static final int EVENT_ROOM_RECREATE_6 = 50035;

    public static final int EVENT_ROOM_FRIEND_HAS= 50041;
    public static final int EVENT_ROOM_FRIEND_APPLY = 50042;
    public static final int EVENT_MAIN_AVATAR = 50043;
    public static final int EVENT_ROOM_GIFT_LIST_CHOOSE= 50044;

    /**
     * 分享结果
     */
    public static final int EVENT_SHARE_RESULT = 24001;

    public static final int EVENT_SHARE_INVITE_REWARD = 24002;
    /**
     * 分享邀请好友成功
     */
    public static final int EVENT_SHARE_INVITE = 24003;
    /**
     * 分享提现
     */
    public static final int EVENT_SHARE_WITH_DRAW = 24004;

    /**
     * 性别、年龄选择
     */
    public static final int EVENT_GENDER_CHOOSE = 90001;
    public static final int EVENT_AGE_CHOOSE = 90002;
    public static final int EVENT_GENDER_CHOOSE_POINT = 90003;
    public static final int EVENT_AGE_CHOOSE_POINT = 90004;
    public static final int EVENT_AVATAR_TIP = 90005;
    public static final int EVENT_AVATAR_TIP_CONFIRM = 90006;

    public static final int EVENT_LOCATION_GET = 90007;
    public static final int EVENT_LOCATION_GET2 = 90008;

    /**
     * 邀请有礼
     */
    public static final int EVENT_INVITE2_SHARE = 40013;
    public static final int EVENT_INVITE2_SHARE_SUCCESS = 40014;
    /**
     * 邀请好友
     */
    public static final int EVENT_INVITE2_SHARE2 = 40015;
    /**
     * 显示邀请有礼退出
     */
    public static final int EVENT_INVITE2_SHARE_QUIT = 40016;
    /**
     * 邀请有礼退出确认
     */
    public static final int EVENT_INVITE2_SHARE_QUIT_CONFIRM = 40017;
    /**
     * 显示tip
     */
    public static final int EVENT_INVITE2_SHARE_SHOW = 40018;
    /**
     * 点金领取
     */
    public static final int EVENT_INVITE2_SHARE_REWARD = 40019;
    public static final int EVENT_INVITE2_SHARE3 = 40020;
    public static final int EVENT_INVITE2_SHARE3_SUCCESS = 40021;
    public static final int EVENT_INVITE2_SHARE3_TX = 40022;

    /**
     * 刷新背景
     */
    public static final int EVENT_REFRESH_MINE_BANNER = 40023;

    /**
     * 礼物商店
     */
    public static final int EVENT_SHOP_BUY=40024;
    /**
     * Wear and unwear codes come in adjacent pairs: 40025/40026 for E, 40027/40028 for A and
     * 40029/40030 for B. EVENT_SHOP_WEAR itself is 40033, outside those pairs.
     */
    public static final int EVENT_SHOP_WEAR_E=40025;
    public static final int EVENT_SHOP_UNWEAR_E=40026;
    public static final int EVENT_SHOP_WEAR_A=40027;
    public static final int EVENT_SHOP_UNWEAR_A=40028;
    public static final int EVENT_SHOP_WEAR_B=40029;
    public static final int EVENT_SHOP_UNWEAR_B=40030;
    public static final int EVENT_SHOP_BUY_SEND=40031;
    public static final int EVENT_SHOP_BUY_SEND_CANCEL=40032;
    public static final int EVENT_SHOP_WEAR = 40033;
    public static final int EVENT_SHOP_BUY_ALL=40034;

    public static final int EVENT_PHONE_TO_BIND = 40035;


    public static final int EVENT_REFRESH_WALLET_BANNER = 40009;
    public static final int EVENT_REFRESH_WALLET_BANNER2 = 40012;

    public static final int EVENT_REFRESH_CONDITION = 40008;


    /**
     * 转盘砸蛋
     */
    public static final int EVENT_VIP_INVITE_REWARD = 40002;
    public static final int EVENT_HIT_EGG = 40003;
    public static final int EVENT_WALLET_AMOUNT = 40004;
    public static final int EVENT_GET_WALLET_INFO = 40005;

    public static final int EVENT_GO_TO_WALLET = 40001;

    public static final int EVENT_CJ_SLOP = 40036;
    public static final int EVENT_CJ_SLOP2 = 40037;

    public static final int EVENT_GO_TO_XQ = 40006;
    public static final int EVENT_GO_TO_XQ_SPEC = 40007;


    public static final int EVENT_GIFT_SENDED = 40010;
    public static final int EVENT_GIFT_SY = 40011;
    /**
     * 认证
     */
    public static final int EVENT_AUTH_LOGIN = 40043;
    public static final int EVENT_AUTH_BIND= 40044;
    public static final int EVENT_AVATAR_CONTENT = 40048;

    /**
     * 种植
     */
    public static final int EVENT_PLANT_TREE = 40038;
    public static final int EVENT_PLANT_JS = 40039;
    public static final int EVENT_PLANT_SF = 40040;
    public static final int EVENT_PLANT_DT_MORE = 40041;

    /**
     * 接口认证
     */
    public static final int EVENT_RZ_TOKEN = 40042;
    public static final int EVENT_CJ_MORE = 40045;
    public static final int EVENT_MAIN_JB = 40046;
    /**
     * 儿童节
     */

    public static final int EVENT_CHILDREN_DAY = 40047;
    /**
     * 年
     */
    public static final int EVENT_ONE_YEAR_SLOT = 40049;
    public static final int EVENT_ONE_YEAR_EXCHANGE = 40050;
    public static final int EVENT_ONE_YEAR_RECORD_MORE = 40051;

    public static final int EVENT_GET_BG_DATA = 40052;
    public static final int EVENT_DIALOG_CODE  = 40053;
    /**
     * 个性化弹窗
     */
    public static final int EVENT_INDIVIDUATION_CODE = 40054;

    public static final int BIND_ALIPAY_ACCOUNT= 70016;
    public static final int EVENT_AUTH_SUCCESS= 70006;
    public static final int EVENT_AUTH_SUCCESS2= 70007;

    /**
     * 更新版本
     */
    public static final int EVENT_APP_VERSION_UPDATE_STATE= 70012;
    public static final int EVENT_APP_VERSION_RESULT_STATE= 70013;
    public static final int EVENT_APP_WALLET_CHANGE_STATE= 70014;
    public static final int EVENT_GASOLINE_UPDATE_STATE= 70011;
    public static final int EVENT_ERROR_ON_ROOM_DESTROY_STOP_SERVICE= 70015;
    public static final int EVENT_GET_ROOM_NORMAL_DESTROY= 70008;
    public static final int EVENT_GET_ROOM_SPECIAL_DESTROY= 70009;

    public static final int EVENT_UPDATE_CHECK_STATE= 70010;

    /**
     * Every constructor assigns this and no method reassigns it, so it is the one field each
     * instance is sure to carry.
     */
    private int type;
    /**
     * Filled by the (int, long), (int, long, long) and (int, long, Gift) constructors. getTime()
     * returns 0 for an event built any other way.
     */
    private long time;
    private long time2;
    /**
     * Set by the two PomeloMessage constructors. index goes with it only in the three-argument
     * form, so otherwise getIndex() is 0.
     */
    private PomeloMessage.Message message;
    /**
     * Only the byte[] constructor sets this, and it stores the caller's array reference as is.
     */
    private byte[] source;
    /**
     * rewardTime and rewardMoney are set together, only by the (int, String, int) constructor.
     */
    private String rewardTime;
    private int rewardMoney;
    /**
     * uid and avatar are set together, only by the (int, String, String) constructor.
     */
    private String uid;
    private String avatar;
    private String content;
    private int index;
    private Gift gift;
    private Bundle bundle;
    /**
     * gender and isGender come only from the (int, int, boolean) constructor. Otherwise they read
     * as 0 and false.
     */
    private int gender;
    private boolean isGender;

    /**
     * Returns null unless the event was built with the Bundle constructor.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Several two-argument overloads take a reference type, so a bare null as the second argument
     * does not compile. It needs a cast such as (Bundle) null to reach this one.
     */
    public CustomEvent(int type, Bundle bundle){
        this.type = type;
        this.bundle = bundle;
    }

    /**
     * An int second argument with a boolean third selects this overload. For example, (type, 1,
     * true) stores gender 1 and isGender true and leaves every other payload at its default.
     */
    public CustomEvent(int type, int gender,boolean isGender){
        this.type = type;
        this.gender = gender;
        this.isGender = isGender;
    }

    public boolean isGender() {
        return isGender;
    }

    public int getGender() {
        return gender;
    }

    /**
     * The receiver gets the same array back from getSource(), so an edit made through one
     * reference is seen through every other holder of this event.
     */
    public CustomEvent(int type, byte[] source){
        this.type = type;
        this.source = source;
    }

    /**
     * This overload differs from the uid/avatar one only by the third parameter's type. new
     * CustomEvent(t, "x", 5) lands here, while new CustomEvent(t, "x", "5") fills uid and avatar
     * instead.
     */
    public CustomEvent(int type,String time,int money){
        this.type = type;
        this.rewardTime = time;
        this.rewardMoney = money;
    }

    public CustomEvent(int type,String uid,String avatar){
        this.type = type;
        this.uid = uid;
        this.avatar = avatar;
    }
    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
    public int getRewardMoney() {
        return rewardMoney;
    }
    public String getRewardTime() {
        return rewardTime;
    }
    /**
     * Returns the stored reference, not a copy, and null for events not built with the byte[]
     * constructor.
     */
    public byte[] getSource() {
        return source;
    }

    /**
     * Filled only by the (int, ArrayList, boolean) constructor.
     */
    private ArrayList<XQList.RoomList> roomLists;

    public ArrayList<XQList.RoomList> getRoomLists() {
        return roomLists;
    }

    /**
     * All the list overloads erase to ArrayList at compile time, so the boolean gives this one a
     * signature distinct from the banner-list and lover-apply ones. Only type and roomLists are
     * assigned.
     */
    public CustomEvent(int type, ArrayList<XQList.RoomList> roomLists,boolean isAll){
        this.type = type;
        this.roomLists = roomLists;
    }

    /**
     * loverApplys and tag are set together, only by the (int, ArrayList, int) constructor.
     */
    private ArrayList<MainPageResponse.LoverApplys> loverApplys;

    private MainPageResponse userInfo;

    private int tag;

    /**
     * An int third argument selects this overload over the room-list one, whose third parameter is
     * boolean. For example, (t, list, 2) stores the list as loverApplys with tag 2.
     */
    public CustomEvent(int type, ArrayList<MainPageResponse.LoverApplys> loverApplys, int tag){
        this.type = type;
        this.loverApplys = loverApplys;
        this.tag = tag;
    }
    /**
     * This overload is chosen by the static type MainPageResponse. A reference typed as Object
     * goes to the (int, Object) overload instead.
     */
    public CustomEvent(int type, MainPageResponse userInfo){
        this.type = type;
        this.userInfo = userInfo;
    }

    public MainPageResponse getUserInfo() {
        return userInfo;
    }

    public ArrayList<MainPageResponse.LoverApplys> getLoverApplys() {
        return loverApplys;
    }

    /**
     * Returns 0 unless the event came from the lover-apply constructor.
     */
    public int getTag() {
        return tag;
    }

    private ArrayList<BannerInfo> bannerInfos;
    /**
     * This is the only list overload with no extra arguments. A list of any other element type
     * passed alone does not fit here and falls to the (int, Object) overload, so it ends up in the
     * public object field rather than behind a list getter.
     */
    public CustomEvent(int type, ArrayList<BannerInfo> bannerInfos){
        this.type = type;
        this.bannerInfos = bannerInfos;
    }

    private ArrayList<User> friendList;
    private ArrayList<User> applyList;

    /**
     * The two String parameters make this signature differ from the other list overloads after
     * erasure. Only type and friendList are assigned.
     */
    public CustomEvent(int type, ArrayList<User> friendList,String anyType,String anyType2){
        this.type = type;
        this.friendList = friendList;
    }

    /**
     * This overload differs from the friend-list one only by a third String. With two strings the
     * list lands in friendList and getApplyList() returns null. With three it lands in applyList
     * and getFriendList() returns null.
     */
    public CustomEvent(int type, ArrayList<User> applyList,String anyType,String anyType2,String anyType3){
        this.type = type;
        this.applyList = applyList;
    }

    public ArrayList<User> getApplyList() {
        return applyList;
    }

    public ArrayList<User> getFriendList() {
        return friendList;
    }

    public ArrayList<BannerInfo> getBannerInfos() {
        return bannerInfos;
    }

    /**
     * Carries no payload, so every getter except getType() returns its default.
     */
    public CustomEvent(int type){
        this.type = type;
    }

    public CustomEvent(int type, PomeloMessage.Message message){
        this.type = type;
        this.message = message;
    }

    /**
     * The int comes before the message. That order keeps this overload apart from (int, long,
     * Gift), which takes a number second and an object third.
     */
    public CustomEvent(int type, int index,PomeloMessage.Message message){
        this.type = type;
        this.message = message;
        this.index = index;
    }

    /**
     * An int literal as the second argument picks this overload through widening before boxing to
     * Object is tried. So new CustomEvent(t, 5) stores 5 in time, not in object.
     */
    public CustomEvent(int type, long time){
        this.type = type;
        this.time = time;
    }

    /**
     * Both numbers are longs. With ints, (t, 1, 2) still resolves here through widening and stores
     * time 1 and time2 2.
     */
    public CustomEvent(int type, long time, long time2){
        this.type = type;
        this.time = time;
        this.time2 = time2;
    }
    /**
     * Non-zero only for events built with the (int, long, long) constructor.
     */
    public long getTime2() {
        return time2;
    }

    /**
     * Fills the same time field as the single-long constructor, so getTime() means whatever the
     * sender of this type code put there.
     */
    public CustomEvent(int type, long time, Gift gift){
        this.type = type;
        this.time = time;
        this.gift = gift;
    }

    public CustomEvent(int type, Gift gift){
        this.type = type;
        this.gift = gift;
    }
    /**
     * Set by either Gift constructor. It is null for all other events.
     */
    public Gift getGift() {
        return gift;
    }

    /**
     * A String argument picks this overload over (int, Object) as the more specific match, so a
     * string ends up in content. A string held in an Object-typed variable still goes to object,
     * because overloads are chosen by static type.
     */
    public CustomEvent(int type,String content){
        this.type = type;
        this.content = content;
    }
    /**
     * This catches any second argument that no more specific overload accepts, including lists of
     * element types other than BannerInfo.
     */
    public CustomEvent(int type,Object object){
        this.type = type;
        this.object = object;
    }
    /**
     * Only the (int, int, Message) constructor sets this, so 0 is also what every other event
     * returns.
     */
    public int getIndex() {
        return index;
    }
    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
    /**
     * Public and without a getter. Only the (int, Object) constructor assigns it, so it is null
     * for every other event.
     */
    public Object object;

    /**
     * Returns null unless one of the two PomeloMessage constructors built the event.
     */
    public PomeloMessage.Message getMessage() {
        return message;
    }

    /**
     * Returns null unless the event came from the (int, String) constructor.
     */
    public String getContent() {
        return content;
    }
}
