/*
 * Shows a full-window share-progress dialog with a two-part progress bar, the amount shared so
 * far, a share count out of 2, and a pulsing share button. setDataAndEvent shows the dialog,
 * inflates the layout, splits the bar with ConstraintLayout horizontal weights and starts the
 * pulse through setAnim and handler1. Close dismisses; share posts an EventBus event and
 * dismisses. dismiss clears handler1 to stop the pulse loop.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

import org.greenrobot.eventbus.EventBus;

public class Type5Dialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;
    private View tag_share;
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    public Type5Dialog(Context context) {
        super(context);
        init(context);
    }

    public Type5Dialog(Context context, int themeResId) {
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
     * Calls show() before building the content so the window exists for setMargin; setContentView
     * then replaces the default layout with rootView.
     */
    public void setDataAndEvent(int money, int count) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type5, null);
        rootView.setOnClickListener(null);

        TextView tv_share_money = rootView.findViewById(R.id.tv_share_money);
        TextView tv_progress = rootView.findViewById(R.id.tv_progress);
        TextView tv_share_content = rootView.findViewById(R.id.tv_share_content);
        View tv_progress1 = rootView.findViewById(R.id.tv_progress1);
        View tv_progress2 = rootView.findViewById(R.id.tv_progress2);
        rootView.findViewById(R.id.tv_close);
        View tv_close = rootView.findViewById(R.id.iv_close);
        tag_share = rootView.findViewById(R.id.tag_share);

        // Both progress views must sit in a ConstraintLayout chain; otherwise these casts fail and
        // the weights have no effect.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
        // Integer division splits the bar into 100 parts. For example, money 2550 gives weights 25
        // and 75, and money 10000 gives 100 and 0, which fills the first segment completely.
        layoutParams1.horizontalWeight = money / 100;
        layoutParams2.horizontalWeight = 100 - money / 100;
        tv_progress1.setLayoutParams(layoutParams1);
        tv_progress2.setLayoutParams(layoutParams2);
        // Reads "share to group chat (count/2)"; count is inserted as given, with no limit
        // applied.
        tv_share_content.setText(String.format("分享群聊（%s/2）", count));
        tv_share_money.setText(FormatUtil.formatMoney(money, "", false));

        setAnim();
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type5Dialog.this.dismiss();
            }
        });

        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts EVENT_INVITE2_SHARE, a different constant from the EVENT_INVITE2_SHARE2
                // that the Type3 and Type4 dialogs post.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE));
                Type5Dialog.this.dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    /**
     * 呼吸效果
     */
    private void setAnim() {
        Keyframe moveKeyframe1 = Keyframe.ofFloat(0.0f, 1.0f);
        Keyframe moveKeyframe2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe moveKeyframe3 = Keyframe.ofFloat(1.0f, 1.0f);

        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe("ScaleX", moveKeyframe1, moveKeyframe2, moveKeyframe3);
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofKeyframe("ScaleY", moveKeyframe1, moveKeyframe2, moveKeyframe3);
        // The animator is bound to the current tag_share, so setDataAndEvent has to assign that
        // field before calling setAnim.
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(tag_share, propertyValuesHolder, propertyValuesHolder1);
        animator1.setDuration(1000);
        animator1.start();
        // A delay equal to the 1000 ms duration chains the pulses back to back until dismiss
        // removes the message.
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void dismiss() {
        // Without this, the queued message would keep restarting the animation after the dialog
        // closes.
        handler1.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /**
     * Makes the window as wide and tall as the display in pixels and skips the change if the
     * window manager, display, window or attributes are null.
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
