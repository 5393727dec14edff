package com.fenrora.hongniang.response.shortResponse;

import com.fenrora.hongniang.response.socketResponse.Message;

import java.util.ArrayList;

public class MessageResponse {
    private int error;
    private ArrayList<Lookers> lookers;
    /** The private messages not yet delivered (message/private). */
    private ArrayList<Message> messages;

    public int getError() {
        return error;
    }

    public ArrayList<Lookers> getLookers() {
        return lookers;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public static class Lookers {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int age;
        private String location;
        private long time;

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public String getLocation() {
            return location;
        }

        public long getTime() {
            return time;
        }
    }
}
