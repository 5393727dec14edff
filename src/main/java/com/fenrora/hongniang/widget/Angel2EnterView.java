/*
 * Plays a room-entrance banner for a user. The layout slides across the full screen width, pauses,
 * and exits to the left, while a sparkle image crosses it once and an SVGA animation plays behind
 * it. The SVGA file comes from a URL stored in Preference and picked by the user's gender, and one
 * SVGAParser per view decodes it; its callbacks show or hide bgView. updateView fills the avatar
 * and name, starts the animations and returns the time to allow in milliseconds. clearAnimator
 * cancels the two property animators and stops the SVGA playback.
 */
package com.fenrora.hongniang.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.io.File;
import java.net.URL;
import java.util.List;

public class Angel2EnterView extends RelativeLayout {

    private static final String TAG = "ShopEnterView";
    private Context mContext;
    private View partLayout;

    private ImageView item_tag;
    private ImageView item_icon;
    private TextView item_title;
    private ImageView iv_sp1;
    private SVGAImageView bgView;
    private View layout_part;
    /**
     * Screen width in pixels, used as the slide's start and end offset. It stays 0 if no window
     * manager is available, which shrinks the slide-in and slide-out to the small dp offsets.
     */
    private int windowWidth;
    /**
     * Created once per view in initView and reused by every updateView call.
     */
    private SVGAParser parser;
    private ObjectAnimator slideAnimator;
    private ObjectAnimator sparkleAnimator;

    public Angel2EnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Angel2EnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Angel2EnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }

        // Inflated with this view as root and attachToRoot true, so inflate returns this view
        // itself. partLayout is therefore this, and its findViewById calls search the inflated
        // children.
        partLayout = LayoutInflater.from(mContext).inflate(
                R.layout.item_shop_enter, this, true);

        item_tag = partLayout.findViewById(R.id.item_tag);
        layout_part = partLayout.findViewById(R.id.layout_part);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
        bgView = partLayout.findViewById(R.id.bgView);
        if (parser == null) {
            parser = new SVGAParser(mContext);
        }
    }

    public int updateView(final ChatMessage chatMessage) {

        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + chatMessage.getAvatar(), item_icon, true);
            }
        } else {
            if (chatMessage.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, false);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, false);
            }
        }

        // The nickname is shortened by FormatUtil.subString with limit 4 before 进入了房间～ is
        // appended.
        item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(chatMessage.getNickName(), 4)));

        String animUrl;
        // Gender 2 picks the phoenix animation URL from preferences; any other value picks the
        // dragon one.
        if (chatMessage.getGender() == 2) {
            animUrl = Preference.getString(mContext, "key_enter_anim_phoenix");
        } else {
            animUrl = Preference.getString(mContext, "key_enter_anim_dragon");
        }

        try {
            // A null or malformed stored URL makes new URL throw before decoding starts, and the
            // catch hides bgView. A decode failure reported through onError hides it too.
            parser.decodeFromURL(new URL(animUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    bgView.setVisibility(VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    bgView.setImageDrawable(drawable);
                    bgView.startAnimation();
                }

                @Override
                public void onError() {
                    bgView.setVisibility(GONE);
                }
            }, new SVGAParser.PlayCallback() {
                // The play callback is left empty; playback is started from onComplete.
                @Override
                public void onPlay(@org.jetbrains.annotations.Nullable List<? extends File> list) {

                }
            });
        }catch (Exception e){
            bgView.setVisibility(GONE);
        }




        layout_part.setVisibility(VISIBLE);
        // Twelve keyframes run over 6800 ms with a linear interpolator, so each of the 11 steps
        // takes about 618 ms. The banner enters from the right screen edge and settles through 20
        // and 10 dp to 0 by about 1855 ms. It holds there until about 4945 ms, then moves through
        // -10 and -20 dp and leaves past the left edge at 6800 ms.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(layout_part, "translationX", windowWidth, FormatUtil.Dp2Px(mContext, 20.0f), FormatUtil.Dp2Px(mContext, 10.0f), 0, 0, 0, 0, 0, 0, 0 - FormatUtil.Dp2Px(mContext, 10.0f), 0 - FormatUtil.Dp2Px(mContext, 20.0f), 0-windowWidth);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(iv_sp1, "translationX", 0, FormatUtil.Dp2Px(mContext, 210.0f));
        // Kept in fields so clearAnimator can cancel the latest run. Animators from an earlier run
        // are no longer tracked once these fields are replaced.
        slideAnimator = animatorY;
        sparkleAnimator = translationAnimator;

        if(animatorY == null){
            return 0;
        }
        animatorY.setDuration(6800);
        animatorY.setInterpolator(new LinearInterpolator());
        animatorY.start();

        // The sparkle image is visible only between the start and end callbacks. A cancelled
        // animator also reports onAnimationEnd, so the image is hidden after clearAnimator as
        // well.
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_sp1.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_sp1.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Sweeps 210 dp in 500 ms, starting 2000 ms in, while the banner is holding at 0 (about
        // 1855 to 4945 ms).
        translationAnimator.setDuration(500);
        translationAnimator.setStartDelay(2000);
        translationAnimator.setInterpolator(new LinearInterpolator());
        translationAnimator.start();

        setVisibility(View.VISIBLE);


        // Returns 7500, which is 700 ms longer than the 6800 ms slide.
        return 7500;
    }

    /**
     * Exceptions are swallowed, so this never throws.
     */
    public void clearAnimator() {
        // Both property animators are cancelled and the SVGA playback is stopped. The view
        // Animation lookups are null-checked before cancel is called.
        try {
            if (slideAnimator != null) {
                slideAnimator.cancel();
            }
            if (sparkleAnimator != null) {
                sparkleAnimator.cancel();
            }
            bgView.stopAnimation();
            if (layout_part.getAnimation() != null) {
                layout_part.getAnimation().cancel();
            }
            if (getAnimation() != null) {
                getAnimation().cancel();
            }
            clearAnimation();
        } catch (Exception e) {
        }

    }

}
