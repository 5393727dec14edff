/*
 * Plays a single "user entered the room" banner for a chat message. The banner slides in from the
 * right, rests in place, and slides out to the left, while a sheen image sweeps across it partway
 * through. initView measures the screen width once and inflates the banner into this view.
 * updateView fills the avatar and nickname, then starts two ObjectAnimators and keeps them in
 * fields so that clearAnimator can cancel them later.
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

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class LaborEnterView extends RelativeLayout {

    private static final String TAG = "ShopEnterView";
    private Context mContext;
    private View partLayout;
    private View layout_part;
    private ImageView iv_sp1,item_icon;
    private TextView item_title;
    /**
     * Full screen width in pixels, used as the off-screen start and end offsets of the slide. It
     * stays 0 if no WindowManager is available.
     */
    private int windowWidth;
    /**
     * Both set by each updateView call. Only the most recent pair is kept for clearAnimator.
     */
    private ObjectAnimator mSlideAnimator, mSheenAnimator;

    public LaborEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LaborEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LaborEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children inside this layout.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_labor_enter, this,true);
		layout_part = partLayout.findViewById(R.id.layout_part);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
    }

    public int updateView(ChatMessage gift) {
        // A non-empty avatar that starts with "http" is used as-is, and any other value is treated
        // as a path under the CDN base. With no avatar, gender 2 gets the girl default and every
        // other value gets the boy default.
        if (FormatUtil.isNotEmpty(gift.getAvatar())){
            if(gift.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, gift.getAvatar(), item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/"+gift.getAvatar(), item_icon, true);
            }
        }else {
            if (gift.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, false);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, false);
            }
        }
        // The nickname passes through FormatUtil.subString with a limit of 4 before it goes into
        // the entry message.
        item_title.setText(String.format("%s进入了房间～", FormatUtil.subString(gift.getNickName(), 4)));
        // Slide in from the right, pause in place, then slide out to the left
        ObjectAnimator translationX = ObjectAnimator.ofFloat(layout_part, "translationX", windowWidth, FormatUtil.Dp2Px(mContext,20), FormatUtil.Dp2Px(mContext,10),  0,0,0,0,0,0, 0 -FormatUtil.Dp2Px(mContext,10),0 -FormatUtil.Dp2Px(mContext,20), 0 -windowWidth);
        ObjectAnimator translationX1 = ObjectAnimator.ofFloat(iv_sp1, "translationX", 0, FormatUtil.Dp2Px(mContext,210));
        mSlideAnimator = translationX;
        mSheenAnimator = translationX1;
        if(translationX == null){
            return 0;
        }
        // This duration matches the 5000 returned at the end of the method.
        translationX.setDuration(5000);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.start();
		// The sheen image is visible only while its sweep runs and is hidden again when the sweep
		// ends.
		translationX1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_sp1.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_sp1.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationX1.setDuration(500);
        // With a 2000 ms delay and a 500 ms run, the sweep happens between 2000 and 2500 ms. That
        // falls inside the banner's rest at 0.
        translationX1.setStartDelay(2000);
        translationX1.setInterpolator(new LinearInterpolator());
        translationX1.start();
        setVisibility(VISIBLE);
        return 5000;
    }

    /**
     * The two stored animators are cancelled first, so they stop even if a later call in the block
     * throws, because the empty catch swallows any exception.
     */
    public void clearAnimator(){
        try {
            if (mSlideAnimator != null) {
                mSlideAnimator.cancel();
            }
            if (mSheenAnimator != null) {
                mSheenAnimator.cancel();
            }
			layout_part.getAnimation().cancel();
            getAnimation().cancel();
            clearAnimation();
        }catch (Exception e){

        }
    }

}
