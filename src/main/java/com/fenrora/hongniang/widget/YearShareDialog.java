/*
 * A full-screen dialog offering two share choices. setDataAndEvent shows it and wires three
 * buttons. The two share images report type 1 or 2 to the caller's callback and then close the
 * dialog, while cancel closes it without calling back.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

public class YearShareDialog extends AlertDialog {

    private Context mContext;

    /**
     * Receives the chosen share type: 1 for the first image button, 2 for the second.
     */
    public interface OnClickEvent {
        void onConfirm(int shareType);
    }

    public YearShareDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public YearShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * onClickEvent must be non-null, since the share clicks call it without a check. Cancel never
     * uses it.
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // show() comes before setContentView, because AlertDialog installs its own layout on
        // creation and the view set at the end replaces it.
        show();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_year_share, null);
        view.setOnClickListener(null);
        View cancelView = view.findViewById(R.id.item_cancel);
        View shareView1 = view.findViewById(R.id.iv_share1);
        View shareView2 = view.findViewById(R.id.iv_share2);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still showing.
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });
        shareView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(2);
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sizes the window to the default display's full width and height in pixels, or skips this
     * when the window manager, display, window or attributes are null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

}
