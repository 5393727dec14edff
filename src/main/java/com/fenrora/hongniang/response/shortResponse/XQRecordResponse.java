/*
 * Holds a response made of an int error code and a list of XQRecord entries. Each entry pairs an
 * owner side and a miai side, with a uid, nickname, avatar and gender for each, plus a creation
 * time and the miai side's age and location. The types are plain getter and setter holders; unlike
 * the withdrawal response, they have no Parcelable or Serializable support.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class XQRecordResponse {


    /**
     * error : 错误描述 如果为零没有错误
     */

    private int error;
    /**
     * Stays null until setRecords is called; getRecords returns the stored list itself, not a
     * copy.
     */
    private ArrayList<XQRecord> records;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<XQRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<XQRecord> records) {
        this.records = records;
    }

    /**
     * Static nested, so entries can be created without an enclosing XQRecordResponse instance; the
     * implicit no-arg constructor leaves numbers at 0 and strings null.
     */
    public static class XQRecord {
        /**
         * Fields prefixed miai describe the second party of the record and those prefixed owner
         * the first; only the miai side carries age and location.
         */
        private int miaiAge;
        private String ownerUid;
        private String miaiUid;
        private long createTime;
        private String ownerNickName;
        private String ownerAvatar;
        private int ownerGender;
        private String miaiNickName;
        private String miaiAvatar;
        private int miaiGender;
        private String miaiLocation;

        public void setMiaiAge(int miaiAge) {
            this.miaiAge = miaiAge;
        }

        public int getMiaiAge() {
            return miaiAge;
        }

        public String getOwnerUid() {
            return ownerUid;
        }

        public void setOwnerUid(String ownerUid) {
            this.ownerUid = ownerUid;
        }

        public String getMiaiUid() {
            return miaiUid;
        }

        public void setMiaiUid(String miaiUid) {
            this.miaiUid = miaiUid;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getOwnerNickName() {
            return ownerNickName;
        }

        public void setOwnerNickName(String ownerNickName) {
            this.ownerNickName = ownerNickName;
        }

        public String getOwnerAvatar() {
            return ownerAvatar;
        }

        public void setOwnerAvatar(String ownerAvatar) {
            this.ownerAvatar = ownerAvatar;
        }

        public int getOwnerGender() {
            return ownerGender;
        }

        public void setOwnerGender(int ownerGender) {
            this.ownerGender = ownerGender;
        }

        public String getMiaiNickName() {
            return miaiNickName;
        }

        public void setMiaiNickName(String miaiNickName) {
            this.miaiNickName = miaiNickName;
        }

        public String getMiaiAvatar() {
            return miaiAvatar;
        }

        public void setMiaiAvatar(String miaiAvatar) {
            this.miaiAvatar = miaiAvatar;
        }

        public int getMiaiGender() {
            return miaiGender;
        }

        public void setMiaiGender(int miaiGender) {
            this.miaiGender = miaiGender;
        }

        public String getMiaiLocation() {
            return miaiLocation;
        }

        public void setMiaiLocation(String miaiLocation) {
            this.miaiLocation = miaiLocation;
        }
    }
}
