/*
 * Runs a sliding banner built from item_qr3 that shows the sender's and receiver's avatars and
 * names from a LoveDayResponse. The constructors call initView, which reads the screen width once,
 * attaches the inflated layout and swallows all touches. updateView then fills the two image and
 * text pairs, makes the view visible and starts a ten-second linear translationX run across the
 * screen. It returns that duration so the caller can time the next step. clearAnimator cancels the
 * stored animator and any legacy Animation.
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

public class QR3View extends HorizontalScrollView {

    private Context mContext;
    private ImageView iv1;
    private ImageView iv2;
    private TextView tv1;
    private TextView tv2;
    private View partLayout;
    /**
     * Pixel width of the default display; it stays 0 if getSystemService yields no WindowManager,
     * which moves the start point of the slide to 0.
     */
    private int windowWidth;
    private ObjectAnimator objectAnimator;

    public QR3View(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QR3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QR3View(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // A null root means the XML root's layout_ attributes are ignored, and addView applies
        // this container's default params.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr3, null);
        iv1 = partLayout.findViewById(R.id.iv1);
        iv2 = partLayout.findViewById(R.id.iv2);
        tv1 = partLayout.findViewById(R.id.tv1);
        tv2 = partLayout.findViewById(R.id.tv2);
        addView(partLayout);
        // Child drawing is not clipped to this view's bounds.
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
        // cl is dereferenced right away, so it must not be null. When both avatar strings are
        // empty the method returns 0 without touching the views or starting an animation.
        if (FormatUtil.isEmpty(cl.getAvatar()) && FormatUtil.isEmpty(cl.getReceiverAvatar())){
            return 0;
        }
        if (FormatUtil.isNotEmpty(cl.getAvatar())){
            // Avatar values beginning with "http" are loaded as given; other values are treated as
            // a path under the fixed avatar base address.
            if (cl.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, cl.getAvatar(), iv1, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/user/avatar/v1/" + cl.getAvatar(), iv1, true);
            }
        }else{
            // When the sender has no avatar, gender 2 loads default_girl and any other gender
            // loads default_boy; iv2 repeats this with the receiver's fields.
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
        // Visibility is switched on before the animator starts, so the view is shown from the
        // first frame.
        setVisibility(View.VISIBLE);
        // The start value is the screen width and the end value is minus the width minus 300 dp.
        // With a width of 720 and Dp2Px returning 600, the view travels from 720 to -1320 over
        // 10000 ms at constant speed.
        objectAnimator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, -windowWidth - FormatUtil.Dp2Px(mContext, 300f));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        return duration;
    }

    /**
     * Cancels the ObjectAnimator and the view's legacy Animation. Exceptions are ignored.
     */
    public void clearAnimator() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        try {
            // When no legacy Animation is set, getAnimation() returns null.
            getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {
        }
    }
}
