/*
 * Holds two lists of the shared User type: friendList is typed as ArrayList and applyList only as
 * List, so only the first promises ArrayList methods to callers.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.fenrora.hongniang.response.User;

import java.util.ArrayList;
import java.util.List;

public class FriendsResponse {
    private int error;
    private ArrayList<User> friendList;
    private List<User> applyList;

    public int getError() {
        return error;
    }

    public ArrayList<User> getFriendList() {
        return friendList;
    }

    public List<User> getApplyList() {
        return applyList;
    }
}
