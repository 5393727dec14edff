/*
 * Holds a ban reply in public fields: a long leftTime, an int status and a desc text.
 */
package com.fenrora.hongniang.response.shortResponse;

public class NoBroadResponse {
    /**
     * leftTime : 2661
     * status : 1
     * desc : 直播已禁播
     */

    public long leftTime;
    public int status;
    public String desc;
}
