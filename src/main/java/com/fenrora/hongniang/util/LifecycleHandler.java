package com.fenrora.hongniang.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A main-thread Handler that drops all of its pending messages and callbacks when its owner is
 * destroyed, so nothing fires against a finished screen. With a null owner it is a plain Handler.
 */
public class LifecycleHandler extends Handler implements LifecycleObserver {

    public LifecycleHandler(Handler.Callback callback, LifecycleOwner lifecycleOwner) {
        super(Looper.getMainLooper(), callback);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        removeCallbacksAndMessages(null);
    }
}
