/*
 * Shows a notice that cannot be cancelled and covers the full screen, with part of the text
 * highlighted, and calls back when the user confirms. Callers construct it and then call
 * setDataAndEvent. That call shows the dialog, inflates dialog_rz2, fills tag2 with HTML-styled
 * text, wires cancel and confirm, sizes the window and installs the view.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.text.Html;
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
public class TypeRZ2Dialog extends AlertDialog {

    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Context kept by init, used by setDataAndEvent and setMargin.
     */
    private Context mContext;

    public TypeRZ2Dialog(Context context) {
        super(context);
        init(context);
    }

    public TypeRZ2Dialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Shown before the content is set, because AlertDialog replaces any earlier content with
        // its own layout when first shown.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz2, null);
        contentView.setOnClickListener(null);
        TextView tag2 = contentView.findViewById(R.id.tag2);
        // Html.fromHtml renders the font tag, so only the wrapped phrase appears in #FF5E87 and
        // the rest keeps the layout's text color.
        tag2.setText(Html.fromHtml("提现必需通过本人微信发送现金红包，<font color='#FF5E87'>请务必绑定本人微信号码，</font>验证信息和微信号码不会被任何人包括平台获取和看到，感谢您的理解和支持"));
        View item_cancel = contentView.findViewById(R.id.item_cancel);
        View item_confirm = contentView.findViewById(R.id.item_confirm);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callback first, then dismiss; onClickEvent must be non-null or this tap throws.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();

        setContentView(contentView);

    }

    /**
     * Sets the window to the default display's pixel size, e.g. 720 by 1280; nulls along the way
     * skip the change.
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

        void onConfirm();
    }

}
