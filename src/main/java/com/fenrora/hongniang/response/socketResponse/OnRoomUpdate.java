/*
 * Three public mutable String fields; effectId is text here, not a number.
 */
package com.fenrora.hongniang.response.socketResponse;

/**
 * 房间刷新
 */
public class OnRoomUpdate {
    public String type;
    public String route;
    public String effectId;
}
