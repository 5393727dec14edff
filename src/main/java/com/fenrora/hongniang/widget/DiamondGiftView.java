/*
 * Shows a gift notice banner with the sender's avatar and name, "送给<receiver>爱心" and an
 * "x<amount>" count, plus a slide-in and decorative light and star effects. initView inflates the
 * layout once and keeps references to its children. updateView fills them from a ChatMessage,
 * starts nine ObjectAnimators and returns 2000, the length of the effect animations in ms. The
 * eight effect animators are kept in mAnimators so that clearAnimator can cancel them; the
 * slide-in animator is not kept there.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

/**
 * Describe:钻石礼物消息提示
 */
public class DiamondGiftView extends RelativeLayout {

    private ImageView item_icon_sub;
    private ImageView item_icon;
    private View item_light_bottom;
    private View item_light_top;
    private TextView item_title;
    private TextView item_title_sub;
    private TextView tv_count;
    private View item_start_right;
    private View item_start_top;
    private Context mContext;
    /**
     * Holds the eight effect animators from the latest updateView; null until the first call, and
     * replaced on each call.
     */
    private ObjectAnimator[] mAnimators;

    public DiamondGiftView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DiamondGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public DiamondGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent and then added, so the layout's root LayoutParams are not
        // applied and addView uses defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_diamond, null);
        item_light_bottom = view.findViewById(R.id.item_light_bottom);
        item_light_top = view.findViewById(R.id.item_light_top);
        item_icon = view.findViewById(R.id.item_icon);
        item_icon_sub = view.findViewById(R.id.item_icon_sub);
        item_title = view.findViewById(R.id.item_title);
        item_title_sub = view.findViewById(R.id.item_title_sub);
        item_start_top = view.findViewById(R.id.item_start_top);
        item_start_right = view.findViewById(R.id.item_start_right);
        tv_count = view.findViewById(R.id.tv_count);
        //加载爱心图标
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/heart.png", item_icon_sub);
        addView(view);
    }

    /**
     * 更新View信息
     * return 播放时长
     */
    public int updateView(ChatMessage bean) {
        // A non-empty avatar that starts with "http" is used as is; otherwise a fixed base path is
        // prepended. With no avatar, gender 2 gets the girl default and any other value gets the
        // boy default.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }
        item_title.setText(bean.getNickName());
        item_title_sub.setText(String.format("送给%s爱心", bean.getReceiverName()));
        tv_count.setText(String.format("x%s", bean.getGiftAmount()));

        // The whole banner slides in from 400 dp left of its resting position to 0 in 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                "translationX", 0 - FormatUtil.Dp2Px(mContext, 400.0F), 0);
        // The two light views move 150 dp in opposite directions over 2000 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(item_light_bottom,
                "translationX", 0, FormatUtil.Dp2Px(mContext, 150.0F));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(item_light_top,
                "translationX", 0, 0 - FormatUtil.Dp2Px(mContext, 150.0F));
        // The heart pulses between scale 1.0 and 1.3 and ends enlarged at 1.3.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(item_icon_sub,
                "scaleX", 1.0f, 1.3f, 1.0f, 1.3f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(item_icon_sub,
                "scaleY", 1.0f, 1.3f, 1.0f, 1.3f);
        // The stars grow from zero to 1.3, dip to 1.1 and end at 1.3, so they start invisible.
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(item_start_right,
                "scaleX", 0.0f, 1.3f, 1.1f, 1.3f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(item_start_right,
                "scaleY", 0.0f, 1.3f, 1.1f, 1.3f);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(item_start_top,
                "scaleX", 0.0f, 1.3f, 1.1f, 1.3f);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(item_start_top,
                "scaleY", 0.0f, 1.3f, 1.1f, 1.3f);

        mAnimators = new ObjectAnimator[]{animator1, animator2, animator3, animator4,
                animator5, animator6, animator7, animator8};

        animator.setDuration(200);
        animator1.setDuration(2000);
        animator2.setDuration(2000);
        animator3.setDuration(2000);
        animator4.setDuration(2000);
        animator5.setDuration(2000);
        animator6.setDuration(2000);
        animator7.setDuration(2000);
        animator8.setDuration(2000);

        // All nine start at once, so the 200 ms slide-in ends long before the 2000 ms effects.
        animator.start();
        animator1.start();
        animator2.start();
        animator3.start();
        animator4.start();
        animator5.start();
        animator6.start();
        animator7.start();
        animator8.start();
        // The banner is shown only after the animators have been started.
        setVisibility(View.VISIBLE);
        // Matches the 2000 ms effect duration, not the 200 ms slide-in.
        return 2000;
    }

    /**
     * Cancels the property animators on the five animated children, then cancels and clears their
     * view animations. Any exception is ignored, and the calls after it are skipped.
     */
    public void clearAnimator() {
        // Skipped before the first updateView, while the array is still null.
        if (mAnimators != null) {
            for (ObjectAnimator a : mAnimators) {
                a.cancel();
            }
        }
        // getAnimation returns view Animations, which are separate from the ObjectAnimators
        // cancelled above, so both kinds get stopped.
        try {
            cancelAnimation(item_light_bottom);
            cancelAnimation(item_light_top);
            cancelAnimation(item_icon_sub);
            cancelAnimation(item_start_right);
            cancelAnimation(item_start_top);

            item_light_bottom.clearAnimation();
            item_light_top.clearAnimation();
            item_icon_sub.clearAnimation();
            item_start_right.clearAnimation();
            item_start_top.clearAnimation();

        } catch (Exception e) {

        }
    }

    /**
     * Cancels a view Animation only when one is attached; a view animated only by ObjectAnimator
     * has none.
     */
    private static void cancelAnimation(View v) {
        if (v.getAnimation() != null) {
            v.getAnimation().cancel();
        }
    }
}
