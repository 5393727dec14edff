/*
 * Holds the route strings the client names when it calls a Pomelo server, each in the form
 * server.handler.method, so the first dot-separated part picks the server that handles the call:
 * hall, chat or connector. Every member is a public static final String literal, which makes it a
 * compile-time constant that Java copies into each class that reads it, so an edited value only
 * reaches callers once they are recompiled. The class holds no state and no logic, and the
 * dividers group routes by feature, not by server.
 */
package com.fenrora.hongniang.request;

/**
 * pomelo请求路由
 */
public class RequestRoute {

    /**
     * Every hall route here goes through hallHandler and every chat route through chatHandler.
     */
    public final static String GET_RECOMMEND_FLOAT = "hall.hallHandler.getRecommendFloat";
    public final static String GET_ROOM_LIST = "hall.hallHandler.getRoomList";
    public final static String CREATE_ROOM = "hall.hallHandler.createRoom";
    /**
     * These three are the only routes on the connector server, all through entryHandler, covering
     * entering the hall and entering or leaving a room.
     */
    public final static String ENTER_HALL = "connector.entryHandler.enterHall";
    public final static String LEAVE_ROOM = "connector.entryHandler.leaveRoom";
    public final static String ENTER_ROOM = "connector.entryHandler.enterRoom";
    public final static String GIFT_SEND = "hall.hallHandler.sendGift";
    public final static String MESSAGE_SEND = "chat.chatHandler.send";
    /**
     * SPEAKER_OFF and SPEAKER_ON map to unspeakerOne and speakerOne, so a constant name and the
     * method part of its route need not match; look up a server handler by the string, not the
     * name.
     */
    public final static String SPEAKER_OFF = "chat.chatHandler.unspeakerOne";
    public final static String SPEAKER_ON = "chat.chatHandler.speakerOne";
    public final static String SPEAKER_MUTE = "chat.chatHandler.speakerMute";
    public final static String UPDATE_DIAMOND = "hall.hallHandler.updateDiamond";
    /**
     * SPEAKER_APPLY and SPEAKER_APPLY2 reach different hall methods, speakerApply and
     * speakerNewbie, although their names differ only by the suffix.
     */
    public final static String SPEAKER_APPLY = "hall.hallHandler.speakerApply";
    public final static String SPEAKER_APPLY2 = "hall.hallHandler.speakerNewbie";
    public final static String SPEAKER_HIDE = "hall.hallHandler.speakerHide";
    public final static String CHOOSE_HEARTED = "chat.chatHandler.chooseOne";
    /**
     * The online-reward routes are split across servers: ONLINE_REWARD goes to the hall, while
     * ONLINE_REWARD_INFO below and ONLINE_REWARD_UNFREEZE further down go to chat.
     */
    public final static String ONLINE_REWARD = "hall.hallHandler.onlineReward";
    public final static String ONLINE_REWARD_INFO = "chat.chatHandler.onlineInfo";
    public final static String GET_NEARBY = "hall.hallHandler.getNearby";
    public final static String HEART_EXCHANGE = "hall.hallHandler.exchange";
    public final static String WITH_DRAW = "hall.hallHandler.withdraw";
    public final static String ACTIVE_BLESS = "hall.hallHandler.bless";
    public final static String ACTIVE_HIT_EGG = "hall.hallHandler.hitEgg";
    public final static String UPDATE_ACTIVE = "chat.chatHandler.updateActive";
    public final static String ROOM_TYPE_CHANGE = "chat.chatHandler.change";
    public final static String ANGEL_BIND = "chat.chatHandler.angelBind";
    public final static String LOVER_BIND = "chat.chatHandler.loverBind";
    public final static String CHOOSE_START = "chat.chatHandler.chooseStart";
    public final static String SPEAKER_FORBID = "chat.chatHandler.forbid";
    public final static String SPEAKER_GROUP_FORBID = "chat.chatHandler.groupForbid";
    public final static String SPEAKER_KICK = "chat.chatHandler.kickRoom";
    public final static String INFO_SETTING = "hall.hallHandler.setting";
    public final static String ONLINE_REWARD_UNFREEZE = "chat.chatHandler.onlineRewardUnfreeze";
    public final static String VIP_CHARGE = "hall.hallHandler.vipCharge";
    public final static String SPEAKER_RANK = "chat.chatHandler.speakerRank";
    public final static String INVITE_REWARD = "hall.hallHandler.inviteReward";
    public final static String INVITE_MONEY = "hall.hallHandler.inviteMoney";
    public final static String PLANT_TREE = "hall.hallHandler.plantTree";
    public final static String ROOM_SEARCH = "hall.hallHandler.roomSearch";
    public final static String USER_INFO_SETTING = "hall.hallHandler.settingHelp";
    public final static String LOVER_MATCH = "chat.chatHandler.loverMatch";
    public final static String ACTIVITY_REWARD = "hall.hallHandler.getActivityReward";
    public final static String ACTIVITY_RANK_REWARD = "hall.hallHandler.getActivityRankReward";
    public final static String YEAR_CARD_INFO = "hall.hallHandler.cardInfo";
    public final static String YEAR_CARD_MERGE = "hall.hallHandler.cardMerge";
    public final static String ONE_YEAR_SLOT = "hall.hallHandler.oneYearSlot";
    /**
     * CJ_SLOT maps to the plain slot method, separate from oneYearSlot above and dragonBoatSlot
     * further down.
     */
    public final static String CJ_SLOT = "hall.hallHandler.slot";
    public final static String ONE_YEAR_EXCHANGE = "hall.hallHandler.oneYearExchange";
    /**
     * Goes to the hall method speaker, a different route from SPEAKER_ON, which is chat
     * speakerOne.
     */
    public final static String SPEAKER_ON_FREE_OR_FEE = "hall.hallHandler.speaker";
    public final static String SHARE_REWARD = "hall.hallHandler.shareReward";
    public final static String SHARE_FREE = "hall.hallHandler.speakerShareFree";
    public final static String ROOM_RECOMMEND = "hall.hallHandler.recommendRoom";
    public final static String NOT_INTEREST = "chat.chatHandler.nofeeling";
    public final static String APPLY_ROOM_SPECIAL_FEE = "hall.hallHandler.speakerExclusive";
    public final static String APPLY_ROOM_SPECIAL = "hall.hallHandler.speakerExclusiveApply";
    public final static String AGENT_CHARGE = "hall.hallHandler.agentCharge";
    public final static String VIP_INVITE_REWARD = "hall.hallHandler.vipInviteReward";
    /**
     * The numbered VIP_INVITE_REWARD constants each reach an unrelated hall method
     * (onlineRewardGet, vipReward, inviteCoupon), so the suffix does not mark variants of one
     * call.
     */
    public final static String VIP_INVITE_REWARD2 = "hall.hallHandler.onlineRewardGet";
    public final static String VIP_INVITE_REWARD3 = "hall.hallHandler.vipReward";
    public final static String VIP_INVITE_REWARD4 = "hall.hallHandler.inviteCoupon";
    /**
     * SHOP_EXCHANGE sends shopBuy while SHOP_BUY further down sends effectBuy; they are separate
     * server methods despite the similar names.
     */
    public final static String SHOP_EXCHANGE = "hall.hallHandler.shopBuy";
    public final static String SEND_INVITE = "hall.hallHandler.sendInvite";
    public final static String HN_INVITE_REWARD = "hall.hallHandler.inviteMatchmaker";
    public final static String HIT_CHEST = "hall.hallHandler.hitChest";
    public final static String PLAY_PUMPKIN = "hall.hallHandler.hitPumpkin";
    public final static String SEND_INVITE_SPECIAL = "chat.chatHandler.chooseInvite";
    //=======================================聊天室=================================================
    public final static String REWARD_CHEST = "hall.hallHandler.rewardChest";
    /**
     * Reaches childrenDay, while the reward for the same event uses the separate
     * getChildrenDayReward route further down.
     */
    public final static String CHILDREN_DAY = "hall.hallHandler.childrenDay";
    public final static String GET_CHEST_INFO = "chat.chatHandler.chestInfo";
    public final static String ASK_FOR_LEAVE = "chat.chatHandler.askForLeave";
    public final static String DEL_ASK_FOR_LEAVE = "chat.chatHandler.delAskForLeave";
    public final static String SET_WISH_LIST = "hall.hallHandler.addWishList";
    public final static String UPDATE_LOCATION = "hall.hallHandler.updateLocation";
    /**
     * These four share the effect prefix on the hall server and form one set of calls, apart from
     * SHOP_EXCHANGE.
     */
    public final static String SHOP_BUY = "hall.hallHandler.effectBuy";
    public final static String SHOP_WEAR = "hall.hallHandler.effectWear";
    public final static String SHOP_UNWEAR = "hall.hallHandler.effectUnwear";
    public final static String SHOP_SEND = "hall.hallHandler.effectSend";
    public final static String LOVER_DEL = "hall.hallHandler.loverDel";

