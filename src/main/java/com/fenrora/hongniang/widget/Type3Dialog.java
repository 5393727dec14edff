/*
 * Shows a full-window promotional dialog with a countdown to an expiry time and a pulsing share
 * button. Either setDataAndEvent or setDataAndEvent2 shows the dialog and inflates its layout. It
 * then starts the countdown through CountDownHandler and the pulse through setAnim, which reposts
 * itself through handler1 every second. The countdown rewrites tv_time once a second until
 * FormatUtil.formatLeftTime returns an empty result, and then shows an expiry toast. The close
 * button only dismisses; the share button posts an EventBus event for other code to handle and
 * then dismisses. dismiss clears handler1 to end the pulse loop, and the countdown stops once the
 * dialog is no longer showing.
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
import com.fenrora.hongniang.util.ToastUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class Type3Dialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    private View tag_share;
    private TextView tv_time;

    /**
     * Created on the first setDataAndEvent or setDataAndEvent2 call and reused on later calls, so
     * a dialog instance has at most one countdown handler.
     */
    private CountDownHandler countDownHandler;
    /**
     * Passed unchanged to FormatUtil.formatLeftTime on every tick; what the value means is up to
     * that helper.
     */
    private long mEndTime;
    /**
     * Each message restarts the pulse, and setAnim posts another message 1000 ms later, so the two
     * form a loop that runs until dismiss clears this handler.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    public Type3Dialog(Context context) {
        super(context);
        init(context);
    }

    public Type3Dialog(Context context, int themeResId) {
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
     * Runs once per tick. It formats the time left and writes it as "expires after <time>", then
     * schedules the next tick 1000 ms later.
     */
    private void changeCountDown() {
        String mTime = FormatUtil.formatLeftTime(mEndTime);
        if (FormatUtil.isNotEmpty(mTime) && tv_time != null) {
            tv_time.setText(String.format("%s后失效", mTime));
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // Neither branch below schedules a tick here, so the countdown ends. This branch is
            // also taken when tv_time is null, not only when the time has run out, and in either
            // case it shows the "cash reward has expired" toast.
            ToastUtil.show(mContext, "现金奖励已失效");
        }
    }

    /**
     * mTime is stored as the countdown target. Each call builds a fresh view tree and replaces the
     * previous content.
     */
    public void setDataAndEvent(long mTime) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before the content is built, so the window exists for setMargin, and the
        // later setContentView puts rootView in place of the dialog's default layout.
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type3, null);
        // Even with a null listener, setOnClickListener marks the root clickable, so taps on empty
        // parts of the card are consumed there.
        rootView.setOnClickListener(null);
        View iv_share_icon = rootView.findViewById(R.id.iv_share_icon);
        iv_share_icon.setVisibility(View.VISIBLE);

        tv_time = rootView.findViewById(R.id.tv_time);
        mEndTime = mTime;
        if (countDownHandler == null) {
            countDownHandler = new CountDownHandler(this);
        }
        // Drops ticks left over from an earlier call. Without this, calling twice would run two
        // one-second chains and update the text twice per second.
        countDownHandler.removeCallbacksAndMessages(null);
        // The first tick runs without delay. The dialog is already showing at this point, so
        // CountDownHandler's isShowing check passes.
        countDownHandler.sendEmptyMessage(0);

        View tv_close = rootView.findViewById(R.id.iv_close);
        tag_share = rootView.findViewById(R.id.tag_share);
        // tag_share has to be assigned before setAnim, because the animator targets whatever view
        // the field holds at that moment.
        setAnim();
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type3Dialog.this.dismiss();
            }
        });

        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE2));
                Type3Dialog.this.dismiss();
            }
        });

        // The window size is set while the window exists and before the content goes in.
        setMargin();
        setContentView(rootView);
    }

    /**
     * 呼吸效果
     */
    private void setAnim() {
        // Scale keyframes for a 1000 ms cycle: 1.0 at 0 ms, 1.1 at 500 ms, and back to 1.0 at 1000
        // ms, applied equally to X and Y.
        Keyframe moveKeyframe1 = Keyframe.ofFloat(0.0f, 1.0f);
        Keyframe moveKeyframe2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe moveKeyframe3 = Keyframe.ofFloat(1.0f, 1.0f);

        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe("ScaleX", moveKeyframe1, moveKeyframe2, moveKeyframe3);
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofKeyframe("ScaleY", moveKeyframe1, moveKeyframe2, moveKeyframe3);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(tag_share, propertyValuesHolder, propertyValuesHolder1);
        animator1.setDuration(1000);
        animator1.start();
        // The delay equals the animation duration, so the next pulse starts just as this one ends.
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void dismiss() {
        // Clearing the pending pulse message breaks the setAnim loop before the window goes away.
        handler1.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /**
     * Same flow as setDataAndEvent, but it hides the share icon and sets the title to "invite
     * friends to register for a chance to withdraw cash immediately".
     */
    public void setDataAndEvent2(long mTime) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type3, null);
        rootView.setOnClickListener(null);

        tv_time = rootView.findViewById(R.id.tv_time);
        TextView tag_title = rootView.findViewById(R.id.tag_title);
        View iv_share_icon = rootView.findViewById(R.id.iv_share_icon);
        // INVISIBLE keeps the icon's space in the layout, so the rest of the layout does not shift
        // as it would with GONE.
        iv_share_icon.setVisibility(View.INVISIBLE);
        mEndTime = mTime;
        if (countDownHandler == null) {
            countDownHandler = new CountDownHandler(this);
        }
        tag_title.setText("邀请好友注册有机会立即提现");
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.sendEmptyMessage(0);

        View tv_close = rootView.findViewById(R.id.iv_close);
        tag_share = rootView.findViewById(R.id.tag_share);
        setAnim();
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type3Dialog.this.dismiss();
            }
        });

        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE2));
                Type3Dialog.this.dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    /**
     * Sets the window to the full display width and height in pixels; the size is left unchanged
     * if any of the objects checked below is null.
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

    /**
     * Holds the dialog weakly, so pending tick messages do not keep a discarded dialog reachable.
     */
    private static class CountDownHandler extends Handler {
        private WeakReference<Type3Dialog> weakReference;

        private CountDownHandler(Type3Dialog activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Type3Dialog dialog = weakReference.get();
            // Ticks that arrive after dismiss are dropped here, which is what ends the countdown
            // once the dialog closes.
            if (dialog != null && dialog.isShowing()) {
                dialog.changeCountDown();
            }
        }
    }
}
