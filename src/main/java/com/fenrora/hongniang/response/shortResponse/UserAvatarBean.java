/*
 * Holds profile values and their check-prefixed counterparts. Only error is private with a getter;
 * the rest, including the nested CheckPhotoBean pairs of photo and oldPhoto, are public fields
 * read and written directly.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class UserAvatarBean {
    private int error;
    public List<String> avatar;
    public String nickName;
    public String declaration;
    public String checkAvatar;
    public String checkNickName;
    public String checkDeclaration;
    public List<CheckPhotoBean> checkPhoto;

    public int getError() {
        return error;
    }

    public static class CheckPhotoBean {
        public String photo;
        public String oldPhoto;
    }
}
