/*
 * Shows a room-entry banner for a ChatMessage by inflating a layout that holds four alternative
 * banner groups, each with an avatar, a title and a shine image. updateView fills all four groups
 * with the same avatar and nickname. It then starts an asynchronous SVGA background load from a
 * URL that DataUtil.getShopBean supplies for the enter id. Next it picks one group by enter id,
 * slides that group across the screen over 5000 ms, and sweeps that group's shine image partway
 * through. It returns the slide duration, or 0 when no animation started, and clearAnimator
 * cancels the stored animators.
 */
package com.fenrora.hongniang.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.net.URL;

import org.json.JSONObject;

public class ShopEnterView2 extends RelativeLayout {
    private static final String TAG = "ShopEnterView";
    private Context mContext;
    /**
     * Stays 0 if the WindowManager service is unavailable, in which case the slide starts and ends
     * at the resting position instead of off screen.
     */
    private int windowWidth;
    private View partLayout;//进入布局
    private View layout_part;//第一组动画view
    private View layout_part2;//第二组动画view
    private View layout_part3;//第三组动画view
    private View layout_part4;//第四组动画view
    private ImageView item_icon;
    private ImageView item_icon2;
    private ImageView item_icon3;
    private ImageView item_icon4;
    private TextView item_title;
    private TextView item_title2;
    private TextView item_title3;
    private TextView item_title4;
    private ImageView iv_sp1;
    private ImageView iv_sp2;
    private ImageView iv_sp3;
    private ImageView iv_sp4;

    /**
     * Plays the SVGA background. It is made visible when decoding succeeds and hidden on any load
     * or parse failure.
     */
    private SVGAImageView bgView;
    private SVGAParser parser;
    /**
     * Kept only so clearAnimator can cancel them. updateView assigns both together, so the shine
     * animator is non-null whenever the slide animator is.
     */
    private ObjectAnimator mSlideAnimator, mShineAnimator;

    public ShopEnterView2(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ShopEnterView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ShopEnterView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        // Screen width is read once at construction. Rotating or resizing later does not update
        // it.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            // 获取屏幕参数
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            windowWidth = displayMetrics.widthPixels;
        }

        // Inflating with attachToRoot true returns the root, which is this view, so the lookups
        // below search the children just added to it.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_shop_enter, this, true);
        layout_part = partLayout.findViewById(R.id.layout_part);
        layout_part2 = partLayout.findViewById(R.id.layout_part2);
        layout_part3 = partLayout.findViewById(R.id.layout_part3);
        layout_part4 = partLayout.findViewById(R.id.layout_part4);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_icon2 = partLayout.findViewById(R.id.item_icon2);
        item_icon3 = partLayout.findViewById(R.id.item_icon3);
        item_icon4 = partLayout.findViewById(R.id.item_icon4);
        item_title = partLayout.findViewById(R.id.item_title);
        item_title2 = partLayout.findViewById(R.id.item_title2);
        item_title3 = partLayout.findViewById(R.id.item_title3);
        item_title4 = partLayout.findViewById(R.id.item_title4);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
        iv_sp2 = partLayout.findViewById(R.id.iv_sp2);
        iv_sp3 = partLayout.findViewById(R.id.iv_sp3);
        iv_sp4 = partLayout.findViewById(R.id.iv_sp4);


