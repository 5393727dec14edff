/*
 * Holds two sign times, a code and an error as public fields.
 */
package com.fenrora.hongniang.response.shortResponse;

public class BindAlipayBean {

    public long yzhSignTime;
    public long signTime;
    public int code;
    public int error;


}
