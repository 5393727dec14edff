/*
 * Bundles room header state: a type, a list of avatar strings and a loverDiamond count. It adds a
 * red packet rain flag and type, an angel status string, a raw JsonObject of angel infos and a
 * list of AngelRankResponse entries.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ActionRoomTopAvatar {
    private String type;
    private ArrayList<String> avatars;
    private int loverDiamond;
    private boolean redPacketRain;
    private String redPacketType;
    /**
     * The field and its getter are spelled angelStauts, so callers must call getAngelStauts.
     */
    private String angelStauts;
    /**
     * angelInfos is an untyped Gson JsonObject, so callers read its keys at runtime and handle
     * missing ones.
     */
    private JsonObject angelInfos;
    private List<AngelRankResponse> angelSends;

    public String getType() {
        return type;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public int getLoverDiamond() {
        return loverDiamond;
    }

    public boolean isRedPacketRain() {
        return redPacketRain;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public String getAngelStauts() {
        return angelStauts;
    }

    public JsonObject getAngelInfos() {
        return angelInfos;
    }

    public List<AngelRankResponse> getAngelSends() {
        return angelSends;
    }
}
