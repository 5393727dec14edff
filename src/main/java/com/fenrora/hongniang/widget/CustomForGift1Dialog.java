/*
 * Full-screen dialog built by setDataAndEvent, which shows it, inflates its layout, puts a fixed
 * drawable in item_icon, wires two buttons and sizes the window to the display before setting the
 * content. Tapping item_icon2 reports type 1 to the listener and then dismisses. item_cancel only
 * dismisses, and touches outside do not cancel.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

public class CustomForGift1Dialog extends AlertDialog {
    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;

    public CustomForGift1Dialog(Context context) {
        super(context);
        init(context);
    }

    public CustomForGift1Dialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * onClickEvent must be non-null, because the item_icon2 handler calls it without a check.
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // Shown first because the first show of an AlertDialog sets up its own content, which
        // would overwrite a content view set before it.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_bd, null);
        View cancelView = view.findViewById(R.id.item_cancel);
        ImageView confirmView = view.findViewById(R.id.item_icon);
        ImageView confirmView2 = view.findViewById(R.id.item_icon2);

        ImageUtil.showImg(mContext,R.drawable.bg_new_bd2,confirmView,false);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it still sees the dialog showing.
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Matches the window size to the display's pixel width and height, and does nothing if any
     * object on that path is null.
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
