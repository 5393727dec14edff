/*
 * Holds an error code, a total count and a list of invite entries with identity and display
 * fields. On an entry, only chargeBack can be changed after the object is built.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class InviteResponse {
    private int error;
    /**
     * This is not derived from the list, so it need not equal invites.size().
     */
    private int totalNum;
    private List<Invite> invites;

    public int getError() {
        return error;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<Invite> getInvites() {
        return invites;
    }

    public static class Invite {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        /**
         * headType is text while gender is an int code, so compare each in its own form.
         */
        private String headType;
        private int chargeBack;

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

        public String getHeadType() {
            return headType;
        }

        public int getChargeBack() {
            return chargeBack;
        }

        public void setChargeBack(int chargeBack) {
            this.chargeBack = chargeBack;
        }
    }
}
