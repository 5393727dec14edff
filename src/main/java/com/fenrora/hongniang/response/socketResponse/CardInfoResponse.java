/*
 * Holds card state: error, status, money and multi ints; time, desc and cardUrl strings; a list of
 * openDesc lines; a raw JsonObject of card infos; and a merge flag.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class CardInfoResponse {
    private int error;
    private int status;
    private int money;
    private int multi;
    /**
     * time is a String here, so any comparison or arithmetic on it needs parsing first.
     */
    private String time;
    private String desc;
    private String cardUrl;
    private ArrayList<String> openDesc;
    /**
     * cardInfos stays untyped, so callers look up its keys at runtime.
     */
    private JsonObject cardInfos;
    private boolean merge;

    public int getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }

    public int getMoney() {
        return money;
    }

    public int getMulti() {
        return multi;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public ArrayList<String> getOpenDesc() {
        return openDesc;
    }

    public JsonObject getCardInfos() {
        return cardInfos;
    }

    public boolean isMerge() {
        return merge;
    }
}
