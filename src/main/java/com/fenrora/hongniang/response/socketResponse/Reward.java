/*
 * Wraps an error code and a nested reward holding one integer money value; reward stays null when
 * it is not set.
 */
package com.fenrora.hongniang.response.socketResponse;

public class Reward {
    private int error;
    private RewardInfo reward;

    public int getError() {
        return error;
    }

    public RewardInfo getReward() {
        return reward;
    }

    public static class RewardInfo {
        private int money;

        public int getMoney() {
            return money;
        }
    }
}
