/*
 * Shows a timed entrance banner for a chat user: initView inflates a layout with an avatar, a
 * title, a flash strip and two backgrounds, and updateView fills the avatar and nickname from a
 * ChatMessage, then starts six property animators together. The animators are kept in mAnimators
 * so clearAnimator can cancel them.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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

public class WomenKingEnterView extends RelativeLayout {

    private static final String TAG = "BlessEnterView";
    private Context mContext;
    private View partLayout;
    private ImageView item_icon;
    private TextView item_title;
    private ImageView iv_flash, iv_bg, iv_bg2, iv_icon_tag;
    /**
     * Animators from the latest updateView, null before the first call.
     */
    private ObjectAnimator[] mAnimators;

    public WomenKingEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public WomenKingEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public WomenKingEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        // Inflated without a parent, so the root's layout_ attributes are dropped and addView
        // below applies default parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_woman_enter, null);
        partLayout = view.findViewById(R.id.partLayout);
        iv_flash = view.findViewById(R.id.iv_flash);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        iv_icon_tag = view.findViewById(R.id.iv_icon_tag);
        iv_bg = view.findViewById(R.id.iv_bg);
        iv_bg2 = view.findViewById(R.id.iv_bg2);
        ImageUtil.showImg(mContext, R.drawable.ic_woman_enter, iv_bg, false);
        ImageUtil.showImg(mContext, R.drawable.ic_woman_enter_b, iv_bg2, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_flash, iv_flash, false);

        addView(view);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public int updateView(ChatMessage chatMessage) {
        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            // Values starting with http are used as full URLs; other non-empty values are appended
            // to the fixed avatar base URL.
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon, true);
            }
        } else {
            // Gender 2 picks the girl placeholder; any other value picks the boy one.
            if (chatMessage.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }

        item_title.setText(String.format("%s来了",chatMessage.getNickName()));

        // Eleven values make ten linear segments of 600 ms: opaque from 600 to 1800 ms, hidden
        // from 2400 to 3600 ms, opaque again from 4200 to 5400 ms, and transparent at 6000 ms.
        ObjectAnimator xAnimator_bg = ObjectAnimator.ofFloat(iv_bg, "alpha", 0.0f, 1.0f, 1.0f, 1.0f, 0.0f,0f,0f,1.0f,1.0f,1.0f,0f);
        long duration = 6000;
        xAnimator_bg.setDuration(duration);
        xAnimator_bg.setInterpolator(new LinearInterpolator());

        // Same 600 ms segments: scale 0 until 600 ms, full size from 1200 to 4800 ms, and back to
        // 0 by 5400 ms.
        ObjectAnimator xAnimator_bg2x = ObjectAnimator.ofFloat(iv_bg2, "scaleX", 0.0f,0f, 1.0f, 1.0f, 1.0f,1.0f,1.0f,1.0f,1.0f,0f,0f);
        ObjectAnimator xAnimator_bg2y = ObjectAnimator.ofFloat(iv_bg2, "scaleY", 0.0f,0f, 1.0f, 1.0f, 1.0f,1.0f,1.0f,1.0f,1.0f,0f,0f);
        xAnimator_bg2x.setDuration(duration);
        xAnimator_bg2y.setDuration(duration);
        xAnimator_bg2x.setInterpolator(new LinearInterpolator());
        xAnimator_bg2y.setInterpolator(new LinearInterpolator());

        float distance = FormatUtil.Dp2Px(mContext, 340);
        float distance1 = FormatUtil.Dp2Px(mContext, 380);
        // Eight values give seven equal parts of progress: the layout slides in from 340 dp to the
        // left, rests at 0, and leaves 380 dp to the right in the last seventh; no interpolator is
        // set, so the default easing applies over the whole run.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(partLayout, "translationX", 0 - distance, 0, 0, 0, 0,0, 0,distance1);
        xAnimator.setDuration(duration);

        float flash_width = FormatUtil.Dp2Px(mContext, 200);
        // The repeated 0 holds the flash still for the first half of its 2000 ms run before it
        // moves 200 dp; the alpha fades in over the first fifth and out over the last fifth.
        ObjectAnimator xAnimatorFlash = ObjectAnimator.ofFloat(iv_flash, "translationX", 0, 0, flash_width);
        ObjectAnimator xAnimatorFlash_alpha = ObjectAnimator.ofFloat(iv_flash, "alpha", 0f,
                1f, 1f, 1f,1f,0f);
        long duration2 = 2000;
        xAnimatorFlash.setDuration(duration2);
        xAnimatorFlash_alpha.setDuration(duration2);

        // Both flash animators share the 500 ms delay so movement and fade stay in step.
        xAnimatorFlash.setStartDelay(500);
        xAnimatorFlash_alpha.setStartDelay(500);
        mAnimators = new ObjectAnimator[]{xAnimatorFlash, xAnimatorFlash_alpha, xAnimator_bg, xAnimator_bg2x, xAnimator_bg2y, xAnimator};

        xAnimatorFlash.start();
        xAnimatorFlash_alpha.start();

        xAnimator_bg.start();
        xAnimator_bg2x.start();
        xAnimator_bg2y.start();

        xAnimator.start();

        setVisibility(View.VISIBLE);

        // Matches duration, the run time of the longest animators.
        return 6000;
    }

    public void clearAnimator() {
        if (mAnimators != null) {
            for (ObjectAnimator oa : mAnimators) {
                oa.cancel();
            }
        }
        // getAnimation returns null when no view Animation is set; the exception is then caught
        // and the remaining calls in this block are skipped.
        try {
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            iv_bg.getAnimation().cancel();

            partLayout.clearAnimation();
            iv_flash.clearAnimation();
            iv_bg.clearAnimation();
        } catch (Exception ignored) {
        }
    }
}