    //=======================================红包=================================================

    public final static String SEND_RED_PACKET = "hall.hallHandler.sendRedPacket";//发红包
    public final static String GET_RED_PACKET = "hall.hallHandler.getRedPacket";//领取红包
    public final static String SEND_PRIVATE = "hall.hallHandler.sendPrivate";//发送私信礼物

    // =========================================公会============================================
    public final static String GROUP_CREATE = "hall.hallHandler.groupCreate";//创建公会
    /**
     * This set, with GROUP_CREATE above, runs wholly on the hall server, including groupSend for
     * room messages, whereas MESSAGE_SEND goes to chat.
     */
    public final static String GROUP_JOIN = "hall.hallHandler.groupJoin";//加入公会
    public final static String GROUP_QUIT = "hall.hallHandler.groupQuit";//退出公会
    public final static String GROUP_INVITE = "hall.hallHandler.groupInvite";//邀请加入公会
    public final static String GROUP_ROOM_ENTER = "hall.hallHandler.groupEnter";// 公会房间进入发送信息
    public final static String GROUP_ROOM_LEAVE = "hall.hallHandler.groupLeave";//公会房间退出发送信息
    public final static String GROUP_ROOM_MSG_SEND = "hall.hallHandler.groupSend";//公会房间发送信息
    public final static String GROUP_ADMIN = "hall.hallHandler.groupAdmin";//公会添加管理员
    public final static String GROUP_SETTING = "hall.hallHandler.groupSetting";

    //=======================================六一=================================================
    public final static String ACTIVITY_CHILDREN_DAY_REWARD = "hall.hallHandler.getChildrenDayReward";//领取六一奖励

    //==========================================端午=================
    public final static String DRAGON_BOAT_EXCHANGE = "hall.hallHandler.dragonBoatExchange";
    /**
     * These share the dragonBoat prefix on the hall server with DRAGON_BOAT_EXCHANGE just above.
     */
    public final static String DRAGON_BOAT_SIGN = "hall.hallHandler.dragonBoatSign";
    public final static String DRAGON_BOAT_SLOT = "hall.hallHandler.dragonBoatSlot";
    public final static String DRAGON_BOAT_MERGE = "hall.hallHandler.dragonBoatMerge";
    //=======================娃娃机========================
    public final static String CATCH_DOLL = "hall.hallHandler.catchDoll";
    //红包雨
    public final static String RED_RAIN = "hall.hallHandler.redPacketRain";
}
