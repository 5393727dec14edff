package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Root layout that watches the soft keyboard. After each layout pass it compares the visible
 * window area with the root view height; a gap of more than a quarter of the root counts as an
 * open keyboard, and the gap is its height.
 */
public class KeyboardLayout extends FrameLayout {

    private KeyboardLayoutListener mListener;
    private boolean mIsKeyboardActive = false;
    private int mKeyboardHeight = 0;

    public KeyboardLayout(Context context) {
        super(context);
        init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardOnGlobalChangeListener());
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public boolean isKeyboardActive() {
        return mIsKeyboardActive;
    }

    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            int rootHeight = getRootView().getHeight();
            if (rootHeight <= 0) {
                return;
            }
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            int keyboardHeight = rootHeight - rect.bottom;
            boolean active = keyboardHeight > rootHeight / 4;
            if (!active) {
                keyboardHeight = 0;
            }
            // The listener hears only real changes of state or height.
            if (active != mIsKeyboardActive || keyboardHeight != mKeyboardHeight) {
                mIsKeyboardActive = active;
                mKeyboardHeight = keyboardHeight;
                if (mListener != null) {
                    mListener.onKeyboardStateChanged(active, keyboardHeight);
                }
            }
        }
    }

    public interface KeyboardLayoutListener {
        /**
         * height is the keyboard height in pixels while active, 0 otherwise.
         */
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
