/*
 * Entry banner that slides a user's avatar and "<nickname>来了" title across the view, with a
 * background fade and a flash sweep. initView inflates the layout once and keeps references to its
 * parts. updateView fills those parts from a ChatMessage, starts four ObjectAnimators and returns
 * 6000 ms, the length of the two longest ones. clearAnimator cancels them through the shared
 * mAnimators array, which each updateView call replaces, so it reaches the animators from the
 * latest call.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class BlessEnterView extends RelativeLayout {

    private static final String TAG = "BlessEnterView";

    private Context mContext;

    private View partLayout;
    private ImageView iv_flash;
    private ImageView item_icon;
    private TextView item_title;
    private ImageView iv_icon_tag;
    private ImageView iv_bg;
    /**
     * Animators from the latest updateView; null until the first call.
     */
    private ObjectAnimator[] mAnimators;

    public BlessEnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BlessEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public BlessEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * initView
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bless_enter, null);

        partLayout = view.findViewById(R.id.partLayout);
        iv_flash = view.findViewById(R.id.iv_flash);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        iv_icon_tag = view.findViewById(R.id.iv_icon_tag);
        iv_bg = view.findViewById(R.id.iv_bg);
        // The flash image is loaded once here; updateView only animates it.
        ImageUtil.showImg(mContext, R.drawable.ic_angel_flash, iv_flash, false);
        addView(view);
    }

    /**
     * 设置进场数据并播放动画，返回动画时长(毫秒)
     */
    public int updateView(ChatMessage chatMessage) {
        // A non-empty avatar starting with "http" is used as a full URL, and any other value is
        // appended to a fixed avatar base path; with no avatar, gender 2 gets the default girl
        // image and other genders the default boy image.
        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon, true);
            }
        } else if (chatMessage.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
        }
        item_title.setText(String.format("%s来了", chatMessage.getNickName()));
        // Levels "1" to "3" choose the tag icon and background, level 1 reusing level 2's
        // background but starting it transparent; for an empty or other level the tag and
        // background keep whatever images a previous call loaded.
        if (FormatUtil.isNotEmpty(chatMessage.getBlessLevel())) {
            switch (chatMessage.getBlessLevel()) {
                case "1": {
                    ImageUtil.showImg(mContext, R.drawable.ic_bless_enter1, iv_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.ic_bless_enter_bg2, iv_bg, false);
                    iv_bg.setAlpha(0.00f);
                    break;
                }
                case "2": {
                    ImageUtil.showImg(mContext, R.drawable.ic_bless_enter2, iv_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.ic_bless_enter_bg2, iv_bg, false);
                    iv_bg.setAlpha(1.00f);
                    break;
                }
                case "3": {
                    ImageUtil.showImg(mContext, R.drawable.ic_bless_enter3, iv_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.ic_bless_enter_bg3, iv_bg, false);
                    iv_bg.setAlpha(1.00f);
                    break;
                }
            }
        }
        // Eleven evenly spaced alpha keyframes over 6000 ms give ten 600 ms steps: fade in over
        // the first 600 ms, hold, then fade out over the last 600 ms.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv_bg, "alpha", 0.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 0.00f);
        oa1.setDuration(6000);
        oa1.setInterpolator(new LinearInterpolator());

        // Eight keyframes give seven steps of about 857 ms: the part layout slides in from 340dp
        // to the left, stays, then leaves 380dp to the right; ObjectAnimator's default
        // accelerate-decelerate interpolator applies to the whole run, not to each step.
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(partLayout, "translationX", (float) (0 - FormatUtil.Dp2Px(mContext, 340.0F)), 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, (float) FormatUtil.Dp2Px(mContext, 380.0F));
        oa2.setDuration(6000);

        // After a 500 ms delay the flash holds still for 1000 ms and then sweeps 200dp right over
        // the next 1000 ms, while its alpha fades in and out in 400 ms steps, so it is gone by
        // 2500 ms.
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(iv_flash, "translationX", 0.00f, 0.00f, (float) FormatUtil.Dp2Px(mContext, 200.0F));
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(iv_flash, "alpha", 0.00f, 1.00f, 1.00f, 1.00f, 1.00f, 0.00f);
        oa3.setDuration(2000);
        oa4.setDuration(2000);
        oa3.setStartDelay(500);
        oa4.setStartDelay(500);
        mAnimators = new ObjectAnimator[]{oa1, oa2, oa3, oa4};
        oa3.start();
        oa4.start();

        oa1.start();
        oa2.start();
        setVisibility(View.VISIBLE);
        return 6000;
    }

    /**
     * 清除全部动画
     */
    public void clearAnimator() {
        // Cancels the tracked animators, then cancels and clears any view animations on the three
        // animated views; exceptions in that block are ignored.
        if (mAnimators != null) {
            for (ObjectAnimator oa : mAnimators) {
                oa.cancel();
            }
        }
        try {
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            iv_bg.getAnimation().cancel();
            partLayout.clearAnimation();
            iv_flash.clearAnimation();
            iv_bg.clearAnimation();
        } catch (Exception e) {
        }
    }
}
