/*
 * Full-screen dialog that shows the stored avatar picture for the user's gender and offers two
 * confirm choices plus a cancel view. A caller constructs it and then calls setDataAndEvent, which
 * shows the dialog, inflates the layout, wires the views, stretches the window to the display and
 * sets the content. The context kept by init is what setDataAndEvent and setMargin use for
 * inflation, preferences and the window service. Each confirm button reports its index to the
 * caller's OnClickEvent and then dismisses the dialog.
 */
package com.fenrora.hongniang.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

/**
 * Avatar弹框
 */
public class AvatarSetDialog extends Dialog {

    /**
     * Callback for the two confirm buttons: position is 0 for item_confirm and 1 for
     * item_confirm2.
     */
    public interface OnClickEvent {
        void onConfirm(int position);
    }

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public AvatarSetDialog(Context context) {
        super(context);
        init(context);
    }

    public AvatarSetDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据和事件
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent, boolean isUploadAvatar) {
        // With outside taps and the back key both disabled, the dialog is closed from its own
        // views: the cancel view or either confirm button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar_upload, null);
        // setOnClickListener marks the root clickable even with a null listener, so taps on empty
        // areas are consumed by the root instead of passing through.
        view.setOnClickListener(null);

        View item_cancel = view.findViewById(R.id.item_cancel);
        TextView tv_dialogAvatar_head = view.findViewById(R.id.tv_dialogAvatar_head);
        TextView tv_dialogAvatar_content = view.findViewById(R.id.tv_dialogAvatar_content);
        View view_dialogAvatar_tag = view.findViewById(R.id.view_dialogAvatar_tag);
        item_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView item_icon = view.findViewById(R.id.item_icon);
        String imageName;
        // A stored userGender of 2 picks the woman avatar key and any other value picks the man
        // key; the stored file name is then appended to a fixed CDN base path.
        if (Preference.getInt(mContext, "userGender") == 2) {
            imageName = Preference.getString(mContext, "key_avatar_woman");
        } else {
            imageName = Preference.getString(mContext, "key_avatar_man");
        }
        ImageUtil.showImg(mContext, "https://cdn.app.example/pic/bg/" + imageName, item_icon, false);
        // isUploadAvatar shows or hides the heading, content text, tag view and avatar image
        // together.
        tv_dialogAvatar_head.setVisibility(isUploadAvatar ? View.VISIBLE : View.GONE);
        tv_dialogAvatar_content.setVisibility(isUploadAvatar ? View.VISIBLE : View.GONE);
        view_dialogAvatar_tag.setVisibility(isUploadAvatar ? View.VISIBLE : View.GONE);
        item_icon.setVisibility(isUploadAvatar ? View.VISIBLE : View.GONE);
        View item_confirm = view.findViewById(R.id.item_confirm);
        View item_confirm2 = view.findViewById(R.id.item_confirm2);
        item_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs first, then the dialog closes.
                onClickEvent.onConfirm(0);
                dismiss();
            }
        });
        item_confirm2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });

        // The window is sized to the display before setContentView puts the inflated view into the
        // dialog.
        setMargin();
        setContentView(view);
    }

    /**
     * 设置margin
     */
    private void setMargin() {
        // Sets the window's width and height to the display's pixel size; if the window manager,
        // display, window or its attributes are null, the window keeps its current size.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null
                && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
