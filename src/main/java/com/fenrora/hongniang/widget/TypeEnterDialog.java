/*
 * Shows a full-screen entrance dialog in which a tapped "open" view spins and the surrounding
 * parts then slide apart. setDataAndEvent shows the dialog, inflates the layout, builds the slide
 * animators and starts a repeating pulse on iv_open. The pulse loops because setAnim posts a
 * message to handler1, and handler1 calls setAnim again. A tap on iv_open runs a fixed chain: a
 * 1000 ms spin, then the loop is stopped and the parts slide for 500 ms, then the dialog is
 * dismissed and the caller's callback runs.
 */
package com.fenrora.hongniang.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;

public class TypeEnterDialog extends AlertDialog {

    /**
     * Views from the inflated layout, assigned in setDataAndEvent; setAnim and the animators need
     * them, so they must be assigned before setAnim is first called.
     */
    private View iv_part1, iv_part2, layout_part, iv_open;

    /**
     * Created in setDataAndEvent. The three slide animators are only started after the spin, and
     * rotateXAnimator is rebuilt on each tap.
     */
    private ObjectAnimator upAnimator, upAnimator2, downAnimator, rotateXAnimator;

    private Context mContext;

    public TypeEnterDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeEnterDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Callback run once the exit animation has finished and the dialog has been dismissed.
     */
    public interface OnClickEvent {
        void onConfirm();
    }


    /**
     * Main-looper handler whose every message re-runs setAnim. Because setAnim sends another
     * message, the pulse repeats until removeCallbacksAndMessages clears the queue.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    private void setAnim() {
        // Keyframes for scale 1 at fraction 0, 1.1 at 0.5 and 1 at 1. Over the 1000 ms duration
        // the view reaches 110% at 500 ms and is back to normal size at 1000 ms.
        Keyframe kfo1 = Keyframe.ofFloat(0, 1);
        Keyframe kfo2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe kfo3 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder pvhAppearX = PropertyValuesHolder.ofKeyframe("ScaleX", kfo1, kfo2, kfo3);
        PropertyValuesHolder pvhAppearY = PropertyValuesHolder.ofKeyframe("ScaleY", kfo1, kfo2, kfo3);
        ObjectAnimator animatorAppear = ObjectAnimator.ofPropertyValuesHolder(iv_open, pvhAppearX, pvhAppearY);
        animatorAppear.setDuration(1000);
        animatorAppear.start();
        // The delay equals the animation duration, so each pulse starts as the previous one ends.
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    private static final int MARGIN_DEFAULT = 55;

    /**
     * Must be called once after construction: it shows the dialog, then builds its content.
     * onClickEvent is called without a null check when the animation ends.
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog is shown before the content view is set; setMargin and setContentView at the
        // end then apply to the window that is already showing.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_entrance, null);
        view.setOnClickListener(null);
        iv_part1 = view.findViewById(R.id.iv_part1);
        iv_part2 = view.findViewById(R.id.iv_part2);
        iv_open = view.findViewById(R.id.iv_open);
        layout_part = view.findViewById(R.id.layout_part);
        setAnim();
        // iv_part1 and layout_part move up and iv_part2 moves down by 1000 dp converted to pixels,
        // which splits the content vertically.
        upAnimator = ObjectAnimator.ofFloat(iv_part1, "translationY", new float[]{0, -FormatUtil.Dp2Px(mContext, 1000)});
        upAnimator2 = ObjectAnimator.ofFloat(layout_part, "translationY", new float[]{0, -FormatUtil.Dp2Px(mContext, 1000)});
        downAnimator = ObjectAnimator.ofFloat(iv_part2, "translationY", new float[]{0, FormatUtil.Dp2Px(mContext, 1000)});
        upAnimator.setDuration(500);
        upAnimator2.setDuration(500);
        downAnimator.setDuration(500);
        upAnimator.setInterpolator(new LinearInterpolator());
        downAnimator.setInterpolator(new LinearInterpolator());

        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_open.clearAnimation();
                // 0 to 720 degrees is two full turns around the Y axis in 1000 ms.
                rotateXAnimator = ObjectAnimator.ofFloat(iv_open, "rotationY", new float[]{0, 720});
                rotateXAnimator.setDuration(1000);
                rotateXAnimator.setInterpolator(new LinearInterpolator());
                // 启动动画
                rotateXAnimator.start();
                // The 1000 ms delay matches the spin duration, so the slide starts when the spin
                // ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_open.clearAnimation();
                        // Clears the pulse loop; without this, handler1 would keep restarting the
                        // scale animation on the view that is about to be hidden.
                        handler1.removeCallbacksAndMessages(null);
                        iv_open.setVisibility(View.GONE);
                        upAnimator.start();
                        upAnimator2.start();
                        downAnimator.start();
                        // The 500 ms delay matches the slide duration, so the dialog closes after
                        // the parts have left, and only then is the caller notified.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                onClickEvent.onConfirm();
                            }
                        }, 500);
                    }
                }, 1000);
            }
        });
        setMargin();
        setContentView(view);
    }


    /**
     * Sets the dialog window to the full width and height in pixels of the default display. If the
     * window manager, display, window or attributes are null, the window size is left unchanged.
     */
    private void setMargin() {
        WindowManager wm1 = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        if (wm1 != null && wm1.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            wm1.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            //设置宽高
            wl.width = dm.widthPixels;
            wl.height = dm.heightPixels;
            getWindow().setAttributes(wl);
        }
    }
}
