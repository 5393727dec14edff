/*
 * Holds an error code, a start time and an end time, two counts, avatar and reward string lists, a
 * raw items object and three share text fields, all read-only.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OneYearInfoResponse {
    private int error;
    private long startTime;
    private long endTime;
    private int inviteCount;
    private int leftCount;
    private ArrayList<String> avatars;
    /**
     * This is kept as a Gson JsonObject rather than a typed class, so any keys the source sends
     * pass through unchanged. Readers must look keys up by name and handle entries that are
     * missing or null.
     */
    private JsonObject items;
    private List<String> rewards;
    /**
     * shareId is text here, while MoneyInfoResponse holds its shareId as an int.
     */
    private String shareId;
    private String shareImg;
    private String shareContent;

    public int getError() {
        return error;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public JsonObject getItems() {
        return items;
    }

    public List<String> getRewards() {
        return rewards;
    }

    public String getShareId() {
        return shareId;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareContent() {
        return shareContent;
    }
}
