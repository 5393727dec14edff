/*
 * Shows a full-screen dialog with the static content of dialog_jssf_jl, whose only wired control
 * is the close icon; back presses and outside touches cannot cancel it.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

public class TypeJSSFJLDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeJSSFJLDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJSSFJLDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context c) {
        mContext = c;
    }

    /**
     * Shows the window first, so setMargin and setContentView act on the live window.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_jssf_jl, null);
        view.setOnClickListener(null);

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Sizes the window to the default display's pixel width and height; if any object in the null
     * check is missing, the default size stays.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null &&
                getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
