/*
 * Holds a draw result: rewardId, rewardAmount, giftId, a desc string and a slotDouble flag, all
 * read-only with defaults 0, null or false.
 */
package com.fenrora.hongniang.response.socketResponse;

public class CJResponse {
    private int rewardId;
    private int rewardAmount;
    private int giftId;
    private String desc;
    private boolean slotDouble;

    public int getRewardId() {
        return rewardId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSlotDouble() {
        return slotDouble;
    }
}
