/*
 * Extends BaseResponse with a list of red-packet entries and a RedPacketInfo holding its own
 * number and diamond. Each entry has user details, a createTime, a diamond, a number, an isBest
 * flag and a redPacketId.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.fenrora.hongniang.response.socketResponse.BaseResponse;

import java.util.List;

public class RedPacketRecord extends BaseResponse {

    public List<PacketBean> recordList;
    public RedPacketInfo redPacketInfo;

    public static class PacketBean {
        public int gender;
        public String avatar;
        public String nickName;
        public long createTime;
        public int diamond;
        public int number;
        public boolean isBest;
        public int redPacketId;
    }

    public static class RedPacketInfo{
        public int number;
        public int diamond;
    }
}
