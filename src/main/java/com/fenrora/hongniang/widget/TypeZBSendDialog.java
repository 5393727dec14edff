/*
 * Shows the dialog for gifting a shop decoration item to a friend along with a greeting.
 * setDataAndEvent takes the item as ConfigResponse.EffectShop and the friend as User, then shows
 * the dialog. It fills in the friend's avatar and nickname, the sender's own name and the item
 * preview, sizes the window to the screen and installs the layout. Confirm passes the typed
 * greeting to OnClickEvent only when it is not empty. Cancel posts EVENT_SHOP_BUY_SEND_CANCEL on
 * the default EventBus and dismisses.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class TypeZBSendDialog extends AlertDialog {

    //弹框默认边距
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeZBSendDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeZBSendDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    public void setDataAndEvent(ConfigResponse.EffectShop bean, User entity, final OnClickEvent onClickEvent) {

        //设置点击弹框外部特性：不取消
        setCanceledOnTouchOutside(false);
        //设置返回键特性：不取消
        setCancelable(false);
        // Shown before building so the window exists for setMargin; the final setContentView
        // replaces the alert layout installed on creation.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_send, null);
        view.setOnClickListener(null);

        ImageView item_icon = view.findViewById(R.id.item_icon);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        TextView tv_title = view.findViewById(R.id.tv_title);
        EditText tv_title2 = view.findViewById(R.id.tv_title2);
        // Puts the cursor after any text the layout preloads into the greeting field, so typing
        // appends to it.
        tv_title2.setSelection(tv_title2.getText().toString().length());

        TextView tv_name = view.findViewById(R.id.tv_name);
        View tv_confirm = view.findViewById(R.id.dialog_confirm);
        View iv_close = view.findViewById(R.id.dialog_cancel);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnClickEvent has only a confirm method, so cancel is reported through EventBus
                // instead, and this happens before dismiss.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_BUY_SEND_CANCEL));
                dismiss();
            }
        });
        String avatar = entity.getAvatar();
        int gender = entity.getGender();

        // The friend's avatar is used as is when it starts with http; otherwise it is appended to
        // the avatar base path. With no avatar, gender 2 picks the girl default and any other
        // value picks the boy one.
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, iv_head, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + avatar, iv_head, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, iv_head, false);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, iv_head, false);
            }
        }

        // tv_name holds the sender's own saved userName, while tv_title holds the friend's
        // nickname.
        tv_name.setText(Preference.getString(mContext, "userName"));
        tv_title.setText(entity.getNickName());

        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);//好友头像
        ImageView iv_avatar2 = view.findViewById(R.id.iv_avatar_head);//头像装扮预览图

        switch (bean.getType()) {
            case "enter":
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + bean.getPreviewPic(), item_icon, false);
                break;
            case "bg":
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + bean.getPreviewPic(), item_icon, false);
                break;
            // For head the decoration is previewed on the friend's avatar, not on the sender's as
            // in the purchase dialog.
            case "head":
                if (FormatUtil.isNotEmpty(entity.getAvatar())) {
                    if (entity.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, entity.getAvatar(), iv_avatar, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + entity.getAvatar(), iv_avatar, true);
                    }
                } else {
                    if (entity.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, iv_avatar, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, iv_avatar, false);
                    }
                }
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + bean.getPic(), iv_avatar2, false);
                break;
        }


        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The greeting is read when the button is clicked. Empty text shows a toast and
                // keeps the dialog open; otherwise the text goes to the callback and the dialog
                // closes.
                String s = tv_title2.getText().toString();
                if (FormatUtil.isNotEmpty(s)) {
                    onClickEvent.onConfirm(s);
                    dismiss();
                } else {
                    ToastUtil.show(mContext, "请输入祝福语");
                }
            }
        });
        setMargin();
        this.setContentView(view);
    }


    /**
     * 设置Dialog的宽高为屏幕尺寸
     */
    private void setMargin() {

        // Stretches the window to the display's pixel width and height. If the window manager,
        // display, window or attributes is null, the size is left as the theme sets it.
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
        void onConfirm(String content);
    }
}
