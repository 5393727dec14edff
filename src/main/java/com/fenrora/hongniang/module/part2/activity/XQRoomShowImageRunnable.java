/*
 * When run, makes the room activity's animation_image3 visible, so it can be posted to run after a
 * delay.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.view.View;

class XQRoomShowImageRunnable implements Runnable {
    final XQRoomActivity activity;

    XQRoomShowImageRunnable(XQRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animation_image3.setVisibility(View.VISIBLE);
    }
}
