/*
 * Read-only holder of an error code, an integer money value and a browse count.
 */
package com.fenrora.hongniang.response.shortResponse;

public class MoneyBrowseResult {
    private int error;
    private int money;
    private int browseCount;

    public int getError() {
        return error;
    }

    public int getMoney() {
        return money;
    }

    public int getBrowseCount() {
        return browseCount;
    }
}
