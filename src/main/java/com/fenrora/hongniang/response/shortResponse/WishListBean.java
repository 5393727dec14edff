/*
 * Holds a list of wish entries, each with id, total, giftId, progress and a list of user records
 * carrying a boxed uid, gender, avatar and nickname.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class WishListBean {
    public List<ResDTO> res;

    public static class ResDTO {
        public int id;
        public int total;
        public int giftId;
        public int progress;
        public List<UserInfoDTO> userInfo;

        @Override
        public String toString() {
            // Prints userInfo through List.toString; UserInfoDTO has no toString of its own, so
            // each of its entries prints as a class name and hash.
            return "ResDTO{" +
                    "id=" + id +
                    ", total=" + total +
                    ", giftId=" + giftId +
                    ", progress=" + progress +
                    ", userInfo=" + userInfo +
                    '}';
        }

        public static class UserInfoDTO {
            public Integer uid;
            public int gender;
            public String avatar;
            public String nickName;
        }
    }
}
