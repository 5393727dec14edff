/*
 * Drives a sliding banner from item_qr4 that congratulates the receiver of a LoveDayResponse with
 * one avatar, a greeting and the receiver's name. initView captures the screen width, inflates and
 * attaches the layout, and blocks touch scrolling. The owner calls updateView, which fills the
 * views and starts a ten-second linear slide from the right edge to past the left edge, returning
 * the duration in milliseconds. clearAnimator cancels it.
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

public class QR4View extends HorizontalScrollView {

    private Context mContext;
    private ImageView iv1;
    private View partLayout;
    /**
     * Screen width in pixels from the default display, or 0 if no WindowManager is returned.
     */
    private int windowWidth;
    private TextView tvContent,tvName;
    private ObjectAnimator objectAnimator;

    public QR4View(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QR4View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QR4View(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Inflated with no parent, so the root's layout_ attributes are dropped and addView
        // supplies default params.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr4, null);
        iv1 = partLayout.findViewById(R.id.iv1);
        tvContent = partLayout.findViewById(R.id.tv_content);
        tvName = partLayout.findViewById(R.id.tv_hf_name);
        addView(partLayout);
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
        // Only a null response returns 0 and skips the animation. Any non-null response is shown
        // and animated, even with an empty avatar.
        if (cl == null){
            return 0;
        }
        if (FormatUtil.isNotEmpty(cl.getReceiverAvatar())){
            // A receiver avatar starting with "http" is loaded directly; any other non-empty value
            // is appended to the fixed avatar base path.
            if (cl.getReceiverAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, cl.getReceiverAvatar(), iv1, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/user/avatar/v1/" + cl.getReceiverAvatar(), iv1, true);
            }
        }else{
            // With no avatar, receiver gender 2 picks default_girl and any other value picks
            // default_boy.
            if (cl.getReceiverGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv1, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv1, true);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("恭喜");
        // The same gender value also picks the title: 2 appends 红娘 after 恭喜, any other value
        // appends 月老.
        if(cl.getReceiverGender() == 2){
            sb.append("红娘");
        }else{
            sb.append("月老");
        }
        tvContent.setText(sb.toString());
        // Unlike the greeting, the name is set as received, without shortening.
        tvName.setText(cl.getReceiverName());

        int duration = 10000;
        setVisibility(View.VISIBLE);
        // Travels from the screen width to minus the width minus 300 dp. For example, with a width
        // of 1080 and Dp2Px returning 900, it goes from 1080 to -1980 over 10000 ms.
        objectAnimator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, -windowWidth - FormatUtil.Dp2Px(mContext, 300f));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        return duration;
    }

    /**
     * Cancels the slide animator, then the legacy view Animation. Any exception from the latter is swallowed.
     */
    public void clearAnimator() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        try {
            // getAnimation() is null when no legacy Animation is attached.
            getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {
        }
    }
}
