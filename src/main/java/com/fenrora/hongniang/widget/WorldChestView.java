/*
 * Slides a world treasure notice across the screen for eight seconds: initView reads the screen
 * width and inflates the banner into this view. updateView sets the text from a ChestWorldBean,
 * wires the submit button to an OnWorldMsgClickListener and starts one translation animator on the
 * whole view. That animator is stored in mXAnimator so clearAnimator can cancel it.
 */
package com.fenrora.hongniang.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import com.fenrora.hongniang.response.socketResponse.ChestWorldBean;
import com.fenrora.hongniang.util.ImageUtil;

public class WorldChestView extends RelativeLayout {


    private Context mContext;

    private ImageView iv_wb;
    /**
     * Screen width in pixels; it stays 0 if no WindowManager is returned, and then the banner does
     * not slide.
     */
    private int windowWidth;
    private TextView tv_wb;
    private ImageView mIvWbSubmit;
    private ObjectAnimator mXAnimator;

    public WorldChestView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public WorldChestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public WorldChestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }
        // Inflating with this as the root attaches the layout here and returns this, so the
        // lookups below search this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_world_chest,this);
        iv_wb = view.findViewById(R.id.iv_wb);
        ImageUtil.showImg(mContext, R.drawable.wb_hf_world, iv_wb, false);
        tv_wb = view.findViewById(R.id.tv_wb);
        mIvWbSubmit = view.findViewById(R.id.iv_wb_submit);
    }

    public int updateView(final ChestWorldBean chestBean, final OnWorldMsgClickListener onWorldMsgClickListener) {

        tv_wb.setText(String.format("%s开启宝藏入口，大量稀世珍宝出现",chestBean.getRoomName()));
        // Room type 2 hides the submit button, and the click handler below also returns early for
        // it, so only other room types reach the listener.
        if(chestBean.getRoomType().equals("2")){
            mIvWbSubmit.setVisibility(GONE);
        }else {
            mIvWbSubmit.setVisibility(VISIBLE);
        }

        mIvWbSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chestBean.getRoomType().equals("2")){
                    return;
                }
                onWorldMsgClickListener.onClick(chestBean);
            }
        });


        long duration = 8000;
        // Thirteen values give twelve linear segments of about 667 ms: the view enters from the
        // right edge by 667 ms, rests at 0 until about 7333 ms, then moves one full screen width
        // to the left.
        ObjectAnimator xAnimatorIcon = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0,0,0, 0,0,0,0,0,0,0-windowWidth);
        xAnimatorIcon.setDuration(duration);
        xAnimatorIcon.setInterpolator(new LinearInterpolator());
        xAnimatorIcon.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel also calls onAnimationEnd on a started animator, so
                // clearAnimator hides the banner too.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mXAnimator = xAnimatorIcon;
        xAnimatorIcon.start();

        // Equals duration, so the caller learns how long the banner runs.
        return 8000;
    }

    public void clearAnimator() {
        try {
            if (mXAnimator != null) {
                mXAnimator.cancel();
            }
            // getAnimation returns null when no view Animation is set; the exception is caught and
            // clearAnimation is skipped, after the animator was already cancelled.
            this.getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception ignored) {
        }
    }

    /**
     * Receives the bean bound in the updateView call that set the listener.
     */
    public interface OnWorldMsgClickListener{
        void onClick(ChestWorldBean chestBean);
    }
}
