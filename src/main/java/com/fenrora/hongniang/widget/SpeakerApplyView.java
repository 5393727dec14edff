/*
 * Shows a banner announcing that a chat user asked to go on the mic. The layout is inflated once
 * at construction. Each updateView call loads the avatar, sets the text and slides the banner in
 * from the left and back out. It returns the animation length so the caller knows how long the
 * banner is busy.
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
 * description ：说话申请
 */
public class SpeakerApplyView extends RelativeLayout {
    private Context mContext;
    private ImageView item_icon;
    private TextView item_title;

    public SpeakerApplyView(Context context) {
        super(context);
        mContext = context;
        initView();

    }

    public SpeakerApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SpeakerApplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so addView attaches it with the default RelativeLayout params
        // rather than any from the layout's root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_speaker_apply, null);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        addView(view);
    }

    /**
     * An avatar starting with "http" is used as a full URL; any other non-empty value is treated
     * as a path under the avatar CDN prefix.
     */
    public int updateView(ChatMessage message) {
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + message.getAvatar(), item_icon, true);
            }
        } else {
            // Only gender 2 gets the girl placeholder; every other value, including 0 or unset,
            // falls to the boy placeholder.
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }

        item_title.setText(String.format("%s申请上麦啦～", message.getNickName()));

        // Six values give five equal steps of animation progress: slide in from 400dp off the
        // left, hold at 0 for three steps, then slide back out. Each step covers a fifth of the
        // progress over 4000 ms.
        ObjectAnimator giftAnim = ObjectAnimator.ofFloat(this, "translationX",
                0 - FormatUtil.Dp2Px(mContext, 400), 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 400));
        giftAnim.setDuration(4000);
        giftAnim.start();
        // The view stays VISIBLE after the slide-out and simply sits off-screen at -400dp.
        setVisibility(View.VISIBLE);
        // Kept equal to setDuration above so callers can queue the next banner after it.
        return 4000;
    }

    public void clearAnimator() {

    }
}
