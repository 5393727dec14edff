package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fenrora.hongniang.R;

/**
 * Room notice that the guest on the other seat has marked "not interested". updateView shows it
 * for three seconds; a new call restarts the three seconds.
 */
public class NotInterestView extends RelativeLayout {

    private static final int SHOW_TIME = 3000;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public NotInterestView(Context context) {
        super(context);
        initView(context);
    }

    public NotInterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_not_interest, this, false));
        setVisibility(GONE);
    }

    public void updateView() {
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
