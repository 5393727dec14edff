/*
 * Shows a two-line notice that slides in from the left edge of the screen, rests, and slides out
 * to the right. initView reads the screen width and inflates the layout once per constructor;
 * updateView sets both texts and starts one 7-second translationX animation, and clearAnimator
 * stops it.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;

/**
 * 从屏幕左侧滑入、停留后从右侧滑出的提示视图
 */

public class AC520View extends RelativeLayout {

    private TextView tv1;
    private TextView tv2;
    private View partLayout; // 子布局
    private Context mContext;
    /**
     * Screen width in pixels; stays 0 if no WindowManager is returned, and then the animation in
     * updateView never moves the view.
     */
    private int windowWidth;
    private ObjectAnimator mAnimator; // 当前滑动动画

    public AC520View(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AC520View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AC520View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {

        WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }

        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_520,null);
        tv1 = partLayout.findViewById(R.id.tv1);
        tv2 = partLayout.findViewById(R.id.tv2);
            addView(partLayout);

    }

    /**
     * 弹幕轨迹动画
     *
     * @param role 角色
     * @param name 名字
     * @return 动画的持续时间
     */
    public int updateView(String role,  String name) {

        tv1.setText(role);
        tv2.setText(FormatUtil.subString(name,3));

        // Twelve keyframes split the animation fraction into eleven equal steps: the first moves
        // from -windowWidth to 0, nine hold at 0, and the last moves from 0 to windowWidth, off
        // the right edge.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "translationX",
                0 - windowWidth,  0, 0, 0, 0, 0, 0, 0, 0, 0,  0, windowWidth);
        rotateAnimator.setDuration(7000);
        mAnimator = rotateAnimator;
        rotateAnimator.start();
        setVisibility(VISIBLE);
        // Returned so the caller can wait out the animation; it equals the duration set above.
        return 7000;
    }

    public void clearAnimator() { // 取消并清除当前动画
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        try {
            // getAnimation is null when no view Animation is set, and the resulting exception is
            // swallowed; this clears only a view Animation, while the ObjectAnimator is cancelled
            // above.
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception ignored) {

        }
    }
}
