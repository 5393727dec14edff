/*
 * Read-only chest refresh data: a status code, a countdown, a reward string and a rank list whose
 * entries reuse EnterRoom.Rank, so each rank carries only a nickname.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.ArrayList;

public class ChestRefreshBean {
    private int status;
    private int countTime;
    private String bigReward;
    private ArrayList<EnterRoom.Rank> ranks;

    public int getStatus() {
        return status;
    }

    public int getCountTime() {
        return countTime;
    }

    public String getBigReward() {
        return bigReward;
    }

    public ArrayList<EnterRoom.Rank> getRanks() {
        return ranks;
    }
}
