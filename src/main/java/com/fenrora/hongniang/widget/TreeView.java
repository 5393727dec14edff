/*
 * Scrolls a banner across the screen for a level-based message. The inflated item_tree holds three
 * sub-layouts, one per level 1–3, and updateView shows only the matching one with the nickname
 * shortened. The whole inflated layout then moves linearly from one screen width right to one
 * screen width left. updateView returns how long the slide lasts (0 when nothing is shown), and
 * clearAnimator stops the current slide.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.FormatUtil;

public class TreeView extends RelativeLayout {
    // 上下文
    private Context mContext;
    // 主view
    private View partLayout;
    private View layout_part1;
    private View layout_part2;
    private View layout_part3;

    private TextView tv_title11;
    private TextView tv_title21;
    private TextView tv_title31;

    /**
     * Display width in pixels, read once at construction; it stays 0 without a WindowManager, and
     * then the slide has no movement.
     */
    private int windowWidth;
    /**
     * Most recently started slide, kept so clearAnimator can cancel it; a new updateView replaces
     * it without cancelling the previous one.
     */
    private ObjectAnimator mSlideAnimator;

    public TreeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }

        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_tree, null);

        layout_part1 = partLayout.findViewById(R.id.layout_part1);
        layout_part2 = partLayout.findViewById(R.id.layout_part2);
        layout_part3 = partLayout.findViewById(R.id.layout_part3);

        tv_title11 = partLayout.findViewById(R.id.tv_title11);
        tv_title21 = partLayout.findViewById(R.id.tv_title21);
        tv_title31 = partLayout.findViewById(R.id.tv_title31);

        addView(partLayout);
    }

    /**
     * A level outside 0–3 (for example 4) matches no case: nothing animates, the sub-layouts keep
     * their previous visibility, yet the view is made visible and 6000 is returned.
     */
    public int updateView(SpoofDayResponse message) {
        // Level 0 returns before setVisibility, so the view's visibility is left as it was.
        if (message.getLaborLevel() == 0)
            return 0;

        switch (message.getLaborLevel()) {
            case 1:
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                layout_part3.setVisibility(View.GONE);
                // The nickname is cut with FormatUtil.subString using a limit of 4 before display.
                tv_title11.setText(FormatUtil.subString(message.getNickName(), 4));

                // The inner layout moves rather than this view: starting just past the right edge
                // and ending past the left. On a 1080 px screen that is 2160 px in 6000 ms, a
                // steady 360 px per second.
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                objectAnimator1.setDuration(6000);
                objectAnimator1.setInterpolator(new LinearInterpolator());
                objectAnimator1.start();
                mSlideAnimator = objectAnimator1;
                break;
            case 2:
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                layout_part3.setVisibility(View.GONE);
                tv_title21.setText(FormatUtil.subString(message.getNickName(), 4));

                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                objectAnimator2.setDuration(6000);
                objectAnimator2.setInterpolator(new LinearInterpolator());
                objectAnimator2.start();
                mSlideAnimator = objectAnimator2;
                break;
            case 3:
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                layout_part3.setVisibility(View.VISIBLE);
                tv_title31.setText(FormatUtil.subString(message.getNickName(), 4));

                ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                objectAnimator3.setDuration(6000);
                objectAnimator3.setInterpolator(new LinearInterpolator());
                objectAnimator3.start();
                mSlideAnimator = objectAnimator3;
                break;
        }

        setVisibility(View.VISIBLE);
        return 6000;
    }

    /**
     * Cancelling leaves the inner layout wherever the slide had reached.
     */
    public void clearAnimator() {
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
        }
        try {
            // getAnimation() is null when no view Animation is set; the exception that follows is
            // caught, so clearAnimator is safe to call at any time.
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception ignored) {

        }
    }
}
