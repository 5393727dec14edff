/*
 * Mutable record of one user's id, name, avatar and gender, plus a topUid and an integer
 * totalAmount. Every field has a getter and a setter, and there is no error code.
 */
package com.fenrora.hongniang.response.shortResponse;

public class SpeakerHeartResponse {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * This is a user id separate from uid; nothing here requires the two to match or to differ.
     */
    private String topUid;
    /**
     * This is an int, so any value a caller builds above 2147483647 (Integer.MAX_VALUE) wraps
     * around to a negative number.
     */
    private int totalAmount;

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

    public String getTopUid() {
        return topUid;
    }

    public void setTopUid(String topUid) {
        this.topUid = topUid;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}
