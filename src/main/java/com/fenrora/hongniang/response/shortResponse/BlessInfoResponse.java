/*
 * Holds a bless status with private fields behind plain getters and setters, including counts, two
 * URLs and a raw Gson JsonObject for bless whose keys this class does not define.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

public class BlessInfoResponse {
    /**
     * Primitive fields default to false or 0 when nothing sets them, so an absent end reads as not
     * ended.
     */
    private boolean end;
    private int blessNum;
    private String lightUrl;
    private String prayUrl;
    /**
     * Kept as an untyped JsonObject, so readers must look up its members by name and handle
     * missing ones themselves.
     */
    private JsonObject bless;
    private int inviteCount;
    private int error;

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getBlessNum() {
        return blessNum;
    }

    public void setBlessNum(int blessNum) {
        this.blessNum = blessNum;
    }

    public String getLightUrl() {
        return lightUrl;
    }

    public void setLightUrl(String lightUrl) {
        this.lightUrl = lightUrl;
    }

    public String getPrayUrl() {
        return prayUrl;
    }

    public void setPrayUrl(String prayUrl) {
        this.prayUrl = prayUrl;
    }

    public JsonObject getBless() {
        return bless;
    }

    public void setBless(JsonObject bless) {
        this.bless = bless;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
