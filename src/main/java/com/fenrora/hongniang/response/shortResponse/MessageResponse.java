package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class MessageResponse {
    private int error;
    private ArrayList<Lookers> lookers;
    /**
     * The private messages not yet delivered (message/private), each as the server sent it: the
     * same object it pushes (onPrivate), kept whole so every field a card is drawn from is there.
     */
    private ArrayList<JsonObject> messages;

    public int getError() {
        return error;
    }

    public ArrayList<Lookers> getLookers() {
        return lookers;
    }

    public ArrayList<JsonObject> getMessages() {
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
