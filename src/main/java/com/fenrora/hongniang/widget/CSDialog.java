/*
 * Full-screen dialog with one confirm button that only dismisses it. setDataAndEvent must be
 * called to display it: it shows the dialog, builds the content view, stretches the window to the
 * display size, then sets the content.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

public class CSDialog extends AlertDialog {
    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;

    public CSDialog(Context context) {
        super(context);
        init(context);
    }

    public CSDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // show() comes before setContentView because the first show of an AlertDialog runs its own
        // content setup, which would replace a view set earlier.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_cs, null);
        View confirmView = view.findViewById(R.id.item_confirm);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window's width and height to the display's pixel size. It does nothing when the
     * window manager, display, window or window attributes are null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && (wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null)) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = outMetrics.widthPixels;
            p.height = outMetrics.heightPixels;
            getWindow().setAttributes(p);     //设置生效
        }
    }

    public interface OnClickEvent {
        public void onConfirm(int type);
    }
}
