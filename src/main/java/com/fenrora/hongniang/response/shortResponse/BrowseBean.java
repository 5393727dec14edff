/*
 * One list entry with a nickname, avatar, money, invite count and creation time, plus a redPack
 * flag.
 */
package com.fenrora.hongniang.response.shortResponse;

public class BrowseBean {
    private String nickName;
    private String avatar;
    private int money;
    private int inviteCount;
    private long createTime;
    /**
     * The only field with a setter, so a caller can flip it locally while the other fields keep
     * their filled values.
     */
    private boolean redPack;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMoney() {
        return money;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isRedPack() {
        return redPack;
    }

    public void setRedPack(boolean redPack) {
        this.redPack = redPack;
    }
}
