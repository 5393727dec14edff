/*
 * Plays a banner for a chat message that carries a spoof level. The banner shows a level-specific
 * icon and background along with the sender's avatar and nickname. initView measures the screen
 * width and adds the inflated layout as a child of this view. updateView styles the child, then
 * moves the whole view through a slide-in, rest, slide-out translation, keeping the animator so
 * that clearAnimator can cancel it.
 */
package com.fenrora.hongniang.widget;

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

public class MaoziEnterView extends RelativeLayout {

    private Context mContext;
    private View partLayout;
	private ImageView iv_maozi,item_icon;
    private TextView tv1;
    /**
     * Screen width in pixels, used as the off-screen offset on both sides. It stays 0 without a
     * WindowManager.
     */
    private int windowWidth;
    private ObjectAnimator mTranslationXAnimator;

    public MaoziEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MaoziEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MaoziEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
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
		// The layout is inflated without a parent and then added, so partLayout is a separate
		// child whose background updateView replaces per level.
		partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_maozi_enter, null);
        iv_maozi = partLayout.findViewById(R.id.iv_maozi);
        item_icon = partLayout.findViewById(R.id.item_icon);
		tv1 = partLayout.findViewById(R.id.tv1);
		addView(partLayout);
    }

    public int updateView(ChatMessage gift) {
        // Only levels 1 and 2 change the icon and background. For any other level, the view keeps
        // whatever the previous call or the layout set.
        switch (gift.getSpoofLevel()){
            case 1:
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_lv, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_l);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_h, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_h);
                break;
        }
        // Avatar rule: a value starting with "http" is used as a full URL, any other non-empty
        // value gets the CDN base prefixed, and an empty value falls back to the default image by
        // gender, where 2 means girl.
        if (FormatUtil.isNotEmpty(gift.getAvatar())){
            if(gift.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, gift.getAvatar(), item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/"+gift.getAvatar(), item_icon, true);
            }
        }else {
            if (gift.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }
        tv1.setText(String.format("%s", FormatUtil.subString(gift.getNickName(), 4)));
        // Slide in from the right, pause in place, then slide out to the left
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", windowWidth, FormatUtil.Dp2Px(mContext,20), FormatUtil.Dp2Px(mContext,10),  0,0,0,0,0,0, 0 -FormatUtil.Dp2Px(mContext,10),0 -FormatUtil.Dp2Px(mContext,20), 0 -windowWidth);
        translationX.setDuration(4000);
        translationX.setInterpolator(new LinearInterpolator());
        mTranslationXAnimator = translationX;
        translationX.start();
        setVisibility(VISIBLE);
        // The returned value equals the animation duration set above.
        return 4000;
    }

    public void clearAnimator(){
        try {
            if (mTranslationXAnimator != null) {
                mTranslationXAnimator.cancel();
            }
            // getAnimation is null-checked here, unlike the stored animator, which may still be
            // null before the first updateView call.
            if (getAnimation() != null) {
                getAnimation().cancel();
            }
            clearAnimation();
        }catch (Exception e){

        }
    }

}
