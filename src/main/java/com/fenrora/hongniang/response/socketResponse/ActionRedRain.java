/*
 * Pairs a cardId with a money amount; both are ints that read 0 when absent.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionRedRain {
    private int cardId;
    private int money;

    public int getCardId() {
        return cardId;
    }

    public int getMoney() {
        return money;
    }
}
