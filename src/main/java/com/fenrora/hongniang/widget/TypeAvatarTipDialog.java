/*
 * Shows a full-window, non-cancelable tip dialog with cancel and confirm buttons. setDataAndEvent
 * shows the dialog, inflates the avatar-tip layout, wires the buttons, sizes the window to the
 * display and then sets the content. Cancel only dismisses; confirm posts EVENT_AVATAR_TIP_CONFIRM
 * on the default EventBus for subscribers and then dismisses.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

public class TypeAvatarTipDialog extends AlertDialog {
    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeAvatarTipDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeAvatarTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * The back key and outside taps are disabled, so one of the two buttons is the only way to
     * close the dialog.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView, so the window exists for setMargin and the inflated
        // view replaces the default layout.
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar_tip, null);
        // A null listener still makes the root clickable, so taps between the buttons are consumed
        // by it.
        rootView.setOnClickListener(null);

        View item_cancel = rootView.findViewById(R.id.item_cancel);
        View item_confirm = rootView.findViewById(R.id.item_confirm);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeAvatarTipDialog.this.dismiss();
            }
        });

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismiss, so subscribers receive it while the dialog
                // is still on screen.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AVATAR_TIP_CONFIRM));
                TypeAvatarTipDialog.this.dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    /**
     * Copies the display's pixel width and height into the window attributes; if any checked
     * object is null, the window keeps its current size.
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
