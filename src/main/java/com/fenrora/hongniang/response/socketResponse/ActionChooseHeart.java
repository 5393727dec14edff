/*
 * Holds a heart choice: the uid that chose, the chosen uid, a score string and a Gson JsonObject
 * of heart scores.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.google.gson.JsonObject;

public class ActionChooseHeart {
    private String uid;
    private String chooseUid;
    private String score;
    /**
     * heartScores stays untyped, so callers read entries by key and must handle a missing key or a
     * null object themselves.
     */
    private JsonObject heartScores;

    public String getUid() {
        return uid;
    }

    public String getChooseUid() {
        return chooseUid;
    }

    public String getScore() {
        return score;
    }

    public JsonObject getHeartScores() {
        return heartScores;
    }
}
