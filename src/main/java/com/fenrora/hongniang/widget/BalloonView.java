/*
 * RelativeLayout that floats a given number of balloon images upward across the view. updateView
 * rebuilds the children with a random image, position, speed and easing each, starts one
 * ObjectAnimator per child and returns a display time in milliseconds. mAnimators holds those
 * animators so clearAnimator can cancel them later.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BalloonView extends RelativeLayout {

    private Context mContext;

    /**
     * Animators started by the latest updateView; emptied by both updateView and clearAnimator.
     */
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();

    public BalloonView(Context context) {
        super(context);
        this.mContext = context;
    }

    public BalloonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public BalloonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * 设置飘气球数据
     */
    public int updateView(int count) {
        // Existing balloons and the animator list are reset so the call starts from count new
        // children; count 0 leaves the view empty but still made visible.
        removeAllViews();
        mAnimators.clear();
        Random mRandom = new Random();

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(mContext);
            // Each balloon gets one of three images with equal odds.
            int r = mRandom.nextInt(3);
            switch (r) {
                case 0: {
                    imageView.setImageResource(R.drawable.gift61);
                    break;
                }
                case 1: {
                    imageView.setImageResource(R.drawable.gift63);
                    break;
                }
                default: {
                    imageView.setImageResource(R.drawable.gift62);
                    break;
                }
            }

            LayoutParams layoutParams = new LayoutParams(FormatUtil.Dp2Px(mContext, 60.0F), FormatUtil.Dp2Px(mContext, 185.0F));
            // The top margin is random in the range 0 to just under 185dp, the balloon's own
            // height.
            int T = mRandom.nextInt(FormatUtil.Dp2Px(mContext, 185.0F));
            layoutParams.topMargin = T;
            // Left margin is a random 0-60dp jitter plus 30dp per index, wrapped back by 375dp
            // while the balloon's right edge would pass 375dp; in dp, ignoring rounding, i = 20
            // with jitter 40 gives 640, and 640 - 375 = 265 fits.
            int L = mRandom.nextInt(FormatUtil.Dp2Px(mContext, 60.0F)) + FormatUtil.Dp2Px(mContext, 60.0F) / 2 * i;
            while (L + FormatUtil.Dp2Px(mContext, 60.0F) > FormatUtil.Dp2Px(mContext, 375.0F)) {
                L = L - FormatUtil.Dp2Px(mContext, 375.0F);
            }
            layoutParams.leftMargin = L;

            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View target = getChildAt(i);
            // Each balloon moves from 670dp below its laid-out position to 370dp, twice its
            // height, above it.
            float y = FormatUtil.Dp2Px(mContext, 670.0F);
            ObjectAnimator oa = ObjectAnimator.ofFloat(target, "translationY", y, (0 - FormatUtil.Dp2Px(mContext, 185.0F) * 2));
            // Duration is 6000, 7000, 8000 or 9000 ms; the 9000 returned below equals the slowest
            // case.
            oa.setDuration(6000 + mRandom.nextInt(4) * 1000);
            //动画类型
            int r = mRandom.nextInt(3);
            // nextInt(3) gives 1 one time in three, choosing accelerate-decelerate; 0 and 2 choose
            // plain acceleration.
            switch (r) {
                case 1: {
                    //正弦，结尾速度慢
                    oa.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                }
                default: {
                    //开头速度很慢，结尾速度快
                    oa.setInterpolator(new AccelerateInterpolator());
                    break;
                }
            }
            //开始动画
            mAnimators.add(oa);
            oa.start();
        }
        setVisibility(View.VISIBLE);
        return 9000;
    }

    /**
     * 清除全部动画
     */
    public void clearAnimator() {
        // Cancels the tracked property animators and empties the list, then cancels and clears any
        // view animations on the children; exceptions in that loop are ignored.
        for (ObjectAnimator oa : mAnimators) {
            oa.cancel();
        }
        mAnimators.clear();
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View target = getChildAt(i);
                if (target.getAnimation() != null) {
                    target.getAnimation().cancel();
                }
                target.clearAnimation();
            }
        } catch (Exception e) {
        }
    }
}