        bgView = partLayout.findViewById(R.id.bgView);
        // One parser is created per view and reused for every updateView call.
        if (parser == null) {
            parser = new SVGAParser(mContext);
        }
    }

    public int updateView(ChatMessage chatMessage) {
        // A non-empty avatar starting with "http" is used as-is, and any other non-empty value is
        // appended to the fixed avatar base path. For example, "a.png" becomes base path +
        // "a.png". An empty avatar falls back to a drawable: gender 2 gets the girl default and
        // any other gender value gets the boy default.
        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon2, true);
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon3, true);
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon4, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon, true);
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon2, true);
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon3, true);
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon4, true);
            }

        } else if (chatMessage.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, false);
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon2, false);
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon3, false);
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon4, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, false);
            ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon2, false);
            ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon3, false);
            ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon4, false);
        }
        // The nickname goes through FormatUtil.subString with limit 4 before being put into the
        // entry text. All four titles get the same string because only one group will be visible.
        item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(chatMessage.getNickName(), 4)));
        item_title2.setText(String.format("%s进入了房间～", FormatUtil.subString(chatMessage.getNickName(), 4)));
        item_title3.setText(String.format("%s进入了房间～", FormatUtil.subString(chatMessage.getNickName(), 4)));
        item_title4.setText(String.format("%s进入了房间～", FormatUtil.subString(chatMessage.getNickName(), 4)));
        // The shop entry looked up by enter id supplies the background animation URL in its
        // "animApp" field.
        JSONObject info = DataUtil.getShopBean(mContext, chatMessage.getEnterId());
        Log.d(TAG, "updateView: " + info.toString());
        try {
            String svgaUrl = info.optString("animApp");
            Log.d(TAG, "updateView: " + svgaUrl);
            // Decoding runs asynchronously, so the slide below starts without waiting for it. If
            // the string is missing or malformed, new URL throws, and the catch hides the
            // background instead.
            parser.decodeFromURL(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    bgView.setVisibility(View.VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    bgView.setImageDrawable(drawable);
                    bgView.startAnimation();
                }

                @Override
                public void onError() {
                    bgView.setVisibility(GONE);
                }
            });
        } catch (Exception e) {
            bgView.setVisibility(GONE);
        }

        ObjectAnimator animator = null;
        ObjectAnimator animator1 = null;
        //判断进场动画类型
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {

            int type = -1;
            // Maps enter id to a banner group: "3001" gives 0 (layout_part2), "3000" gives 1
            // (layout_part3), and "3002" gives 3 (layout_part). Any other non-empty id keeps -1
            // and takes the default branch.
            switch (chatMessage.getEnterId()) {
                case "3001":
                    type = 0;
                    break;
                case "3000":
                    type = 1;
                    break;
                case "3002":
                    type = 3;
                    break;
            }

            switch (type) {
                default:
                    // Default branch: shows only layout_part4. It is reached by every non-empty id
                    // not listed above.
                    layout_part.setVisibility(GONE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(GONE);
                    layout_part4.setVisibility(VISIBLE);
                    // The 12 keyframes are spaced evenly over 5000 ms, about 455 ms apart. The
                    // group jumps in from the right edge to 20dp, eases to 0 by about 1364 ms, and
                    // holds at 0 until about 3636 ms. It then moves to -10dp and -20dp and exits
                    // to minus the screen width.
                    animator = ObjectAnimator.ofFloat(layout_part4, "translationX", windowWidth, FormatUtil.Dp2Px(mContext, 20), FormatUtil.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10), 0 - FormatUtil.Dp2Px(mContext, 20), 0 - windowWidth);
                    // Moves the shine image from its layout position to 210dp to the right, across
                    // the banner.
                    animator1 = ObjectAnimator.ofFloat(iv_sp4, "translationX", 0, FormatUtil.Dp2Px(mContext, 210));
                    break;
                case 0://"3001"
                    // Each case shows exactly one group and hides the other three, so the previous
                    // entry's group never stays visible.
                    layout_part.setVisibility(GONE);
                    layout_part2.setVisibility(VISIBLE);
                    layout_part3.setVisibility(GONE);
                    layout_part4.setVisibility(GONE);
                    animator = ObjectAnimator.ofFloat(layout_part2, "translationX", windowWidth, FormatUtil.Dp2Px(mContext, 20), FormatUtil.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10), 0 - FormatUtil.Dp2Px(mContext, 20), 0 - windowWidth);
                    animator1 = ObjectAnimator.ofFloat(iv_sp2, "translationX", 0, FormatUtil.Dp2Px(mContext, 210));
                    break;
                case 1://"3000"
                    layout_part.setVisibility(GONE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(VISIBLE);
                    layout_part4.setVisibility(GONE);
                    animator = ObjectAnimator.ofFloat(layout_part3, "translationX", windowWidth, FormatUtil.Dp2Px(mContext, 20), FormatUtil.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10), 0 - FormatUtil.Dp2Px(mContext, 20), 0 - windowWidth);
                    animator1 = ObjectAnimator.ofFloat(iv_sp3, "translationX", 0, FormatUtil.Dp2Px(mContext, 210));
                    break;
                case 3://"3002"
                    layout_part.setVisibility(VISIBLE);
                    layout_part2.setVisibility(GONE);
                    layout_part3.setVisibility(GONE);
                    layout_part4.setVisibility(GONE);
                    animator = ObjectAnimator.ofFloat(layout_part, "translationX", windowWidth, FormatUtil.Dp2Px(mContext, 20), FormatUtil.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10), 0 - FormatUtil.Dp2Px(mContext, 20), 0 - windowWidth);
                    animator1 = ObjectAnimator.ofFloat(iv_sp1, "translationX", 0, FormatUtil.Dp2Px(mContext, 210));
                    break;
            }

        }

        // Only an empty enter id leaves the animator null. The method then returns 0, leaving
        // visibility and the stored animators unchanged.
        if (animator == null) {
            return 0;
        }

        // The duration must match the 5000 returned at the end, which callers can use to time the
        // next banner.
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        mSlideAnimator = animator;
        mShineAnimator = animator1;

        // The listener toggles all four shine images, but only the one inside the visible group
        // can be seen, because the other groups are GONE.
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_sp1.setVisibility(VISIBLE);
                iv_sp2.setVisibility(VISIBLE);
                iv_sp3.setVisibility(VISIBLE);
                iv_sp4.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the shine images once the sweep finishes so they do not sit over the
                // banner for the rest of the slide.
                iv_sp1.setVisibility(GONE);
                iv_sp2.setVisibility(GONE);
                iv_sp3.setVisibility(GONE);
                iv_sp4.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The sweep runs from 2000 ms to 2500 ms after start, inside the window where the slide
        // holds the banner at 0 (about 1364 to 3636 ms).
        animator1.setDuration(500);
        animator1.setStartDelay(2000);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.start();


        // The view is made visible only after both animators are started, so it appears with the
        // group already positioned off the right edge.
        setVisibility(VISIBLE);
        return 5000;
    }

    /**
     * Cancels the slide and shine animators from the last updateView that started them, then
     * clears any view Animation on the groups and on this view.
     */
    public void clearAnimator() {
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
            mShineAnimator.cancel();
        }
        // Any exception from these view Animation calls is ignored, and the remaining calls in the
        // block are skipped.
        try {
            layout_part.getAnimation().cancel();
            layout_part2.getAnimation().cancel();
            layout_part3.getAnimation().cancel();
            layout_part4.getAnimation().cancel();
            getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception ignore) {
        }
    }

}
