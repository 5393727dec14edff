/*
 * A full-screen reward dialog that shows one prize picked by an integer code. setDataAndEvent
 * shows the dialog, then fills in a title and an image. Codes 2 to 5 each show a different
 * character card with its own image, and codes 6 to 11 share one image and show a heart count that
 * rises with the code. Both buttons only dismiss; the back key can still close the dialog, but a
 * tap outside cannot.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

public class YearGiftDialog extends AlertDialog {

    private Context mContext;

    public interface OnClickEvent {
        void onConfirm(Object object);
    }

    public YearGiftDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public YearGiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(int i) {
        setCanceledOnTouchOutside(false);
        // show() has to come before setContentView, because AlertDialog installs its own layout
        // when it is first created during show(), and the setContentView at the end replaces it.
        show();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_year_gift, null);
        // A null listener still makes the root clickable, so it takes taps on empty areas.
        view.setOnClickListener(null);
        ImageView imgView = view.findViewById(R.id.item_icon);
        TextView titleView = view.findViewById(R.id.item_title);
        // i is the reward code, e.g. 4 shows the “快” card with image s4.
        switch (i) {
            case 2:
                titleView.setText("获得“周”字卡片");
                ImageUtil.showImg(mContext, R.drawable.ic_year_ball_s2, imgView, false);
                break;
            case 3:
                titleView.setText("获得“年”字卡片");
                ImageUtil.showImg(mContext, R.drawable.ic_year_ball_s3, imgView, false);
                break;
            case 4:
                titleView.setText("获得“快”字卡片");
                ImageUtil.showImg(mContext, R.drawable.ic_year_ball_s4, imgView, false);
                break;
            case 5:
                titleView.setText("获得“乐”字卡片");
                ImageUtil.showImg(mContext, R.drawable.ic_year_ball_s5, imgView, false);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // The inner switch picks only the count: 6→5, 7→6, 8→8, 9→10, 10→12, 11→15 hearts.
                switch (i) {
                    case 6:
                        titleView.setText(String.format("获得爱心x%s", 5));
                        break;
                    case 7:
                        titleView.setText(String.format("获得爱心x%s", 6));
                        break;
                    case 8:
                        titleView.setText(String.format("获得爱心x%s", 8));
                        break;
                    case 9:
                        titleView.setText(String.format("获得爱心x%s", 10));
                        break;
                    case 10:
                        titleView.setText(String.format("获得爱心x%s", 12));
                        break;
                    case 11:
                        titleView.setText(String.format("获得爱心x%s", 15));
                        break;
                }
                // Every heart reward uses the same image.
                ImageUtil.showImg(mContext, R.drawable.ic_year_ball_s6, imgView, false);
                break;
            // Any other code dismisses the dialog right after show(). The rest of the method still
            // runs and sets the layout with its default title and image.
            default:
                dismiss();
                break;
        }
        View confirmView = view.findViewById(R.id.item_confirm);
        View cancelView = view.findViewById(R.id.item_cancel);
        // Confirm and cancel do the same thing, closing without reporting anything.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Uses the same full-screen sizing as the other dialogs here: the default display's width and
     * height in pixels. The step is skipped if any part of the window chain is null.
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
