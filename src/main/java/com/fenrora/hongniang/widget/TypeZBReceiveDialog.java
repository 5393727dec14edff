/*
 * Shows the dialog a user sees when a friend has given them a decoration item, built from an
 * ActionReceive message and the locally cached shop entry for that item. setDataAndEvent shows the
 * dialog and fills in the sender's avatar, nickname and message, the receiver's own name and the
 * item preview. It then sizes the window to the screen and installs the layout. In this code the
 * confirm view is the only way to close it: it calls back, posts EVENT_ZB_RECEIVED on the default
 * EventBus, then dismisses.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TypeZBReceiveDialog extends AlertDialog {

    //弹框默认边距
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeZBReceiveDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeZBReceiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @SuppressLint("NonConstantResourceId")
    public void setDataAndEvent(ActionReceive entity, final OnClickEvent onClickEvent) {

        //设置点击弹框外部特性：不取消
        setCanceledOnTouchOutside(false);
        //设置返回键特性：不取消
        setCancelable(false);
        // Shown before building so the window exists for setMargin; the later setContentView
        // replaces the alert layout installed on creation.
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_receive, null);
        // A null listener still makes the root clickable, so taps outside the child views are
        // consumed.
        view.setOnClickListener(null);

        ImageView item_icon = view.findViewById(R.id.item_icon);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_title2 = view.findViewById(R.id.tv_title2);
        TextView tv_name = view.findViewById(R.id.tv_name);
        View tv_confirm = view.findViewById(R.id.dialog_confirm);
        String avatar = entity.getAvatar();

        // The sender's avatar follows the http-or-file-name rule. With none, the girl default is
        // used whatever the gender.
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, iv_head, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + avatar, iv_head, true);
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_girl, iv_head, false);
        }


        tv_title.setText(entity.getNickName());
        tv_title2.setText(entity.getContent());
        // The receiver's own name comes from the saved userName preference.
        tv_name.setText(Preference.getString(mContext, "userName"));

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is always 0 here. The callback runs first, then subscribers are
                // notified, then the dialog closes.
                onClickEvent.onConfirm(0);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ZB_RECEIVED));
                dismiss();
            }
        });

        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);//用户头像
        ImageView iv_avatar2 = view.findViewById(R.id.iv_avatar_head);//头像装扮预览图

        String userAvatar = Preference.getString(mContext, "avatar");
        int userGender = Preference.getInt(mContext, "userGender");
        // Picture names are looked up by effect id in shop data held by DataUtil. When the lookup
        // returns null, no preview image is loaded and the layout's defaults remain.
        JSONObject object = DataUtil.getShopBean(mContext, entity.getEffectId());

        if (object != null) {
            String previewPic = object.optString("previewPic");
            String pic = object.optString("pic");
            switch (entity.getEffectType()) {
                case "enter":
                case "bg":
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + previewPic, item_icon, false);
                    break;
                // For head, the receiver's own stored avatar is shown with the decoration picture,
                // using the same avatar rules as the purchase dialog.
                case "head":
                    if (FormatUtil.isNotEmpty(userAvatar)) {
                        if (userAvatar.startsWith("http")) {
                            ImageUtil.showImg(mContext, userAvatar, iv_avatar, true);
                        } else {
                            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + userAvatar, iv_avatar, true);
                        }
                    } else {
                        if (userGender == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, iv_avatar, false);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, iv_avatar, false);
                        }
                    }

                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + pic, iv_avatar2, false);
                    break;
            }
        }

        setMargin();
        this.setContentView(view);
    }


    /**
     * 设置Dialog的宽高为屏幕尺寸
     */
    private void setMargin() {

        // Sizes the window to the display's pixel width and height, and leaves it unchanged if any
        // of the looked-up objects is null.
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
