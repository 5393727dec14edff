/*
 * A confirmation dialog that shows caller-supplied text and cannot be dismissed by a back press or
 * an outside tap. setDataAndEvent must be called once after construction. It shows the dialog,
 * inflates its layout, sets the message, wires the buttons, sizes the window to the whole display
 * and finally sets the content view. Confirm notifies the caller and then closes the dialog;
 * cancel closes it silently.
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

public class ZfbInfoDialog extends AlertDialog {

    private static final String TAG = "ZfbInfoDialog";
    /**
     * Kept from the constructor for inflation and for looking up the window service.
     */
    private Context mContext;

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.mContext = context;
    }

    public ZfbInfoDialog(Context context) {
        super(context);
        init(context);
    }


    public ZfbInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 设置弹窗布局
     *
     * @param info         提示文字
     * @param onClickEvent 确认回调
     */

    public void setDataAndEvent(String  info, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_zfb_info, null);
        view.setOnClickListener(null);
        TextView infoText = view.findViewById(R.id.dialog_zfb_info_tx);
        // The string is shown exactly as given, with no default text when it is null or empty.
        infoText.setText(info);
        TextView tx_cancel = view.findViewById(R.id.item_cancel);
        TextView tx_enter = view.findViewById(R.id.item_enter);
        tx_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickEvent is used without a null check, so it must be supplied; dismiss
                // follows the callback.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        tx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The window is resized before setContentView, so the custom view fills a display-sized
        // window.
        setMargin();
        setContentView(view);
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Each null check guards one step of the lookup; if any check fails, the method returns
        // without changing the dialog's size.
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = dm.widthPixels;
                p.height = dm.heightPixels;
                getWindow().setAttributes(p);     //设置生效
            }

        }
    }


}
