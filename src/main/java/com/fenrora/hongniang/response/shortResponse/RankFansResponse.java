/*
 * Holds an error code and a list of fan entries, each with identity, age, location, score and a
 * type code. type is the only field with a setter, so a caller can overwrite it on an entry
 * already read.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class RankFansResponse {
    private int error;
    private ArrayList<Fans> fansList;

    public int getError() {
        return error;
    }

    public ArrayList<Fans> getFansList() {
        return fansList;
    }

    public static class Fans {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        /**
         * Age is an int here, while MainPageResponse keeps age as text.
         */
        private int age;
        private String location;
        /**
         * This is an int, so scores are whole numbers. Nothing here sorts the list by score, so
         * the order is whatever it was when the list was filled.
         */
        private int score;
        private int type;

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

        public int getScore() {
            return score;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
