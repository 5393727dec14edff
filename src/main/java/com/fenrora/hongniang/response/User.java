/*
 * Mutable user profile that pairs identity and display fields with flags such as apply, footer and
 * selected, which callers toggle through setters. Several fields (declaration, offline, rid,
 * roomType, roomName, lover) have getters only, so their values come solely from whatever fills
 * the object from outside.
 */
package com.fenrora.hongniang.response;

public class User {
    private String uid;
    private String nickName;
    private String avatar;
    /**
     * gender is an int code, while age and height below are strings, so age text is stored as
     * received with no parsing or range check.
     */
    private int gender;
    private String age;
    private String height;
    private String location;
    private String declaration;
    private String headId;
    private String headType;
    private String vipType;
    /**
     * Kept as a long, wide enough for epoch milliseconds; nothing here compares it with the
     * current time.
     */
    private long vipEndTime;
    /**
     * offline is an int here, while the group member type keeps a field of the same name as a
     * string, so the value can't move between them without conversion.
     */
    private int offline;
    private String rid;
    private String roomType;
    private String roomName;
    /**
     * The four booleans default to false on a new instance; apply, footer and selected can be set
     * locally, lover only from outside.
     */
    private boolean apply;
    private boolean lover;
    private boolean footer;
    private boolean selected;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getOffline() {
        return offline;
    }

    public String getRid() {
        return rid;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isLover() {
        return lover;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
