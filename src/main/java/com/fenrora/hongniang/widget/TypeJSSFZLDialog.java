/*
 * Shows a dialog that cannot be cancelled and covers the full screen, with cancel and confirm
 * views, and reports confirm through a callback that takes no arguments. Callers construct it and
 * then call setDataAndEvent. That call shows the dialog, inflates dialog_jssf, attaches listeners,
 * sizes the window to the display, and finally sets the layout as content.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

/**
 * 自定义弹窗
 */
public class TypeJSSFZLDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    /**
     * Context from the constructor, used for inflating and for the window service lookup in
     * setMargin.
     */
    private Context mContext;

    public TypeJSSFZLDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJSSFZLDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(OnClickEvent onClickEvent) {
        // Outside taps and the back key cannot close the dialog, so only the two views below
        // dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must precede setContentView, since AlertDialog installs its own content on first show
        // and would overwrite the inflated view.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_jssf, null);
        contentView.setOnClickListener(null);

        ImageView item_icon = contentView.findViewById(R.id.item_icon);

        TextView item_title = contentView.findViewById(R.id.item_title);
        TextView item_title_sub = contentView.findViewById(R.id.item_title_sub);

        TextView item_confirm = contentView.findViewById(R.id.item_confirm);

        View item_cancel = contentView.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs the callback before dismissing; a null onClickEvent throws here rather than at
        // setup.
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();

        setContentView(contentView);

    }

    /**
     * Copies the default display's pixel width and height into the window attributes; any null
     * along the way leaves the window size unchanged.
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
