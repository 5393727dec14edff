/*
 * Holds an error number and a code behind getters, with no setters.
 */
package com.fenrora.hongniang.response.socketResponse;

public class CommonResponse {
    private int error;
    private int code;

    public int getError() {
        return error;
    }

    public int getCode() {
        return code;
    }
}
