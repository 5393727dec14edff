// Stand-in for the Zego LiveRoom SDK's play quality report (the SDK is not served); the app uses the type only.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
}
