/*
 * Holds a private error code with a getter, and public rank, diamond and money ints that are read
 * directly.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActivityRankReward {
    private int error;
    public int rank;
    public int diamond;
    public int money;

    public int getError() {
        return error;
    }
}
