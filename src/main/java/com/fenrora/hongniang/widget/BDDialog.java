/*
 * AlertDialog that shows a fixed drawable image and reports a tap on a second image to the caller.
 * setDataAndEvent shows the dialog, inflates its layout, loads the drawable into item_icon, wires
 * the cancel view and item_icon2, stretches the window to the display size and then sets the
 * content view. A tap on item_icon2 calls onConfirm(1) and leaves the dialog showing, while the
 * cancel view dismisses it.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

public class BDDialog extends AlertDialog {

    public interface OnClickEvent {
        void onConfirm(int position);
    }

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public BDDialog(Context context) {
        super(context);
        init(context);
    }

    public BDDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据和事件
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        // Outside taps do not close the dialog, but setCancelable is not changed, so the back key
        // can still cancel it.
        setCanceledOnTouchOutside(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_bd, null);

        View item_cancel = view.findViewById(R.id.item_cancel);
        ImageView item_icon = view.findViewById(R.id.item_icon);
        ImageView item_icon2 = view.findViewById(R.id.item_icon2);
        ImageUtil.showImg(mContext, R.drawable.bg_new_bd2, item_icon, false);

        item_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        item_icon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the cancel view, this does not dismiss; the dialog remains open after the
                // callback.
                onClickEvent.onConfirm(1);
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * 设置margin
     */
    private void setMargin() {
        // Sets the window's width and height to the display's pixel size; when any of the window
        // manager, display, window or attributes is null the size is left unchanged.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null
                && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
