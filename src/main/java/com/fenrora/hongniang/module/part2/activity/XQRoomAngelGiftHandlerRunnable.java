/*
 * When run, sends an empty message with what 0 to the angel room activity's giftHandler, skipping
 * it while that handler is null.
 */
package com.fenrora.hongniang.module.part2.activity;

class XQRoomAngelGiftHandlerRunnable implements Runnable {
    final XQRoomAngelActivity activity;

    XQRoomAngelGiftHandlerRunnable(XQRoomAngelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.giftHandler != null)
            activity.giftHandler.sendEmptyMessage(0);
    }
}
