/*
 * Plays an entrance banner announcing a user. The layout slides in from the left, holds, and
 * slides out to the right, while a flash image sweeps across it. initView inflates the layout with
 * its star and flash decorations and adds it to this view. updateView fills the avatar and name
 * from one ChatMessage, starts three property animators and returns the banner's duration in
 * milliseconds. The animator fields hold only the latest run, so clearAnimator stops only what the
 * last updateView started.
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

public class Angel1EnterView extends RelativeLayout {

    private Context mContext;
    private View partLayout;

    private ImageView iv_flash;

    private ImageView item_icon;
    private TextView item_title;

    private ObjectAnimator animatorY;
    private ObjectAnimator scaleY;
    private ObjectAnimator alphaAnimator;

    public Angel1EnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Angel1EnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Angel1EnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent and then added, so the XML root's layout params are not
        // applied. partLayout and iv_flash are the two views animated later.
        View inflate = LayoutInflater.from(mContext).inflate(
                R.layout.item_angel_1, null);
        partLayout = inflate.findViewById(R.id.partLayout);
        iv_flash = inflate.findViewById(R.id.iv_flash);

        item_icon = inflate.findViewById(R.id.item_icon);
        item_title = inflate.findViewById(R.id.item_title);
        ImageView iv_cb = inflate.findViewById(R.id.iv_cb);
        ImageView iv_s1 = inflate.findViewById(R.id.iv_s1);
        ImageView iv_s2 = inflate.findViewById(R.id.iv_s2);
        ImageView iv_s3 = inflate.findViewById(R.id.iv_s3);

        ImageUtil.showImg(mContext, R.drawable.ic_angel3, iv_cb, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_star9, iv_s1, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_star8, iv_s2, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_star, iv_s3, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_flash, iv_flash, false);
        addView(inflate);
    }


    public int updateView(final ChatMessage chatMessage) {
        // Avatar source: a value starting with http is used as is, any other non-empty value is
        // appended to the avatar CDN prefix, and an empty one falls back to default_girl for
        // gender 2 and default_boy otherwise.
        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon, true);
            }
        } else {
            if (chatMessage.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }
        // Shows the nickname followed by 来了; a null nickname is formatted as the text null.
        item_title.setText(String.format("%s来了", chatMessage.getNickName()));
        // Eight evenly spaced keyframes drive the banner. It slides in from 340 dp left during the
        // first seventh of its progress, holds at 0 for five sevenths, and leaves 380 dp to the
        // right in the last seventh. The default interpolator eases these steps over the 6000 ms.
        animatorY = ObjectAnimator.ofFloat(partLayout, "translationX", 0 - FormatUtil.Dp2Px(mContext, 340.0f), 0, 0, 0, 0, 0, 0, FormatUtil.Dp2Px(mContext, 380.0f));
        animatorY.setDuration(6000);

        // Alpha is zeroed before the flash animators start, so the flash stays hidden through
        // their 500 ms start delay.
        iv_flash.setAlpha(0);
        // Both flash animators run 2000 ms after a 500 ms delay. Alpha fades in over the first
        // fifth, holds, and fades out over the last fifth. The sweep stays at 0 for the first half
        // of its progress, then moves 200 dp right. The flash is done by 2500 ms, well before the
        // banner leaves.
        scaleY = ObjectAnimator.ofFloat(iv_flash, "translationX", 0, 0, FormatUtil.Dp2Px(mContext, 200.0f));
        alphaAnimator = ObjectAnimator.ofFloat(iv_flash, "alpha", 0, 1, 1, 1, 1, 0);
        scaleY.setDuration(2000);
        alphaAnimator.setDuration(2000);

        scaleY.setStartDelay(500);
        alphaAnimator.setStartDelay(500);
        scaleY.start();
        alphaAnimator.start();

        animatorY.start();
        setVisibility(View.VISIBLE);


        // Returns 6000, the main slide's duration.
        return 6000;
    }

    /**
     * Cancels the three property animators first. Any exception from the later view Animation
     * calls is caught and ignored, so the method never throws.
     */
    public void clearAnimator() {
        try {
            if (animatorY != null) animatorY.cancel();
            if (scaleY != null) scaleY.cancel();
            if (alphaAnimator != null) alphaAnimator.cancel();
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            partLayout.clearAnimation();
            iv_flash.clearAnimation();
        } catch (Exception e) {
        }

    }

}
