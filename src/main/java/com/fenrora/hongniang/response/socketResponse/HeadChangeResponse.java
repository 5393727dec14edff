/*
 * Holds a uid with the headId and headType strings, all read-only through getters and null when
 * absent.
 */
package com.fenrora.hongniang.response.socketResponse;

public class HeadChangeResponse {
    private String uid;
    private String headId;
    private String headType;

    public String getUid() {
        return uid;
    }

    public String getHeadId() {
        return headId;
    }

    public String getHeadType() {
        return headType;
    }
}
