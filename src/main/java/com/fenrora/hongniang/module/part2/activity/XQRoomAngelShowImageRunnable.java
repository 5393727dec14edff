/*
 * When run, makes the angel room activity's animation_image3 visible, so it can be posted to run
 * after a delay.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.view.View;

class XQRoomAngelShowImageRunnable implements Runnable {
    final XQRoomAngelActivity activity;

    XQRoomAngelShowImageRunnable(XQRoomAngelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animation_image3.setVisibility(View.VISIBLE);
    }
}
