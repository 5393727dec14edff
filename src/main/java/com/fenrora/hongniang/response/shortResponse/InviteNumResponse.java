/*
 * Holds an error code, a total count, a success count and a list of name/amount pairs, all
 * read-only.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class InviteNumResponse {
    private int error;
    private int totalNum;
    /**
     * Nothing here ties this value to totalNum or to the size of the list; each value is taken as
     * supplied.
     */
    private int successNum;
    private ArrayList<InviteNews> inviteNews;

    public int getError() {
        return error;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public ArrayList<InviteNews> getInviteNews() {
        return inviteNews;
    }

    public static class InviteNews {
        private String name;
        private int amount;

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }
    }
}
