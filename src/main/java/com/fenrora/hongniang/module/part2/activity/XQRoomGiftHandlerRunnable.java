/*
 * When run, sends an empty message with what 0 to the room activity's giftHandler, skipping it
 * while that handler is null.
 */
package com.fenrora.hongniang.module.part2.activity;

class XQRoomGiftHandlerRunnable implements Runnable {
    final XQRoomActivity activity;

    XQRoomGiftHandlerRunnable(XQRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.giftHandler != null)
            activity.giftHandler.sendEmptyMessage(0);
    }
}
