/*
 * Shows a dialog anchored to the bottom of the screen with a user's avatar and two actions. Each
 * action reports that user's id and an action index through OnClickEvent. setDataAndEvent expects
 * a Bundle carrying uid and avatar; it shows the dialog, wires the views, sizes and positions the
 * window and installs the layout. Any other argument, including null, makes the dialog show and
 * then dismiss at once.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class UserCommentDialog extends AlertDialog {

    private static final String TAG = "UserPreferDialog";
    private Context mContext;

    public UserCommentDialog(Context context) {
        // Passes theme 0; either constructor ends up using UserPreferDialogStyle as the theme.
        this(context, 0);
    }

    public UserCommentDialog(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * 设置数据和事件
     */
    public void setDataAndEvent(final Object action, final OnClickEvent onClickEvent) {

        //设置点击弹框外部特性：不取消
        setCanceledOnTouchOutside(false);
        // Only outside touches are blocked. setCancelable is not called, so the back key can still
        // cancel.
        show();

        if (action instanceof Bundle) {

            Bundle bundle = (Bundle) action;
            String uid = bundle.getString("uid");
            String avatar = bundle.getString("avatar");

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment, null);
            ImageView item_avatar = view.findViewById(R.id.item_avatar);

            View item_fun1 = view.findViewById(R.id.item_fun1);
            View item_fun2 = view.findViewById(R.id.item_fun2);
            View tv_close = view.findViewById(R.id.item_close);
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // An avatar starting with http is loaded as is, otherwise it is appended to the avatar
            // base path. With no avatar, the image view keeps what the layout sets.
            if (FormatUtil.isNotEmpty(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageUtil.showImg(mContext, avatar, item_avatar, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/"+avatar, item_avatar, true);
                }
            }

            item_fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item_fun1 reports type 0 and item_fun2 reports type 1, both with the uid
                    // from the Bundle, which is null if that key is absent.
                    onClickEvent.onConfirm(uid, 0);
                    dismiss();
                }
            });

            item_fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(uid, 1);
                    dismiss();
                }
            });

            setMargin();
            setContentView(view);
        } else {
            // Input that is not a Bundle closes the dialog straight after show(), and no layout is
            // installed.
            dismiss();
        }
    }


    /**
     * 设置Dialog的宽高为屏幕尺寸并置于底部
     */
    private void setMargin() {

        // Fills the window to the display's pixel size and then anchors it to the bottom edge.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }


    public interface OnClickEvent {
        void onConfirm(String uid, int type);
    }
}
