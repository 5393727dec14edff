/*
 * Names by uid the user a forbid event applies to; uid is read-only.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionForbid {
    private String uid;

    public String getUid() {
        return uid;
    }
}
