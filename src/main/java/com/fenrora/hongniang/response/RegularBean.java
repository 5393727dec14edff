/*
 * Holds an error code and a string named illRegular, with plain getters and setters and no checks,
 * so unset fields stay 0 and null.
 */
package com.fenrora.hongniang.response;

public class RegularBean {


    private int error;
    private String illRegular;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getIllRegular() {
        return illRegular;
    }

    public void setIllRegular(String illRegular) {
        this.illRegular = illRegular;
    }
}
