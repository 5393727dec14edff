/*
 * Holds an error code with avatar and declaration data: a list of avatar strings, a declaration, a
 * check value for each, and a count and a limit for each, all behind plain getters and setters.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class CheckDetailResponse {
    private int error;

    /**
     * The getter and setter pass this list by reference, so changes made through either reach this
     * object's list.
     */
    private ArrayList<String> avatar;
    private String declaration;
    private String checkAvatar;
    private String checkDecla;

    /**
     * Counts and limits are separate fields, and nothing in this class compares a count with its
     * limit.
     */
    private int avatarCount;
    private int declaCount;
    private int avatarLimit;
    private int declaLimit;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<String> getAvatar() {
        return avatar;
    }

    public void setAvatar(ArrayList<String> avatar) {
        this.avatar = avatar;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getCheckAvatar() {
        return checkAvatar;
    }

    public void setCheckAvatar(String checkAvatar) {
        this.checkAvatar = checkAvatar;
    }

    public String getCheckDecla() {
        return checkDecla;
    }

    public void setCheckDecla(String checkDecla) {
        this.checkDecla = checkDecla;
    }

    public int getAvatarCount() {
        return avatarCount;
    }

    public void setAvatarCount(int avatarCount) {
        this.avatarCount = avatarCount;
    }

    public int getDeclaCount() {
        return declaCount;
    }

    public void setDeclaCount(int declaCount) {
        this.declaCount = declaCount;
    }

    public int getAvatarLimit() {
        return avatarLimit;
    }

    public void setAvatarLimit(int avatarLimit) {
        this.avatarLimit = avatarLimit;
    }

    public int getDeclaLimit() {
        return declaLimit;
    }

    public void setDeclaLimit(int declaLimit) {
        this.declaLimit = declaLimit;
    }
}
