// Stand-in for MarqueeView 1.4 (com.sunfusheng.marqueeview): a ViewFlipper of one-line texts that
// moves to the next text every few seconds with the given in/out animations.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;

    public MarqueeView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet goes only to ViewFlipper; unlike the library, no marquee attributes such as
     * interval or text size are read.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
    }

    public void startWithList(List<String> notices, int inAnimResId, int outAnimResId) {
        stopFlipping();
        removeAllViews();
        clearAnimation();
        if (notices == null || notices.isEmpty()) {
            return;
        }
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(notice);
            addView(textView);
        }
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
