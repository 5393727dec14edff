/*
 * Wraps one error number behind a getter, with no setter.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ErrorResponse {
    private int error;

    public int getError() {
        return error;
    }
}
