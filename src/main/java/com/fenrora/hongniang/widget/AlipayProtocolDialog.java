package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

/**
 * 描述：提现协议弹框
 * Shows the withdraw service agreement with the signer's details. The confirm button reads
 * "同意并签约" while unsigned and "我知道了" once signed; either way it calls back and closes.
 */
public class AlipayProtocolDialog extends AlertDialog {

    private Context mContext;

    public AlipayProtocolDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AlipayProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * signed: the agreement is already signed. protocolTx: signer, id number and date lines.
     * isYzh: the agreement is the one of the Yzh channel rather than the plain Alipay one.
     */
    public void setDataAndEvent(final boolean signed, String protocolTx, boolean isYzh, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(true);
        show();

        View popView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alipay_protocol, null);
        popView.setOnClickListener(null);

        TextView tv_title = popView.findViewById(R.id.tv_title);
        TextView tv_content = popView.findViewById(R.id.tv_content);
        TextView btn_confirm = popView.findViewById(R.id.btn_confirm);
        View item_cancel = popView.findViewById(R.id.item_cancel);

        tv_title.setText(isYzh ? "共享经济服务协议" : "支付宝提现服务协议");
        tv_content.setText(protocolTx);
        btn_confirm.setText(signed ? "我知道了" : "同意并签约");

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        this.setContentView(popView);
    }

    /**
     * The dialog takes the display width less 40 dp on each side; the height wraps the content.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || getWindow() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels - (int) (80 * dm.density);
        getWindow().setAttributes(lp);
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
