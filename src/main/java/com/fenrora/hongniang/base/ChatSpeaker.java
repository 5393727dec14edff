package com.fenrora.hongniang.base;

/**
 * One seat of a room's mic list. A new or reset seat is empty: its uid is "" so uid comparisons
 * work on empty seats.
 */
public class ChatSpeaker {
    private String uid = "";
    private String streamId;
    private String streamName;
    private String streamAvatar;
    private String age;
    private String cdAge;
    private String location;
    private int gender;
    private boolean speakerMute;

    /**
     * Empties the seat in place, so every reference to this object sees the empty state.
     */
    public void resetSpeaker() {
        uid = "";
        streamId = null;
        streamName = null;
        streamAvatar = null;
        age = null;
        cdAge = null;
        location = null;
        gender = 0;
        speakerMute = false;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamAvatar() {
        return streamAvatar;
    }

    public void setStreamAvatar(String streamAvatar) {
        this.streamAvatar = streamAvatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCdAge() {
        return cdAge;
    }

    public void setCdAge(String cdAge) {
        this.cdAge = cdAge;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isSpeakerMute() {
        return speakerMute;
    }

    public void setSpeakerMute(boolean speakerMute) {
        this.speakerMute = speakerMute;
    }
}
