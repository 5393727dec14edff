/*
 * Wraps an error code and one comment detail whose nested replies have nearly the same shape.
 * CommentDetailBean and Reply both carry author, content, pictures, time and like state. The
 * comment adds replyUid and the replys list, and each reply adds commentId. Both types expose the
 * like count and the like flag through an overloaded setLike.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class CommentDetailResponse {
    private int error;
    private CommentDetailBean commentDetail;

    public int getError() {
        return error;
    }

    public CommentDetailBean getCommentDetail() {
        return commentDetail;
    }

    /**
     * _id is read through get_id, which keeps the underscore in the getter name.
     */
    public static class CommentDetailBean {
        private String _id;
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int age;
        private String location;
        private String content;
        private ArrayList<String> pictures;
        private long createTime;
        /**
         * like holds a count and isLike a separate boolean; no method here updates both together,
         * so changing one leaves the other as it was.
         */
        private int like;
        private boolean isLike;
        private String replyUid;
        /**
         * Null when no reply list was filled; callers should check before iterating.
         */
        private ArrayList<Reply> replys;

        public String get_id() {
            return _id;
        }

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

        public String getContent() {
            return content;
        }

        public ArrayList<String> getPictures() {
            return pictures;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getLike() {
            return like;
        }

        /**
         * Overloaded with setLike(boolean) below, and Java picks the version by argument type.
         * setLike(5) sets the count to 5 and leaves isLike unchanged, and an Integer argument also
         * lands here after unboxing.
         */
        public void setLike(int like) {
            this.like = like;
        }

        public boolean isLike() {
            return isLike;
        }

        /**
         * Takes a boolean and writes isLike, not the count: setLike(true) turns the flag on while
         * like keeps its value, and isLike() reads this flag back.
         */
        public void setLike(boolean like) {
            this.isLike = like;
        }

        public String getReplyUid() {
            return replyUid;
        }

        public ArrayList<Reply> getReplys() {
            return replys;
        }
    }

    /**
     * Same fields as the comment bean except replyUid and the reply list, plus commentId; its
     * setLike overloads work the same way.
     */
    public static class Reply {
        private String _id;
        private String commentId;
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int age;
        private String location;
        private String content;
        private ArrayList<String> pictures;
        private long createTime;
        private int like;
        private boolean isLike;

        public String get_id() {
            return _id;
        }

        public String getCommentId() {
            return commentId;
        }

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

        public String getContent() {
            return content;
        }

        public ArrayList<String> getPictures() {
            return pictures;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            this.isLike = like;
        }
    }
}
