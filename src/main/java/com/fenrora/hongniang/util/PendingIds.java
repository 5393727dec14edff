package com.fenrora.hongniang.util;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Ids of the rows whose requests wait for the server's reply, in tap order, one queue per request
 * code. A reply takes the oldest id of its code and finds its row again by it, even if the list
 * changed in the meantime.
 */
public class PendingIds {
    private final HashMap<Integer, LinkedList<String>> ids = new HashMap<>();

    public void add(int requestId, String id) {
        if (!ids.containsKey(requestId)) {
            ids.put(requestId, new LinkedList<String>());
        }
        ids.get(requestId).add(id);
    }

    /** Takes the oldest pending id of this request code off its queue; null if none waits. */
    public String poll(int requestId) {
        LinkedList<String> queue = ids.get(requestId);
        return queue == null ? null : queue.poll();
    }

    public void clear() {
        ids.clear();
    }
}
