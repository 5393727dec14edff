/*
 * Mutable record of a name, an avatar, an integer money amount and a creation time, each with a
 * setter. It also has a type code that has only a getter, so it stays 0 unless it is filled by
 * reflection.
 */
package com.fenrora.hongniang.response.shortResponse;

public class MoneyListBean {
    private String nickName;
    private String avatar;
    /**
     * This is a plain int, so it cannot hold fractional amounts.
     */
    private int money;
    private int type;
    private long createTime;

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

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
