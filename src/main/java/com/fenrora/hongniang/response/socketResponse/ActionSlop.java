/*
 * Holds a reward result: the winner's name and avatar, rewardId, rewardAmount and giftId. All
 * fields are read-only and default to 0 or null.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionSlop {
    private String nickName;
    private String avatar;
    private int rewardId;
    private int rewardAmount;
    private int giftId;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRewardId() {
        return rewardId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getGiftId() {
        return giftId;
    }
}
