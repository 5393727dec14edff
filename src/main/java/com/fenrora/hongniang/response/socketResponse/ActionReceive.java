/*
 * Holds a received-item notice: the sender's name and avatar, content text, and effectId and
 * effectType. The effect fields are kept as Strings; all fields are read-only and null when
 * absent.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionReceive {
    private String nickName;
    private String avatar;
    private String content;
    private String effectId;
    private String effectType;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getEffectType() {
        return effectType;
    }
}
