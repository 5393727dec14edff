/*
 * A read-only name and content pair; both stay null unless filled from outside.
 */
package com.fenrora.hongniang.response.shortResponse;

public class UserDetailInfo {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
