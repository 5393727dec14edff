/*
 * Read-only holder of an error code, a share id, several integer counters and two long time
 * values. No serialVersionUID is declared, so the runtime derives one from the class's members.
 * Adding, removing or retyping a field therefore changes it, and copies serialized earlier will no
 * longer load.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.io.Serializable;

public class MoneyInfoResponse implements Serializable {
    private int error;
    private int shareId;
    private int money;
    private int totalMoney;
    private int reward;
    private int shareCount;
    private int browseCount;
    private long createTime;
    private long endTime;

    public int getError() {
        return error;
    }

    public int getShareId() {
        return shareId;
    }

    public int getMoney() {
        return money;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public int getReward() {
        return reward;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
