/*
 * Shows a full-screen, two-button hint dialog that cannot be closed by the back key or an outside
 * tap, in a titled form and a content-only form. Each form shows the dialog, inflates the same
 * layout, fills the texts and replaces the content; the enter button calls onConfirm and then
 * dismisses, while the cancel button only dismisses.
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

public class HintDialog extends AlertDialog {

    private static final String TAG = "ZfbBindDialog";
    private Context mContext;

    public HintDialog(Context context) {
        super(context);
        init(context);
    }

    public HintDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Titled variant: title and content are shown as given.
     */
    public void setDataAndEvent(String title, String content, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // With both flags off, only the two buttons can close the dialog.
        setCancelable(false);

        show();
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_hint, null);
        mView.setOnClickListener(null);
        // Only this titled variant clears the window background; the content-only variant leaves
        // it as the theme sets it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_title = mView.findViewById(R.id.tv_title);
        TextView tv_content = mView.findViewById(R.id.tv_content);
        TextView item_cancel = mView.findViewById(R.id.item_cancel);
        TextView item_enter = mView.findViewById(R.id.item_enter);

        tv_title.setText(title);
        tv_content.setText(content);

        // The callback runs before dismiss, so the listener still sees the dialog as showing.
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        setMargin();
        setContentView(mView);
    }

    /**
     * Content-only variant: the title view is hidden with GONE so it takes no space.
     */
    public void setDataAndEvent(String content, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        show();
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_hint, null);
        mView.setOnClickListener(null);

        TextView tv_title = mView.findViewById(R.id.tv_title);
        TextView tv_content = mView.findViewById(R.id.tv_content);
        TextView item_cancel = mView.findViewById(R.id.item_cancel);
        TextView item_enter = mView.findViewById(R.id.item_enter);

        tv_content.setText(content);
        tv_title.setVisibility(View.GONE);

        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        setMargin();
        setContentView(mView);
    }


    /**
     * Stretches the dialog window to the screen size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Size is set only when the window manager, display, window and its attributes are all
        // non-null.
        if (null != wm && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Only confirmation is reported; cancelling gives the caller no callback.
     */
    public interface OnClickEvent {
        void onConfirm();
    }

}
