/*
 * Carries one collected cardId, which reads 0 when absent.
 */
package com.fenrora.hongniang.response.socketResponse;

public class CardCollectResponse {
    private int cardId;

    public int getCardId() {
        return cardId;
    }
}
