/*
 * Forwards each scroll-position change to the one listener set by setMyOnScrollChanged, with the
 * new and previous offsets in pixels.
 */
package com.fenrora.hongniang.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that passes every scroll change on to one listener.
 */
public class MyNestedScrollView extends NestedScrollView {

    private OnMyScrollChanged onMyScrollChanged;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setMyOnScrollChanged(OnMyScrollChanged listener) {
        this.onMyScrollChanged = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener hears of the change only after the base class has processed it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onMyScrollChanged != null) {
            onMyScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnMyScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
