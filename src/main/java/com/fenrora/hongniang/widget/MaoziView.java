/*
 * Shows a spoof-level banner that scrolls straight across the screen. Level 0 is skipped entirely.
 * Levels 1 and 2 set their own slogan, text colour, icon and background. initView measures the
 * screen width and adds the inflated child. updateView styles that child and translates the whole
 * view from the right edge past the left edge, and clearAnimator stops the stored animator and
 * clears it.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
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
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class MaoziView extends RelativeLayout {

    private Context mContext;
    private View partLayout;
	private ImageView iv_maozi;
    private TextView tv1,tv2;
    private int windowWidth;
    private ObjectAnimator mAnimator;

    public MaoziView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MaoziView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MaoziView(Context context, AttributeSet attrs, int defStyleAttr) {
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
		partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_maozi, null);
        iv_maozi = partLayout.findViewById(R.id.iv_maozi);
		tv1 = partLayout.findViewById(R.id.tv1);
		tv2 = partLayout.findViewById(R.id.tv2);
		addView(partLayout);
    }

    public int updateView(SpoofDayResponse gift) {
        // Level 0 returns 0 before any text or animation changes, and the view's visibility is
        // left as it was.
        if (gift.getSpoofLevel() == 0){
            return 0;
        }
        // Levels other than 0, 1 and 2 still animate, but they keep the previous slogan, colour,
        // icon and background.
        switch (gift.getSpoofLevel()){
            case 1:
                tv2.setText("“祝你平安”");
                tv2.setTextColor(Color.parseColor("#3FEE86"));
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_lv, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_l);
                break;
            case 2:
                tv2.setText("“桃花朵朵开”");
                tv2.setTextColor(Color.parseColor("#FF5E87"));
                ImageUtil.showImg(mContext, R.drawable.ic_maozi_h, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.bg_maozi_h);
                break;
        }
        // The nickname is shortened through FormatUtil.subString with a limit of 3, one less than
        // the entry banners use.
        tv1.setText(FormatUtil.subString(gift.getNickName(),3));
        // A single linear pass with no rest. On a 1080-pixel screen the view travels 2160 px in
        // 6000 ms, which is 0.36 px per ms, and it crosses position 0 at 3000 ms.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0 -windowWidth);
        translationX.setDuration(6000);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.start();
        mAnimator = translationX;
        setVisibility(VISIBLE);
        return 6000;
    }

    public void clearAnimator(){
        // The reference is nulled after cancelling, so a repeated call skips this step.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Any exception from getAnimation().cancel() or clearAnimation() is swallowed by the empty
        // catch.
        try {
            getAnimation().cancel();
            clearAnimation();
        }catch (Exception e){

        }
    }

}
