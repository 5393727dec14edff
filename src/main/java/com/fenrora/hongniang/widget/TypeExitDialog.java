/*
 * Shows a full-screen exit dialog with a progress bar toward a target of 10000 and buttons that
 * post EventBus events. setDataAndEvent splits the bar between two views by weight and fills the
 * texts. It also starts a pulse on tag_share that repeats through handler1: setAnim schedules a
 * message, and the message calls setAnim again. The dismiss override clears handler1, so closing
 * the dialog by any button ends the loop.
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

public class TypeExitDialog extends AlertDialog {

    /**
     * The share button; it is both the pulse target and a click target, so it must be assigned
     * before setAnim runs.
     */
    private View tag_share;

    public TypeExitDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeExitDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int money);
    }

    private Context mContext;


    /**
     * Each message restarts the pulse by calling setAnim, which queues the next message 1000 ms
     * later.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    /**
     * Same pulse as elsewhere, but on tag_share: scale 1 → 1.1 → 1 over 1000 ms, repeated every
     * 1000 ms through handler1 until the dialog is dismissed.
     */
    private void setAnim() {
        Keyframe kfo1 = Keyframe.ofFloat(0, 1);
        Keyframe kfo2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe kfo3 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder pvhAppearX = PropertyValuesHolder.ofKeyframe("ScaleX", kfo1, kfo2, kfo3);
        PropertyValuesHolder pvhAppearY = PropertyValuesHolder.ofKeyframe("ScaleY", kfo1, kfo2, kfo3);
        ObjectAnimator animatorAppear = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhAppearX, pvhAppearY);
        animatorAppear.setDuration(1000);
        animatorAppear.start();
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Removes all pending handler1 messages before closing, so no further pulse is scheduled on a
     * dismissed dialog.
     */
    @Override
    public void dismiss() {
        handler1.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    private static final int MARGIN_DEFAULT = 55;

    /**
     * money is measured against a target of 10000. The bar, the remaining amount and the title are
     * all derived from it, and the buttons are wired to post events.
     */
    public void setDataAndEvent(int money) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_exit, null);
        view.setOnClickListener(null);
        TextView tag_title = view.findViewById(R.id.tag_title);
        TextView tv_progress = view.findViewById(R.id.tv_progress);
        View tv_progress1 = view.findViewById(R.id.tv_progress1);
        View tv_progress2 = view.findViewById(R.id.tv_progress2);
        View tv_close = view.findViewById(R.id.tv_close);
        View iv_close = view.findViewById(R.id.iv_close);
        tag_share = view.findViewById(R.id.tag_share);
        // Both progress views are cast to ConstraintLayout params, so the layout must place them
        // directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
        // Integer division drops the remainder. For money 2599 the first weight is 25 and the
        // second is 75. The two weights always add up to 100.
        layoutParams1.horizontalWeight = money / 100;
        layoutParams2.horizontalWeight = 100 - money / 100;
        tv_progress1.setLayoutParams(layoutParams1);
        tv_progress2.setLayoutParams(layoutParams2);

        setAnim();
        // The remaining amount is 10000 minus money, so money 2599 shows 7401 formatted by
        // FormatUtil.formatMoney.
        tv_progress.setText(String.format("仅差%s元", FormatUtil.formatMoney(10000 - money, "", false)));
        tag_title.setText(String.format("已获得%s元即将提现", FormatUtil.formatMoney(money, "", false)));

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_close posts the quit-confirm event before closing. iv_close below closes
                // without posting anything.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE_QUIT_CONFIRM));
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
                // Posts the share event for an EventBus subscriber, then dismisses, which also
                // stops the pulse.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE));
                dismiss();
            }
        });


        setMargin();
        setContentView(view);
    }


    /**
     * Same full-display window sizing as the other dialogs; it does nothing if any lookup returns
     * null.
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
