/*
 * Shows a full-window dialog whose title states how much is still needed, computed from a money
 * amount against 10000, before a 100-yuan withdrawal. setDataAndEvent shows the dialog, inflates
 * the layout, fills the title and starts a repeating pulse on the share button through setAnim and
 * handler1. Close dismisses; share posts an EventBus event and dismisses. dismiss clears handler1
 * so the pulse loop stops.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

import org.greenrobot.eventbus.EventBus;

public class Type4Dialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;
    private View tag_share;
    /**
     * Each message runs setAnim again, and setAnim posts the next message after 1000 ms, so the
     * pulse repeats until dismiss clears this handler.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    public Type4Dialog(Context context) {
        super(context);
        init(context);
    }

    public Type4Dialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int position);
    }

    /**
     * show() comes first so the window exists when setMargin resizes it, and setContentView then
     * replaces the default layout with rootView.
     */
    public void setDataAndEvent(int money) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type4, null);
        rootView.setOnClickListener(null);

        TextView tag_title = rootView.findViewById(R.id.tag_title);
        View tv_close = rootView.findViewById(R.id.iv_close);
        tag_share = rootView.findViewById(R.id.tag_share);
        // The shortfall is 10000 minus money, formatted by FormatUtil.formatMoney. For example,
        // money 2500 passes 7500 to the formatter.
        tag_title.setText(String.format("仅差%s元即可提现100元", FormatUtil.formatMoney((10000 - money), "", false)));

        // tag_share is assigned just above, which setAnim needs because it animates that field.
        setAnim();
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type4Dialog.this.dismiss();
            }
        });

        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share action only posts the event; subscribers elsewhere act on it.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE2));
                Type4Dialog.this.dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    /**
     * 呼吸效果
     */
    private void setAnim() {
        // One 1000 ms breath: scale 1.0, then 1.1 at the halfway point, then 1.0, on both axes.
        Keyframe moveKeyframe1 = Keyframe.ofFloat(0.0f, 1.0f);
        Keyframe moveKeyframe2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe moveKeyframe3 = Keyframe.ofFloat(1.0f, 1.0f);

        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe("ScaleX", moveKeyframe1, moveKeyframe2, moveKeyframe3);
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofKeyframe("ScaleY", moveKeyframe1, moveKeyframe2, moveKeyframe3);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(tag_share, propertyValuesHolder, propertyValuesHolder1);
        animator1.setDuration(1000);
        animator1.start();
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void dismiss() {
        // Removing the queued message ends the self-reposting pulse before the window closes.
        handler1.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /**
     * Sizes the window to the full display in pixels and does nothing if any of the checked
     * objects is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = displayMetrics.widthPixels;
            wl.height = displayMetrics.heightPixels;
            getWindow().setAttributes(wl);
        }
    }

}
