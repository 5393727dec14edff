package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical offset on every scroll, so a screen can show or hide a
 * title bar once the content has moved past a given height.
 */
public class CheckForTopScrollView extends ScrollView {

    private OnScrollChangingListener onScrollChangingListener;

    public CheckForTopScrollView(Context context) {
        super(context);
    }

    public CheckForTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanging(OnScrollChangingListener listener) {
        this.onScrollChangingListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangingListener != null) {
            onScrollChangingListener.onScrollChanging(t);
        }
    }

    public interface OnScrollChangingListener {
        /**
         * ScrollY is the current vertical scroll offset in pixels, 0 at the top.
         */
        void onScrollChanging(int ScrollY);
    }
}
