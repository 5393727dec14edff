/*
 * Shows a full-screen, bottom-anchored dialog that holds one image picked by a result code.
 * setDataAndEvent shows the dialog, passes the matching drawable for item_icon to
 * ImageUtil.showImg, sizes the window and installs the layout. There are no buttons, so the dialog
 * closes by back or by the caller.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

public class GuestInfoChangeResultDialog extends AlertDialog {

    private Context mContext;


    public GuestInfoChangeResultDialog(Context context) {
        this(context, 0);
    }

    /**
     * The theme argument is not used; R.style.UserPreferDialogStyle is always applied.
     */
    public GuestInfoChangeResultDialog(Context context, int theme) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * A result of 1, 2 or 3 picks bg_info_set_1, _2 or _3; any other value loads nothing, leaving
     * item_icon as the layout defines it.
     */
    public void setDataAndEvent(int result) {

        // Outside touches are ignored, but back still cancels because setCancelable is never
        // called.
        setCanceledOnTouchOutside(false);
        // Shown first, so the window exists when it is sized and given this content.
        show();

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_guest_info_room_change_result, null);
        inflate.setOnClickListener(null);

        ImageView item_icon = inflate.findViewById(R.id.item_icon);

        switch (result){
            case 1:
                ImageUtil.showImg(mContext, R.drawable.bg_info_set_1, item_icon, false);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.drawable.bg_info_set_2, item_icon, false);
                break;
            case 3:
                ImageUtil.showImg(mContext, R.drawable.bg_info_set_3, item_icon, false);
                break;
        }

        setMargin();
        setContentView(inflate);
    }

    /**
     * 设置边距，使dialog宽高填满父布局
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        // Fills the display's pixel width and height with bottom gravity; skipped if any lookup
        // returns null.
        if (windowManager != null && windowManager.getDefaultDisplay() != null && this.getWindow() != null && this.getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            this.getWindow().setAttributes(lp);
            this.getWindow().setGravity(Gravity.BOTTOM);

        }

    }


    public interface OnClickEvent {
        public void onConfirm(int type, String info);
    }

}
