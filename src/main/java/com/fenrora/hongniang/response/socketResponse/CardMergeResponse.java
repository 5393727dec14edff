/*
 * Holds a merge result code and a cardInfos JsonObject, both read-only.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.google.gson.JsonObject;

public class CardMergeResponse {
    private int result;
    private JsonObject cardInfos;

    public int getResult() {
        return result;
    }

    public JsonObject getCardInfos() {
        return cardInfos;
    }
}
