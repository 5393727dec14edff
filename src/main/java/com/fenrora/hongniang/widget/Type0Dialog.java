/*
 * Full-screen, non-cancelable invitation dialog. setDataAndEvent shows it, builds the dialog_type0
 * content with an avatar, a close icon and a pulsing share button, then sizes the window to the
 * display. The pulse loops: setAnim plays a one-second scale animation and posts a delayed message
 * whose handler calls setAnim again, until dismiss clears the queue. Tapping share posts one of
 * two EventBus share events, chosen by the count passed in.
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
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class Type0Dialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;

    /**
     * Used for inflation, image loading and looking up the WindowManager.
     */
    private Context mContext;
    /**
     * Share button that pulses; assigned in setDataAndEvent just before the first setAnim, which
     * needs it.
     */
    private View tag_share;


    public Type0Dialog(Context context) {
        super(context);
        init(context);
    }

    public Type0Dialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Runs on the main looper; any message starts another pulse, whatever its contents.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAnim();
        }
    };

    private void setAnim() {
        // Scale goes 1 → 1.1 halfway → 1 over 1000 ms, a 10% swell that returns to normal size.
        Keyframe key1 = Keyframe.ofFloat(0f, 1f);
        Keyframe key2 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe key3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("ScaleX", key1, key2, key3);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("ScaleY", key1, key2, key3);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tag_share, pvhScaleX, pvhScaleY);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
        // The next pulse is queued for when this one ends, giving a continuous loop.
        handler1.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void dismiss() {
        // Clearing all pending messages ends the loop; a pulse already running finishes on its
        // own.
        handler1.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public void setDataAndEvent(BrowseBean bean, int count) {
        // Back presses and outside taps do not close it; only the close icon or share button do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type0, null);
        // Setting even a null listener marks the root clickable, so taps on the background are
        // consumed.
        rootView.setOnClickListener(null);
        ImageView iv_share_icon = rootView.findViewById(R.id.iv_share_icon);
        // An empty avatar leaves the layout's default image. A value starting with "http" is
        // loaded as a URL, anything else as a path under the avatar CDN prefix, with 8dp corners.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), iv_share_icon, true,
                        FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getAvatar(), iv_share_icon, true,
                        FormatUtil.Dp2Px(mContext, 8));
            }
        }

        View iv_close = rootView.findViewById(R.id.iv_close);
        tag_share = rootView.findViewById(R.id.tag_share);
        setAnim();

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tag_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, count 2 posts SHARE3 and count 3 or more posts SHARE2; either way
                // the dialog then dismisses.
                if (count < 3) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE3));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE2_SHARE2));
                }
                dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    /**
     * Sets the window to the display's full pixel width and height. Nothing changes if the
     * WindowManager, display, window or its attributes are missing.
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
