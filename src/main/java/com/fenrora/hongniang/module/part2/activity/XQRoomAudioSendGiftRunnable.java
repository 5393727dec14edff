/*
 * Runnable that, when run, sends an empty message with what 0 to the activity's giftHandler, and
 * does nothing while that handler is null.
 */
package com.fenrora.hongniang.module.part2.activity;

class XQRoomAudioSendGiftRunnable implements Runnable {
    final XQRoomAudioActivity activity;

    XQRoomAudioSendGiftRunnable(XQRoomAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.giftHandler != null) {
            activity.giftHandler.sendEmptyMessage(0);
        }
    }
}
