/*
 * Shows a full-screen, non-cancelable confirmation with two buttons. Confirm runs the caller's
 * OnClickEvent.onConfirm and then dismisses; cancel only dismisses. All setup happens in
 * setDataAndEvent, which shows the dialog first and then replaces its content with a custom layout
 * sized to the display.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

public class GiftLeaveHintDialog extends AlertDialog {
    private static final String TAG = "ZfbBindDialog";
    private Context mContext;

    public GiftLeaveHintDialog(Context context) {
        super(context);
        init(context);

    }


    public GiftLeaveHintDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * onClickEvent must be non-null before confirm is tapped. Back and outside touches are
     * disabled, so the two buttons are the only way to close the dialog.
     */
    public void setDataAndEvent(OnClickEvent onClickEvent) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Shown before the view is built, so the window exists when its background, size and
        // content are set below.
        show();

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift_leave, null);
        // Passing null still makes the root clickable, so taps on its empty parts are consumed
        // without any action.
        inflate.setOnClickListener(null);
        // Transparent, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView item_cancel = inflate.findViewById(R.id.item_cancel);
        TextView item_enter = inflate.findViewById(R.id.item_enter);

        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Sizes the window before setContentView installs the custom layout.
        setMargin();
        setContentView(inflate);
    }

    /**
     * 设置边距，使dialog宽高填满父布局
     */
    private void setMargin() {
        // Sets the window to the display's full pixel width and height; if any lookup is null, the
        // window keeps its current size.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (windowManager != null && windowManager.getDefaultDisplay() != null && this.getWindow() != null && this.getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            this.getWindow().setAttributes(lp);
        }

    }


    /**
     * Callback for the confirm button only; cancel reports nothing.
     */
    public interface OnClickEvent {
        void onConfirm();
    }

}
