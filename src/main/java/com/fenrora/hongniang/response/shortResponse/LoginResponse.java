/*
 * Holds an error code, a user id, two token strings, a boolean newbie flag and two more text
 * values. None of them can be changed once the object exists.
 */
package com.fenrora.hongniang.response.shortResponse;

public class LoginResponse {
    private int error;
    private String uid;
    private String authToken;
    private String tempToken;
    /**
     * This is false when the source omits it, which is the Java default.
     */
    private boolean newbie;
    private String content;
    private String sign;

    public int getError() {
        return error;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getTempToken() {
        return tempToken;
    }

    public boolean isNewbie() {
        return newbie;
    }

    public String getContent() {
        return content;
    }

    public String getSign() {
        return sign;
    }
}
