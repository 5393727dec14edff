// Stand-in for the Zego LiveRoom SDK's room information (the SDK is not served); the app uses the type only.
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
}
