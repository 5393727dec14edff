/*
 * Shows a fixed block of rules text in a dialog that only its close icon can dismiss. The
 * constructors only keep the context, and setDataAndEvent does all the work. It turns off
 * cancelling, shows the dialog, inflates the layout, renders the rules as HTML and sizes the
 * window to the whole screen.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

/**
        * 描述：活动规则弹框
        */

public class ProtocolDialog extends AlertDialog {

    private Context mContext;

    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;

    public ProtocolDialog(Context context) {
        super(context);
        init(context);
    }

    public ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
    }

    /**
     * 初始化类型以及设置事件
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        // With both cancel paths off, the back key and outside taps do nothing, so item_cancel's
        // listener is the only way to close the dialog.
        setCancelable(false);
        show();

        View popView = LayoutInflater.from(mContext).inflate(R.layout.dialog_protocol, null);
        // Setting even a null listener marks the root view clickable, so taps on its background
        // are consumed by the root view.
        popView.setOnClickListener(null);

        TextView tv_content = popView.findViewById(R.id.content);
        ImageView item_cancel = popView.findViewById(R.id.item_cancel);

        // Lines are separated with <br><br> because Html.fromHtml treats the plain newline
        // characters as ordinary whitespace; each rule is followed by a blank line.
        String rule = "1.集齐9个不同碎片即可获得Iphone11手机一部；<br><br>\n" +
                "2.相同碎片可以累计，未使用碎片活动期内永久有效，用作下次集齐使用；<br><br>\n" +
                "3.集齐9个不同碎片后获得的手机平台将于15个工作日内发货，邮寄到您填写的地址；<br><br>\n" +
                "4.地址在我的-我的地址填写；<br><br>\n" +
                "5.本活动最终解释权归示例交友应用所有。";

        tv_content.setText(Html.fromHtml(rule));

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
     * 设置弹框宽高为全屏
     */
    private void setMargin() {
        // Same null guard as in the picker. The width and height here copy the display metrics in
        // pixels, without a margin.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        wm.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
