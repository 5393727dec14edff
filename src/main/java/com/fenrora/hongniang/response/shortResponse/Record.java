/*
 * A mixed record. uid, nickName and score have both a getter and a setter. avatar, gender and age
 * have only setters, so they cannot be read back through this class. type, rank, amount and
 * createTime have only getters and stay at their defaults unless filled by reflection.
 */
package com.fenrora.hongniang.response.shortResponse;

public class Record {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private String age;
    private int type;
    private int rank;
    /**
     * score is a String while amount is an int, so the two cannot be combined without parsing
     * score.
     */
    private String score;
    private int amount;
    private long createTime;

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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getType() {
        return type;
    }

    public int getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }
}
