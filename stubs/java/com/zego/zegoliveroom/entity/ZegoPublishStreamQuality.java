// Stand-in for the Zego LiveRoom SDK's publish quality report (the SDK is not served).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    /** Encoded video frame rate. */
    public double vencFps;
}
