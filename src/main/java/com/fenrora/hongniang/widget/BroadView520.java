/*
 * Shows a banner that pairs a sender and a receiver with a gift title, slides it down from above,
 * holds it, then slides it back out. The constructors inflate the layout once and keep its child
 * views in fields. updateView fills those views from a ChatMessage, starts a new animator and
 * returns the animator's length. clearAnimator stops the newest animator. Cancelling a running
 * animator also ends it, so the end listener hides the banner in that case too.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class BroadView520 extends RelativeLayout {

    private Context mContext;
    private int windowWidth;
    private View partLayout;
    private ImageView item_icon,item_icon2;
    private TextView item_title,item_title2,item_title_sub;
    /**
     * Holds only the animator started by the latest updateView call, and that is the one
     * clearAnimator cancels.
     */
    private ObjectAnimator mAnimator;

    public BroadView520(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BroadView520(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public BroadView520(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }

        // Inflated with no parent, so the root's layout params in the XML are ignored. addView
        // then gives it this RelativeLayout's default wrap-content params.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_broadcast_520,null);
        ImageView item_tag11 = partLayout.findViewById(R.id.item_tag11);
        ImageUtil.showImg(mContext,R.drawable.ic_heart_tag_520,item_tag11,false);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_icon2 = partLayout.findViewById(R.id.item_icon2);
        item_title = partLayout.findViewById(R.id.item_title);
        item_title2 = partLayout.findViewById(R.id.item_title2);
        item_title_sub = partLayout.findViewById(R.id.item_title_sub);

        addView(partLayout);
    }

    public int updateView(ChatMessage result) {
        // The sender's name goes to item_title and the receiver's name to item_title2, each passed
        // through FormatUtil.subString with 5.
        item_title.setText(FormatUtil.subString(result.getNickName(),5));
        item_title2.setText(FormatUtil.subString(result.getReceiverName(),5));

        String content = "";
        // Gift ids 67, 68 and 69 each map to a fixed quoted title. Any other id leaves content
        // empty, which clears a subtitle left by an earlier call.
        switch (result.getGiftId()) {

            case 67:
                content = "“甜蜜热气球”";
                break;
            case 68:
                content = "“告白大楼”";
                break;
            case 69:
                content = "“一生有你”";
                break;

        }
        item_title_sub.setText(content);

        // Receiver avatar on item_icon2. A value starting with "http" is used as given, and any
        // other non-empty value is appended to the fixed avatar CDN prefix. A value
        // FormatUtil.isNotEmpty rejects falls back to a default drawable chosen by gender: 2 picks
        // the girl image and every other value the boy image.
        String imgUrl = result.getReceiverAvatar();
        if (FormatUtil.isNotEmpty(imgUrl)){
            if (imgUrl.startsWith("http")){
                ImageUtil.showImg(mContext,imgUrl,item_icon2,true);
            } else {
                ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/"+imgUrl,item_icon2,true);
            }
        } else {
            if (result.getReceiverGender() == 2){
                ImageUtil.showImg(mContext,R.drawable.default_girl,item_icon2,false);
            } else {
                ImageUtil.showImg(mContext,R.drawable.default_boy,item_icon2,false);
            }
        }

        // Sender avatar on item_icon follows the same rules, using the sender's own avatar and
        // gender.
        String imgUrl2 = result.getAvatar();
        if (FormatUtil.isNotEmpty(imgUrl2)){
            if (imgUrl2.startsWith("http")){
                ImageUtil.showImg(mContext,imgUrl2,item_icon,true);
            } else {
                ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/"+imgUrl2,item_icon,true);
            }
        } else {
            if (result.getGender() == 2){
                ImageUtil.showImg(mContext,R.drawable.default_girl,item_icon,false);
            } else {
                ImageUtil.showImg(mContext,R.drawable.default_boy,item_icon,false);
            }
        }

        int screenHeight = FormatUtil.Dp2Px(mContext, 120);
        // Eight keyframes spread evenly over 6500 ms give seven steps of about 929 ms each. The
        // banner slides from the offset above into place in the first step, holds for five steps
        // (about 4643 ms) and slides back up in the last step.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
                -screenHeight,0,0,0,0,0,0,-screenHeight);
        animator.setDuration(6500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the animator is cancelled, so a banner stopped mid-slide does not
                // stay partly on screen.
                BroadView520.this.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator = animator;
        animator.start();
        // Set after start, which undoes the INVISIBLE set when a previous animation ended.
        this.setVisibility(VISIBLE);
        // Equals the animator duration set above, in milliseconds.
        return 6500;
    }

    /**
     * Cancels the banner slide animator, then any view Animation set on this view. When none is
     * set, getAnimation() returns null and the exception that follows is swallowed.
     */
    public void clearAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        try {
            Animation animation = getAnimation();
            animation.cancel();
            clearAnimation();
        } catch (Exception e) {

        }
    }
}
