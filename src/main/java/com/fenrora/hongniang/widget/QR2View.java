/*
 * Shows a sliding banner with two avatars and two short names taken from a LoveDayResponse. Each
 * constructor stores the context and calls initView. initView records the screen width, inflates
 * item_qr2 into this scroll view and consumes every touch so the banner cannot be scrolled. The
 * owner then calls updateView, which fills the views, starts a ten-second linear slide and returns
 * its length in milliseconds for scheduling. clearAnimator stops the slide. The screen width, the
 * inflated views and the current animator are the state these calls share.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class QR2View extends HorizontalScrollView {

    private Context mContext;
    private ImageView iv1;
    private ImageView iv2;
    private TextView tv1;
    private TextView tv2;
    private View partLayout;
    /**
     * Screen width in pixels, read once in initView. It stays 0 when no WindowManager is
     * available, so the slide then starts at x = 0.
     */
    private int windowWidth;
    private ObjectAnimator objectAnimator;

    public QR2View(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QR2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QR2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if(wm != null){
            wm.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }
        // Inflated without a parent, so the layout_ attributes on the item_qr2 root are not
        // applied; addView below gives it this container's default layout params instead.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr2, null);
        iv1 = partLayout.findViewById(R.id.iv1);
        iv2 = partLayout.findViewById(R.id.iv2);
        tv1 = partLayout.findViewById(R.id.tv1);
        tv2 = partLayout.findViewById(R.id.tv2);
        addView(partLayout);

        // Lets the inflated children draw outside this view's bounds instead of being cut off.
        setClipChildren(false);
        // 拦截触摸，飘屏不可滑动
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 更新View
     */
    public int updateView(final LoveDayResponse cl) {
        // Requires a non-null cl. When neither avatar is set, nothing is updated, no animation
        // starts and 0 is returned, so a caller using the result as display time gets none.
        if (FormatUtil.isEmpty(cl.getAvatar()) && FormatUtil.isEmpty(cl.getReceiverAvatar())){
            return 0;
        }
        if (FormatUtil.isNotEmpty(cl.getAvatar())){
            // A value starting with "http" is used as a full address; any other value, such as
            // "a.jpg", is appended to the fixed avatar base path.
            if (cl.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, cl.getAvatar(), iv1, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/user/avatar/v1/" + cl.getAvatar(), iv1, true);
            }
        }else{
            // With no avatar, a gender value of 2 selects default_girl and any other value selects
            // default_boy. The receiver side below follows the same rule using getReceiverGender.
            if (cl.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv1, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv1, true);
            }
        }
        if (FormatUtil.isNotEmpty(cl.getReceiverAvatar())){
            if (cl.getReceiverAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, cl.getReceiverAvatar(), iv2, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/user/avatar/v1/" + cl.getReceiverAvatar(), iv2, true);
            }
        }else{
            if (cl.getReceiverGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv2, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv2, true);
            }
        }
        tv1.setText(FormatUtil.subString(cl.getNickName(),4));
        tv2.setText(FormatUtil.subString(cl.getReceiverName(),4));
        int duration = 10000;
        // Slides translationX from the right screen edge to the screen width plus 300 dp beyond
        // the left edge. For example, a width of 1080 and Dp2Px returning 900 move the view from
        // 1080 to -1980.
        objectAnimator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, -windowWidth - FormatUtil.Dp2Px(mContext, 300f));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        setVisibility(View.VISIBLE);
        return duration;
    }

    public void clearAnimator() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        try {
            // getAnimation() returns null when no legacy Animation is attached; the empty catch
            // then absorbs the resulting exception.
            getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {
        }
    }
}
