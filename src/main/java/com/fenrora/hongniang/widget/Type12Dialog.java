/*
 * Full-screen, non-cancelable cash-share dialog. setDataAndEvent shows it and builds dialog_type12
 * with the amount, a two-part progress bar split by the amount, and a message chosen by status. It
 * also adds two close controls and a share button that pulses continuously. The pulse loop is
 * setAnim posting a delayed handler message that calls setAnim again, until dismiss removes
 * pending messages. Tapping share posts EVENT_INVITE2_SHARE and closes the dialog.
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

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

import org.greenrobot.eventbus.EventBus;

public class Type12Dialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    /**
     * Used for inflation and the WindowManager lookup in setMargin.
     */
    private Context mContext;
    /**
     * Pulse target; set in setDataAndEvent before setAnim first touches it.
     */
    private View tag_share;

    public Type12Dialog(Context context) {
        super(context);
        init(context);
    }

    public Type12Dialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Main-looper handler; each message, whatever its contents, triggers the next pulse.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    private void setAnim() {
        // Keyframes scale the button 1 → 1.1 at the midpoint → 1, so each second ends back at
        // normal size.
        Keyframe key1 = Keyframe.ofFloat(0f, 1f);
        Keyframe key2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe key3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("ScaleX", key1, key2, key3);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("ScaleY", key1, key2, key3);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhScaleX, pvhScaleY);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
        // Queues the next pulse exactly when this 1000 ms one ends.
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void dismiss() {
        // Stops the pulse loop before closing, so no pulse is started for a dismissed dialog.
        handler1.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public void setDataAndEvent(int money, int status) {
        // Only the two close views or the share button can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type12, null);
        // A null listener still makes the root clickable, so background taps are swallowed.
        rootView.setOnClickListener(null);
        TextView tv_share_money = rootView.findViewById(R.id.tv_share_money);
        TextView tv_progress = rootView.findViewById(R.id.tv_progress);
        TextView tv_share_content = rootView.findViewById(R.id.tv_share_content);
        View tv_progress1 = rootView.findViewById(R.id.tv_progress1);
        View tv_progress2 = rootView.findViewById(R.id.tv_progress2);
        View tv_close = rootView.findViewById(R.id.tv_close);
        View iv_close = rootView.findViewById(R.id.iv_close);
        tag_share = rootView.findViewById(R.id.tag_share);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
        // Integer division splits the bar, and the two weights always sum to 100. For example,
        // money 2350 gives 23 filled and 77 empty; 2399 also gives 23 because the remainder is
        // truncated.
        layoutParams1.horizontalWeight = money / 100;
        layoutParams2.horizontalWeight = 100 - money / 100;
        tv_progress1.setLayoutParams(layoutParams1);
        tv_progress2.setLayoutParams(layoutParams2);
        setAnim();
        // Status 1 shows the invite-friends text; any other value shows the share-again text.
        if (status == 1) {
            tv_share_content.setText("邀请好友助力，领更多现金");
        } else {
            tv_share_content.setText("分享给好友，再领一次现金");
        }
        // The amount is displayed through FormatUtil.formatMoney, not as the raw integer.
        tv_share_money.setText(FormatUtil.formatMoney(money, "", false));

        // tv_close and iv_close do the same thing: both just dismiss.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismiss, so subscribers receive it while the dialog
                // is still closing.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE));
                dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    /**
     * Resizes the window to the full display in pixels, skipping silently when the WindowManager,
     * display, window or its attributes are absent.
     */
    private void setMargin() {
        WindowManager wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wmManager != null && wmManager.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wmManager.getDefaultDisplay().getMetrics(displayMetrics);
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.width = displayMetrics.widthPixels;
                layoutParams.height = displayMetrics.heightPixels;
                getWindow().setAttributes(layoutParams);
            }
        }
    }

    public interface OnClickEvent {
        void onConfirm(int count);
    }
}
