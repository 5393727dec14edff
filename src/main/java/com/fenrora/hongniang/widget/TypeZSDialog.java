/*
 * Shows a full-screen menu with three entries, each of which opens StoreActivity with a fixed
 * number and then closes the dialog. setDataAndEvent shows the dialog, wires the views, sizes the
 * window to the screen and installs the layout. Back and outside touches are turned off, so a tap
 * on the root outside the entries is what closes it without choosing.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part4.activity.StoreActivity;

public class TypeZSDialog extends AlertDialog {

    //弹框默认边距
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeZSDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeZSDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {
        //设置点击弹框外部特性：不取消
        setCanceledOnTouchOutside(false);
        //设置返回键特性：不取消
        setCancelable(false);
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_zs, null);

        // Taps that reach the root, that is, outside any clickable child, dismiss the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null listener still makes iv_tag clickable, so taps on it are consumed and do not fall
        // through to the root's dismiss.
        view.findViewById(R.id.iv_tag).setOnClickListener(null);


        View iv_zb1 = view.findViewById(R.id.iv_zb1);
        View iv_zb2 = view.findViewById(R.id.iv_zb2);
        View iv_zb3 = view.findViewById(R.id.iv_zb3);

        iv_zb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iv_zb1, iv_zb2 and iv_zb3 pass 6, 5 and 4. In each handler the activity is
                // started before dismiss.
                StoreActivity.startActivity(mContext,6);
                dismiss();
            }
        });

        iv_zb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.startActivity(mContext,5);
                dismiss();
            }
        });

        iv_zb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.startActivity(mContext,4);
                dismiss();
            }
        });


        setMargin();
        this.setContentView(view);
    }


    /**
     * 设置Dialog的宽高为屏幕尺寸
     */
    private void setMargin() {

        // Sizes the window to the display's pixel dimensions, and changes nothing if any looked-up
        // object is null.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }


    public interface OnClickEvent {
        void onConfirm(int position);
    }
}
