/*
 * Describes a timed room entry with an id, type, icon, url, jump settings and a start and end
 * time, all read-only.
 */
package com.fenrora.hongniang.response.shortResponse;

public class XQRoomActive {
    private int id;
    private String type;
    private String icon;
    private String url;
    private int jumpType;
    private String jumpUrl;
    /**
     * startTime and endTime are longs, so they hold values past the int range. This class neither
     * compares them nor fixes their unit.
     */
    private long startTime;
    private long endTime;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
