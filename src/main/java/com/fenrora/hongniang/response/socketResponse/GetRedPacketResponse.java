/*
 * Holds a red-packet result: error, a status string and a diamond count behind getters, plus
 * public packet info, a record list and curTime. The two nested classes have public fields and no
 * methods, so callers read and write them directly.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.List;

public class GetRedPacketResponse {
    private int error;
    private String status;
    private int diamond;
    public RedPacketInfo redPacketInfo;
    public List<RedPacketRecordInfo> redPacketRecordInfo;
    public long curTime;

    public int getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public int getDiamond() {
        return diamond;
    }

    public static class RedPacketInfo {
        public String userNickName;
        public int getNum;
        public int number;
        public int diamond;
    }

    public static class RedPacketRecordInfo {
        public String nickName;
        public String avatar;
        public int gender;
        public int diamond;
        public long createTime;
        public boolean isBest;
    }
}
