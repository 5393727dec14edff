package com.fenrora.hongniang.util;

public class Config {

    /**
     * App sign handed to the live SDK's initSDK. No key ships with the source: the real one is
     * set for a release build.
     */
    public static final byte[] GEGO_APPSIGN = new byte[0];
}
