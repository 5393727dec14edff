/*
 * Holds a name, content text and an inviteCount that reads 0 when absent.
 */
package com.fenrora.hongniang.response.socketResponse;

public class BlessResponse {
    private String name;
    private String content;
    private int inviteCount;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getInviteCount() {
        return inviteCount;
    }
}
