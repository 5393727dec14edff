/*
 * Read-only record of a name, an avatar, an amount kept as text and a long time value, with no
 * setters and no constructor.
 */
package com.fenrora.hongniang.response.shortResponse;

public class HBResponse {
    private String nickName;
    private String avatar;
    private String amount;
    private long time;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAmount() {
        return amount;
    }

    public long getTime() {
        return time;
    }
}
