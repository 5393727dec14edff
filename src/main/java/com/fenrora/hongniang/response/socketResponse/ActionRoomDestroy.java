/*
 * Carries a list of Rank entries, each a uid and an int score, for a room destroy event.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.List;

public class ActionRoomDestroy {
    /**
     * ranks keeps the order it was filled in; nothing here sorts it by score.
     */
    private List<Rank> ranks;

    public List<Rank> getRanks() {
        return ranks;
    }

    public static class Rank {
        private String uid;
        private int score;

        public String getUid() {
            return uid;
        }

        public int getScore() {
            return score;
        }
    }
}
