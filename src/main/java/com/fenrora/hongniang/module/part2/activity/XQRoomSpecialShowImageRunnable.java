/*
 * Runnable that, when run, makes the XQRoomSpecialActivity's animation_image3 view visible;
 * because it changes a view, it must run on the UI thread.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.view.View;

class XQRoomSpecialShowImageRunnable implements Runnable {

    final XQRoomSpecialActivity activity;

    XQRoomSpecialShowImageRunnable(XQRoomSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animation_image3.setVisibility(View.VISIBLE);
    }

}
