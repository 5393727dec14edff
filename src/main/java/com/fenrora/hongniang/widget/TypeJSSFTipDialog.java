/*
 * Shows a dialog that cannot be cancelled and covers the full screen, with a title picked by an
 * int type, and passes that type back when confirm is tapped. Callers construct it and then call
 * setDataAndEvent once. That call shows the dialog, inflates dialog_jssf_tip, wires the cancel and
 * confirm views, resizes the window with setMargin, and installs the layout.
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

/**
 * 自定义弹窗
 */
public class TypeJSSFTipDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    /**
     * Context stored by init from either constructor, later used to inflate the layout and to
     * reach the window service.
     */
    private Context mContext;

    public TypeJSSFTipDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJSSFTipDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(int type, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView below because an AlertDialog builds its own content
        // when first shown, which would replace a view set earlier.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_jssf_tip, null);
        // Even a null listener marks the root as clickable, so taps on its bare background are
        // consumed and do nothing.
        contentView.setOnClickListener(null);

        TextView item_title = contentView.findViewById(R.id.item_title);
        TextView item_confirm = contentView.findViewById(R.id.item_confirm);

        // Only types 1 and 2 set a title; any other value keeps the title text from the layout.
        switch (type) {
            case 1:
                item_title.setText("你的树又长大了");
                break;
            case 2:
                item_title.setText("他的树长大了，谢谢你");
                break;
        }

        View item_cancel = contentView.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes back the type given to setDataAndEvent so one callback can tell the two
                // titles apart; onClickEvent must be non-null or this tap throws.
                onClickEvent.onConfirm(type);
                dismiss();
            }
        });

        setMargin();

        setContentView(contentView);

    }

    /**
     * Sizes the window to the default display in pixels, e.g. a 1080 by 2340 screen gives width
     * 1080 and height 2340; if the window manager, display, window or attributes is null, the size
     * stays as it was.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams p = getWindow().getAttributes();
                p.width = dm.widthPixels;
                p.height = dm.heightPixels;
                getWindow().setAttributes(p);
            }


        }
    }

    public interface OnClickEvent {

        void onConfirm(int type);
    }

}
