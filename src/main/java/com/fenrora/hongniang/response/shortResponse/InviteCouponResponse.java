/*
 * Holds an invite-reward reply: a status code, an invite count and diamond total as text, an int
 * coupon count, and a list of Rank entries. Each value is reached only through its getter and
 * setter, and no method checks or converts anything, so callers parse the string fields
 * themselves.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class InviteCouponResponse {


    /**
     * error : 200
     * inviteNum : 3
     * inviteDiamond : 0.02
     * inviteCoupon : 0
     */

    private int error;
    /**
     * inviteNum and inviteDiamond stay as text, so a value such as "0.02" in the sample reaches
     * callers unparsed; both are null until their setters run.
     */
    private String inviteNum;
    private String inviteDiamond;
    private int inviteCoupon;
    /**
     * Null until setRanks runs; the setter keeps the caller's list itself, so later changes to
     * that list show through getRanks.
     */
    private ArrayList<Rank> ranks;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getInviteDiamond() {
        return inviteDiamond;
    }

    public void setInviteDiamond(String inviteDiamond) {
        this.inviteDiamond = inviteDiamond;
    }

    public int getInviteCoupon() {
        return inviteCoupon;
    }

    public void setInviteCoupon(int inviteCoupon) {
        this.inviteCoupon = inviteCoupon;
    }

    public ArrayList<Rank> getRanks() {
        return ranks;
    }

    public void setRanks(ArrayList<Rank> ranks) {
        this.ranks = ranks;
    }

    /**
     * Static nested, so entries can be built without an outer instance; diamond is text while
     * coupon is an int, the same split as the outer class.
     */
    public static class Rank {
        /**
         * diamond : 0
         * coupon : 0
         */

        private String uid;
        private String nickName;
        private String diamond;
        private int coupon;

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

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public int getCoupon() {
            return coupon;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }
    }
}
