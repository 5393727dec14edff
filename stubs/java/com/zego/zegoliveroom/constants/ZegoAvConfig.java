// Stand-in for the Zego LiveRoom SDK's audio/video configuration (the SDK is not served): keeps the values set.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private final int level;
    private int captureWidth;
    private int captureHeight;
    private int encodeWidth;
    private int encodeHeight;

    public ZegoAvConfig(int level) {
        this.level = level;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }
}
