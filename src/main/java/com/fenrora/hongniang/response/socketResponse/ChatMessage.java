/*
 * Models one chat message. It holds the sender's profile, decoration ids, level and relation
 * names, gift details, luxury display fields, the receiver's profile, card ids, timing values and
 * several flags. Most fields have both a getter and a setter, so a message can be assembled
 * locally as well as read from a filled instance. route, hatHeadId, speakerHide, sendCardId,
 * receiverCardId, time, createTime and timeout have getters only, and rid has only a setter. The
 * four public fields bubbelId, medalId, activityUrl and isRedPacket have no accessors and are read
 * and written directly.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ChatMessage {
    private String route;
    /**
     * Two separate kinds of type are kept, a String type and an int messageType, each with its own
     * setter, so setting one does not change the other.
     */
    private String type;
    private int messageType;
    private String rid;
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * age and diamond are Strings, so numeric use needs parsing; a missing value reads null rather
     * than 0.
     */
    private String age;
    private String location;
    private String diamond;
    /**
     * headId, headType, hatHeadId and hatType are all Strings. Only hatHeadId lacks a setter, so
     * it can be read but not changed through this class.
     */
    private String headId;
    private String headType;
    private String hatHeadId;
    private String hatType;
    private String vipType;
    private String enterId;
    /**
     * angelLevel and blessLevel are Strings while qixiLoverLevel, laborLevel and spoofLevel are
     * ints, so an absent value reads null for the first two and 0 for the rest.
     */
    private String angelLevel;
    private String blessLevel;
    private String guardName;
    private String loverName;
    private String qixiLoverName;
    private int qixiLoverLevel;
    private int laborLevel;
    private int spoofLevel;
    /**
     * speakerHide is a String here, while BaseResponse holds a field of the same name as an int.
     */
    private String speakerHide;
    private String content;
    /**
     * giftId is an int but giftAmount and costAmount are Strings, so any total needs the amounts
     * parsed first.
     */
    private int giftId;
    private String giftName;
    private String giftIcon;
    private String giftAmount;
    private String costAmount;
    /**
     * The luxury-prefixed fields are separate Strings for a type, content, verb and an animation
     * name, each with its own setter.
     */
    private String luxuryType;
    private String luxuryContent;
    private String luxuryVerb;
    private String luxuryAndrAnim;
    /**
     * The receiver-prefixed fields mirror the sender's uid, name, avatar and gender.
     */
    private String receiverId;
    private String receiverName;
    private String receiverAvatar;
    private int receiverGender;
    /**
     * sendCardId and receiverCardId have getters only and read 0 when absent.
     */
    private int sendCardId;
    private int receiverCardId;
    /**
     * time and createTime are longs and timeout is an int. None of them has a setter, so they can
     * only be read.
     */
    private long time;
    private long createTime;
    private int timeout;
    /**
     * The flags timeShow, speakerApply, speakerForbidden and showGood default to false, and each
     * has a setter.
     */
    private boolean timeShow;
    private boolean speakerApply;
    private boolean speakerForbidden;
    private boolean showGood;
    /**
     * These public fields have no getter or setter. bubbelId keeps its spelling, so code must
     * reference it exactly as written.
     */
    public String bubbelId;
    public String medalId;
    public String activityUrl;
    public boolean isRedPacket;

    public String getRoute() {
        return route;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getHatHeadId() {
        return hatHeadId;
    }

    public String getHatType() {
        return hatType;
    }

    public void setHatType(String hatType) {
        this.hatType = hatType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getEnterId() {
        return enterId;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
    }

    public String getBlessLevel() {
        return blessLevel;
    }

    public void setBlessLevel(String blessLevel) {
        this.blessLevel = blessLevel;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public String getQixiLoverName() {
        return qixiLoverName;
    }

    public void setQixiLoverName(String qixiLoverName) {
        this.qixiLoverName = qixiLoverName;
    }

    public int getQixiLoverLevel() {
        return qixiLoverLevel;
    }

    public void setQixiLoverLevel(int qixiLoverLevel) {
        this.qixiLoverLevel = qixiLoverLevel;
    }

    public int getLaborLevel() {
        return laborLevel;
    }

    public void setLaborLevel(int laborLevel) {
        this.laborLevel = laborLevel;
    }

    public int getSpoofLevel() {
        return spoofLevel;
    }

    public void setSpoofLevel(int spoofLevel) {
        this.spoofLevel = spoofLevel;
    }

    public String getSpeakerHide() {
        return speakerHide;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public String getLuxuryType() {
        return luxuryType;
    }

    public void setLuxuryType(String luxuryType) {
        this.luxuryType = luxuryType;
    }

    public String getLuxuryContent() {
        return luxuryContent;
    }

    public void setLuxuryContent(String luxuryContent) {
        this.luxuryContent = luxuryContent;
    }

    public String getLuxuryVerb() {
        return luxuryVerb;
    }

    public void setLuxuryVerb(String luxuryVerb) {
        this.luxuryVerb = luxuryVerb;
    }

    public String getLuxuryAndrAnim() {
        return luxuryAndrAnim;
    }

    public void setLuxuryAndrAnim(String luxuryAndrAnim) {
        this.luxuryAndrAnim = luxuryAndrAnim;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverAvatar() {
        return receiverAvatar;
    }

    public void setReceiverAvatar(String receiverAvatar) {
        this.receiverAvatar = receiverAvatar;
    }

    public int getReceiverGender() {
        return receiverGender;
    }

    public void setReceiverGender(int receiverGender) {
        this.receiverGender = receiverGender;
    }

    public int getSendCardId() {
        return sendCardId;
    }

    public int getReceiverCardId() {
        return receiverCardId;
    }

    public long getTime() {
        return time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isTimeShow() {
        return timeShow;
    }

    /**
     * setTimeShow stores the flag as given; the class does not derive it from time or createTime.
     */
    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }

    public boolean isSpeakerApply() {
        return speakerApply;
    }

    public void setSpeakerApply(boolean speakerApply) {
        this.speakerApply = speakerApply;
    }

    public boolean isSpeakerForbidden() {
        return speakerForbidden;
    }

    public void setSpeakerForbidden(boolean speakerForbidden) {
        this.speakerForbidden = speakerForbidden;
    }

    public boolean isShowGood() {
        return showGood;
    }

    public void setShowGood(boolean showGood) {
        this.showGood = showGood;
    }
}
