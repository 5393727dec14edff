/*
 * Holds only an integer error code with a getter.
 */
package com.fenrora.hongniang.response.shortResponse;

public class RegionBean {
    private int error;

    public int getError() {
        return error;
    }
}
