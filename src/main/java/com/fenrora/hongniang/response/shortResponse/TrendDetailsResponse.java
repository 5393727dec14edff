/*
 * Models one post's detail view on three levels: a TrendDetailBean post, its list of Comment
 * objects, and each comment's list of Reply objects. The post and each comment share most profile
 * and content fields, and each keeps a like count and a separate liked flag. Reply keeps only a
 * name, text and pictures. The only setters are the like setters on the post and on Comment, so
 * like state is the one thing a caller can change in place.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;
import java.util.List;

public class TrendDetailsResponse {
    private int error;
    private TrendDetailBean trendDetail;

    public int getError() {
        return error;
    }

    public TrendDetailBean getTrendDetail() {
        return trendDetail;
    }

    public static class TrendDetailBean {
        private String _id;
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int age;
        private String location;
        private String content;
        /**
         * Both getters return these ArrayList references directly, so callers share and can mutate
         * them. Either one is null when absent.
         */
        private ArrayList<String> pictures;
        /**
         * createTime is a long, so it holds values beyond the int range without overflow.
         */
        private long createTime;
        private int like;
        private boolean isLike;
        /**
         * comment is a count stored apart from the comments list, so nothing here keeps it equal
         * to comments.size().
         */
        private int comment;
        private int check;
        private String rid;
        private String roomType;
        private ArrayList<Comment> comments;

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
         * setLike is overloaded. The int form replaces the count and the boolean form replaces the
         * isLike flag, so setLike(3) and setLike(true) change different fields.
         */
        public void setLike(int like) {
            this.like = like;
        }

        /**
         * Returns the flag, not the count held by getLike().
         */
        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            this.isLike = like;
        }

        public int getComment() {
            return comment;
        }

        public int getCheck() {
            return check;
        }

        public String getRid() {
            return rid;
        }

        public String getRoomType() {
            return roomType;
        }

        public ArrayList<Comment> getComments() {
            return comments;
        }
    }

    /**
     * Repeats the post's profile and like fields and adds its own replys list. Its setLike
     * overloads use the same int and boolean split as the post.
     */
    public static class Comment {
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
        private int like;
        private boolean isLike;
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

        public void setLike(int like) {
            this.like = like;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            this.isLike = like;
        }

        public ArrayList<Reply> getReplys() {
            return replys;
        }
    }

    /**
     * Has no id, uid or time fields and no setters. pictures is declared as List rather than
     * ArrayList.
     */
    public static class Reply {
        private String nickName;
        private String content;
        private List<String> pictures;

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPictures() {
            return pictures;
        }
    }
}
