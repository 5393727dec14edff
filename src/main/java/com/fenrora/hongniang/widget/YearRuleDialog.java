/*
 * A full-screen rules dialog. setDataAndEvent shows it and writes the activity's start and end
 * times, each formatted by FormatUtil.formatTime8, into the title line. Its only control is a
 * close button; the back key also closes it, but a tap outside does not.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.OneYearInfoResponse;
import com.fenrora.hongniang.util.FormatUtil;

public class YearRuleDialog extends AlertDialog {

    private Context mContext;

    public interface OnClickEvent {
        void onConfirm(Object object);
    }

    public YearRuleDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public YearRuleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }


    /**
     * oneYearInfoResponse must be non-null, because its start and end times are read directly.
     */
    public void setDataAndEvent(OneYearInfoResponse oneYearInfoResponse) {
        setCanceledOnTouchOutside(false);
        // show() runs first so that the setContentView at the end replaces the layout AlertDialog
        // installs when it is created.
        show();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_year_rule, null);
        view.setOnClickListener(null);
        TextView titleView = view.findViewById(R.id.item_title);
        // The format string places the formatted start time before the dash and the end time after
        // it.
        titleView.setText(String.format("1.活动时间%s-%s日·", FormatUtil.formatTime8(oneYearInfoResponse.getStartTime()), FormatUtil.formatTime8(oneYearInfoResponse.getEndTime())));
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
     * Sizes the window to the default display's full width and height in pixels, or skips this if
     * any part of the window chain is null.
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
