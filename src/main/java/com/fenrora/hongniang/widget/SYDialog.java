/*
 * Full-screen alert dialog that shows a duration in minutes, a money total and a random figure
 * whose range rises with that total, along with a cancel and a confirm button. setDataAndEvent
 * shows the dialog, fills the inflated view, sizes the window to the screen and then sets the
 * content. Each button reports its choice through OnClickEvent and dismisses the dialog.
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
import com.fenrora.hongniang.util.ImageUtil;

import java.util.Random;

public class SYDialog extends AlertDialog {
    private Context mContext;//上下文对象
    private static final int MARGIN_DEFAULT = 55;//默认边距

    public SYDialog(Context context) {
        super(context);
        init(context);
    }

    public SYDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    //设置dialog中的控件及样式和点击监听
    public void setDataAndEvent(long times, long totalMoney, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // Shown before the view is built, so setMargin can change live window attributes before
        // setContentView installs the view.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_sy, null);

        View cancel = view.findViewById(R.id.item_cancel);//取消按钮
        View confirm = view.findViewById(R.id.item_confirm);//确定按钮

        ImageView iv_hot = view.findViewById(R.id.item_icon);
        TextView tv_title = view.findViewById(R.id.item_title);
        TextView tv_title2 = view.findViewById(R.id.item_title2);
        TextView tv_title3 = view.findViewById(R.id.item_title3);

        ImageUtil.showImg(mContext,
                R.drawable.bg_new_sy, iv_hot, false);

        // times is in milliseconds and divided down to whole minutes, so 150000 gives 2.
        tv_title.setText(String.format("%s", times / 60 / 1000));
        tv_title2.setText(String.format("%s", totalMoney));

        // A fresh random number is drawn on each call, within a band set by totalMoney: up to 30
        // gives 15–39, under 100 gives 35–54, under 500 gives 50–79, under 1000 gives 75–89, under
        // 3000 gives 85–96 and under 5000 gives 98–99. At 5000 or more the layout's own text
        // stays.
        Random random = new Random();
        if (totalMoney <= 30) {
            int s = random.nextInt(25) + 15;
            tv_title3.setText(String.format("%s", s));
        } else if (totalMoney < 100L) {
            int s = random.nextInt(20) + 35;
            tv_title3.setText(String.format("%s", s));
        } else if (totalMoney < 500L) {
            int s = random.nextInt(30) + 50;
            tv_title3.setText(String.format("%s", s));
        } else if (totalMoney < 1000L) {
            int s = random.nextInt(15) + 75;
            tv_title3.setText(String.format("%s", s));
        } else if (totalMoney < 3000L) {
            int s = random.nextInt(12) + 85;
            tv_title3.setText(String.format("%s", s));
        } else if (totalMoney < 5000L) {
            int s = random.nextInt(2) + 98;
            tv_title3.setText(String.format("%s", s));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports 0 and confirm reports 1 through the same callback, each before
                // dismissing.
                onClickEvent.onConfirm(0);
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(1);

                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    //设置边距
    private void setMargin(){
        // Stretches the window to the full screen width and height; a missing window manager,
        // display, window or attributes leaves it unchanged.
        WindowManager windowManager = (WindowManager)mContext.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null ||
                getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = displayMetrics.widthPixels;
        lp.height = displayMetrics.heightPixels;
        getWindow().setAttributes(lp);
    }


    /**
     * A single callback serves both buttons; num is 0 for cancel and 1 for confirm.
     */
    public interface OnClickEvent {
        void onConfirm(int num);
    }

}
