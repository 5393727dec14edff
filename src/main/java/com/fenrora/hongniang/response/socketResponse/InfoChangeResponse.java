/*
 * Holds a uid plus age and height, all kept as Strings and read only through getters.
 */
package com.fenrora.hongniang.response.socketResponse;

public class InfoChangeResponse {
    private String uid;
    private String age;
    private String height;

    public String getUid() {
        return uid;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }
}
