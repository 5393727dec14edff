/*
 * A confirmation dialog that warns the user that the account they bind for withdrawal must belong
 * to the same person as the platform's real-name verification. The warning text is chosen from the
 * withdrawal type. Callers construct the dialog and then make one call to setDataAndEvent, which
 * shows it, inflates the layout, fills in the text, wires both buttons, stretches the window to
 * the display size and then installs the view. Confirm runs the caller's callback and then
 * dismisses the dialog; cancel only dismisses it.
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
import com.fenrora.hongniang.module.part3.activity.WithDrawActivity;

public class ZfbBindDialog extends AlertDialog {

    private static final String TAG = "ZfbBindDialog";
    /**
     * Set by both constructors; it inflates the layout and supplies the window service to
     * setMargin.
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

    public ZfbBindDialog(Context context) {
        super(context);
        init(context);
    }


    public ZfbBindDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 设置弹窗布局
     *
     * @param type         绑定类型，决定提示文字
     * @param onClickEvent 确认回调
     */

    public void setDataAndEvent(final int type, final OnClickEvent onClickEvent) {
        // Back presses and outside taps are disabled, so the user closes the dialog through its
        // two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // The view is inflated with a null parent, so the root's layout params are ignored; the
        // window size comes from setMargin instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_zfb_bind, null);
        view.setOnClickListener(null);
        TextView infoText = view.findViewById(R.id.dialog_zfb_info_tx);
        // Either WeChat constant gives the WeChat text and either ZFB constant gives the second
        // text. Any other value, including an unknown one, falls through to the bank-card text.
        if (type == WithDrawActivity.WITH_DRAW_WECHAT ||type==WithDrawActivity.WITH_DRAW_NEW_WECHAT) {
            infoText.setText("请确保您所绑定的微信账号实名认证与平台实名认证为同一人，不是同一人则绑定后无法提现。");
        } else if(type == WithDrawActivity.WITH_DRAW_ZFB ||type==WithDrawActivity.WITH_DRAW_NEW_ZFB) {
            infoText.setText("请确保您所填写的支付宝账号与平台实名认证为同一人，不是同一人则绑定后无法提现。");
        }else{
            infoText.setText("请确保您所填写的银行卡号与平台实名认证为同一人，不是同一人则绑定后无法提现。");
        }
        TextView tx_cancel = view.findViewById(R.id.item_cancel);
        TextView tx_enter = view.findViewById(R.id.item_enter);
        tx_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss and is called without a null check, so callers
                // must pass a non-null onClickEvent.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        tx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the caller is not notified.
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    private void setMargin() {
        // Fetches the display metrics and copies widthPixels and heightPixels into the window's
        // attributes, so a 1080×2340 display gives a 1080×2340 window. If the window manager,
        // display, window or attributes is null, the size is left as it was.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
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
