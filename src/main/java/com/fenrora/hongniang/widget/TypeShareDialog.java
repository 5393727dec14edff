/*
 * Shows an amount in a dialog that cannot be cancelled and covers the full screen, and reports
 * which of two views the user tapped through one callback. setDataAndEvent shows the dialog,
 * inflates dialog_type_share, and formats the money into tv_money. It then wires the content area
 * and the close icon, sizes the window and sets the content.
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
import com.fenrora.hongniang.util.FormatUtil;

/**
 * 自定义弹窗
 */
public class TypeShareDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    /**
     * Context from the constructor, used for inflating and for finding the window service.
     */
    private Context mContext;

    public TypeShareDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeShareDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(final int money, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Comes before setContentView because AlertDialog sets its own content when first shown,
        // replacing any view set earlier.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_share, null);
        contentView.setOnClickListener(null);

        TextView tv_money = contentView.findViewById(R.id.tv_money);
        // The amount is passed to FormatUtil.formatMoney with the unit 元 and the flag true.
        tv_money.setText(FormatUtil.formatMoney(money, "元", true));

        View layout_content = contentView.findViewById(R.id.layout_content);
        layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice 1 means the content area was tapped; both paths dismiss afterwards, so
                // the callback runs while the dialog is still showing.
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });

        View iv_close = contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice 0 reports the close icon, so the caller hears about either way out;
                // onClickEvent must be non-null or these taps throw.
                onClickEvent.onConfirm(0);
                dismiss();
            }
        });

        setMargin();

        setContentView(contentView);

    }

    /**
     * Copies the default display's pixel width and height into the window attributes, e.g. 1080 by
     * 2400; nulls skip the change.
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

        void onConfirm(int choice);
    }

}
