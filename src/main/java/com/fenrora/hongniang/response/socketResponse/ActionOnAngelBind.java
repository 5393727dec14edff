/*
 * Holds the two parties of a bind event plus a guardStatus flag, all read-only. The angel-prefixed
 * fields are avatar, gender, nickname, level and status. The top-prefixed fields are avatar,
 * gender and nickname.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionOnAngelBind {
    private String angelAvatar;
    private int angelGender;
    private String angelNickName;
    /**
     * angelLevel and angelStatus are Strings while both genders are ints, so a missing gender
     * reads 0 but a missing level or status reads null.
     */
    private String angelLevel;
    private String angelStatus;
    private String topAvatar;
    private int topGender;
    private String topNickName;
    private boolean guardStatus;

    public String getAngelAvatar() {
        return angelAvatar;
    }

    public int getAngelGender() {
        return angelGender;
    }

    public String getAngelNickName() {
        return angelNickName;
    }

    public String getAngelLevel() {
        return angelLevel;
    }

    public String getAngelStatus() {
        return angelStatus;
    }

    public String getTopAvatar() {
        return topAvatar;
    }

    public int getTopGender() {
        return topGender;
    }

    public String getTopNickName() {
        return topNickName;
    }

    public boolean isGuardStatus() {
        return guardStatus;
    }
}
