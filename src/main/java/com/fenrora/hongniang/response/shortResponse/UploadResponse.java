/*
 * Result of an upload: an error code, a status string and a name, all read-only.
 */
package com.fenrora.hongniang.response.shortResponse;

public class UploadResponse {
    private int error;
    private String status;
    private String name;

    public int getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
