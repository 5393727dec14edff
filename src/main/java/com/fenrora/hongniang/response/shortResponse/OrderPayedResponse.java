/*
 * Read-only holder of an error code and a status string.
 */
package com.fenrora.hongniang.response.shortResponse;

public class OrderPayedResponse {
    private int error;
    private String status;

    public int getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }
}
