/*
 * Holds one event with sender and receiver profile fields, content and image, three amounts, a
 * reward id and name, and room details. Most fields have both a getter and a setter, so an
 * instance can be built or edited in code as well as filled from outside. amount, money, rewardId
 * and rewardName have getters only. The setters store whatever they receive, with no null or range
 * checks.
 */
package com.fenrora.hongniang.response.socketResponse;

public class LoveDayResponse {
    /**
     * An int, while onWorldType below is a String; setType accepts any int.
     */
    private int type;
    private String onWorldType;
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private String sendAvatar;
    private String receiverName;
    private String receiverAvatar;
    private int receiverGender;
    private String content;
    private String img;
    /**
     * diamond, amount and money are three separate ints; this class derives none of them from
     * another, and only diamond can be set.
     */
    private int diamond;
    private int amount;
    private int money;
    private int rewardId;
    private String rewardName;
    private String rid;
    /**
     * An int here, unlike the String roomType in EnterRoom and ChestWorldBean, so copying a value
     * between these types needs conversion.
     */
    private int roomType;
    /**
     * Read through isMySelfRoom; false unless set or filled.
     */
    private boolean mySelfRoom;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOnWorldType() {
        return onWorldType;
    }

    public void setOnWorldType(String onWorldType) {
        this.onWorldType = onWorldType;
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

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getAmount() {
        return amount;
    }

    public int getMoney() {
        return money;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public boolean isMySelfRoom() {
        return mySelfRoom;
    }

    public void setMySelfRoom(boolean mySelfRoom) {
        this.mySelfRoom = mySelfRoom;
    }
}
