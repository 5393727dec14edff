/*
 * Holds one message's sender and other-party profile data, gift and cost details, display flags
 * and spare ext strings. It extends DBFlow's BaseModel, so each instance inherits that library's
 * save, update and delete operations. Fields from id through ext9 are package-private, so code in
 * this package can reach them with or without the accessors. title, titleColor, rewardText,
 * rewardColor, toastUrl, h5Url and type are private and exposed through getters only. The setters
 * store values unchecked, so null strings and any int or long are accepted.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class Message extends BaseModel {
    /**
     * No accessor exists for id, so only code in this package can read or set it.
     */
    int id;
    /**
     * An int code, independent of the String type field declared last; setting one never changes
     * the other.
     */
    int msgType;
    String uid;
    /**
     * otherId, otherNickName and otherAvatar form a second set beside uid, nickName and avatar;
     * nothing here keeps the two sets consistent.
     */
    String otherId;
    String sendId;
    String nickName;
    String otherNickName;
    String avatar;
    String otherAvatar;
    int gender;
    int age;
    /**
     * A long, unlike age and gender; setTime stores any value, including 0 or a negative number.
     */
    long time;
    String content;
    String lookerId;
    String location;
    String gid;
    String applyId;
    int giftId;
    /**
     * giftAmount and costAmount are Strings while giftId is an int, so any arithmetic needs
     * parsing and must handle null or non-numeric text.
     */
    String giftAmount;
    String currencyType;
    String costAmount;
    String matchmaker;
    /**
     * Read through getTimeShow rather than an is-prefixed getter; false until set.
     */
    boolean timeShow;
    String headType;
    String vipType;
    String headId;
    long vipEndTime;
    /**
     * ext1 to ext9 are generic string slots. Only ext1 and ext9 have accessors here, so the others
     * are reachable only from this package.
     */
    String ext1;
    String ext2;
    String ext3;
    String ext4;
    String ext5;
    String ext6;
    String ext7;
    String ext8;
    String ext9;
    private String title;
    private String titleColor;
    /**
     * getRewardText returns this list itself, so a caller that changes it changes this message.
     */
    private List<String> rewardText;
    private String rewardColor;
    private String toastUrl;
    private String h5Url;
    /** The kind of a received message (voice, gift ...); not stored. */
    private String type;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOtherNickName() {
        return otherNickName;
    }

    public void setOtherNickName(String otherNickName) {
        this.otherNickName = otherNickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLookerId() {
        return lookerId;
    }

    public void setLookerId(String lookerId) {
        this.lookerId = lookerId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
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

    public boolean getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getHeadId() {
        return headId;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt9() {
        return ext9;
    }

    public void setExt9(String ext9) {
        this.ext9 = ext9;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public List<String> getRewardText() {
        return rewardText;
    }

    public String getRewardColor() {
        return rewardColor;
    }

    public String getToastUrl() {
        return toastUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    /**
     * Returns the private type string, which has no setter here and stays null unless filled from
     * outside.
     */
    public String getType() {
        return type;
    }
}
