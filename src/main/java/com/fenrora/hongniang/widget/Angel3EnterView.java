/*
 * Shows a timed entrance banner for a chat message. A card slides in from the left, holds, and
 * slides out to the right while a flash image sweeps across it, and an SVGA animation plays over
 * it, fetched from a URL kept in preferences. initView inflates the layout once and paints fixed
 * drawables; updateView fills the avatar and title, starts the animators and returns how long the
 * banner runs. The three animators are kept in fields so clearAnimator can stop them along with
 * the SVGA player. The SVGA callback hides the whole view when that animation finishes, and a
 * decode error hides it too.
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

import com.opensource.svgaplayer.SVGACallback;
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

public class Angel3EnterView extends RelativeLayout {
    private Context mContext;
    private ImageView item_icon,iv_flash;
    private TextView item_title;
    private View partLayout;
    private SVGAImageView iv_svga;
    private SVGAParser parser;
    private ObjectAnimator mAnimator1, mAnimator2, mAnimator3;

    public Angel3EnterView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Angel3EnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Angel3EnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the layout root's layout_ attributes are dropped;
        // addView below attaches it with this RelativeLayout's default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_angel_3, null);
        iv_svga = view.findViewById(R.id.iv_svga);
        partLayout = view.findViewById(R.id.partLayout);
        item_icon = view.findViewById(R.id.item_icon);
        iv_flash = view.findViewById(R.id.iv_flash);
        item_title = view.findViewById(R.id.item_title);

        iv_svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // Runs when the SVGA animation ends and hides the banner, even if the card's slide
                // animation is still going.
                setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        ImageView backView = view.findViewById(R.id.iv_back);
        ImageView cbView = view.findViewById(R.id.iv_cb);
        ImageView s1View = view.findViewById(R.id.iv_s1);
        ImageView s2View = view.findViewById(R.id.iv_s2);
        ImageView s3View = view.findViewById(R.id.iv_s3);
        ImageView tagView = view.findViewById(R.id.iv_tag);
        ImageUtil.showImg(mContext, R.drawable.ic_angel333, backView, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel1, cbView, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_star9, s1View, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_star8, s2View, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_star, s3View, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel_flash, iv_flash, false);
        ImageUtil.showImg(mContext, R.drawable.ic_angel33333, tagView, false);
        addView(view);
    }

    public int updateView(ChatMessage message) {

        // The parser is created on the first call and reused after that.
        if (parser == null) {
            parser = new SVGAParser(mContext);
        }

        // If the stored string is missing or not a valid URL, new URL throws and the exception is
        // swallowed, so only the slide and flash animations run.
        String url = Preference.getString(mContext,"key_enter_anim_cloud");
        try {
            URL url1 = new URL(url);
            // Decoding is asynchronous: updateView carries on at once, and visibility and playback
            // are decided later in these callbacks.
            parser.decodeFromURL(url1, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    setVisibility(View.VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    iv_svga.setImageDrawable(drawable);
                    iv_svga.startAnimation();
                }

                @Override
                public void onError() {
                    setVisibility(View.GONE);
                }
            }, new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(List<? extends File> list) {

                }
            });
        } catch (Exception e) {

        }

        // A non-empty avatar starting with "http" is used as is, and any other non-empty value is
        // appended to a fixed base URL; an empty one falls back to default_girl when gender is 2,
        // otherwise default_boy.
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + message.getAvatar(), item_icon, true);
            }
        } else {
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }
        item_title.setText(String.format("%s来了", message.getNickName()));


        // Eight keyframes over 6000 ms give seven steps of about 857 ms. The card slides in from
        // Dp2Px(340) left of its place in the first step, holds at 0 for five steps, and leaves
        // Dp2Px(400) to the right in the last.
        float x = 0 - FormatUtil.Dp2Px(mContext, 340);
        //partLayout 推入动画
        mAnimator1 = ObjectAnimator.ofFloat(partLayout, "translationX",
                x, 0f, 0f, 0f, 0f, 0f, 0f,FormatUtil.Dp2Px(mContext, 400));
        mAnimator1.setDuration(6000);

        //iv_flash 流光动画
        iv_flash.setAlpha(0);
        // The flash's alpha was set to 0 just above because a delayed ObjectAnimator does not
        // apply its start value until the 600 ms delay ends.
        float clx = FormatUtil.Dp2Px(mContext, 200);
        // Three keyframes over 2500 ms: the flash stays put for 1250 ms, then travels Dp2Px(200)
        // to the right in the next 1250 ms.
        mAnimator2 = ObjectAnimator.ofFloat(iv_flash, "translationX",
                0f,0f,clx);

        // Six keyframes make five 500 ms steps: fade in, stay fully visible for 1500 ms, then fade
        // out, so the glow is gone when the sweep ends.
        mAnimator3 = ObjectAnimator.ofFloat(iv_flash, "alpha",
                0f,1f,1f,1f,1f,0f);

        mAnimator2.setDuration(2500);
        mAnimator3.setDuration(2500);
        mAnimator2.setStartDelay(600);
        mAnimator3.setStartDelay(600);
        mAnimator2.start();
        mAnimator3.start();

        mAnimator1.start();
        setVisibility(View.VISIBLE);
        // This is 100 ms more than the 6000 ms run of the card animation.
        return 6100;
    }

    /**
     * Stops the SVGA player and cancels any animators updateView has created; the null checks
     * cover a call made before updateView has ever run. Any exception is swallowed.
     */
    public void clearAnimator() {
        try {
            iv_svga.stopAnimation();
            iv_svga.clearAnimation();
            if (mAnimator1 != null) mAnimator1.cancel();
            if (mAnimator2 != null) mAnimator2.cancel();
            if (mAnimator3 != null) mAnimator3.cancel();
            // clearAnimation only drops View Animation objects; the ObjectAnimators were already
            // stopped by the cancel calls above.
            partLayout.clearAnimation();
            iv_flash.clearAnimation();
        } catch (Exception e) {

        }
    }
}
