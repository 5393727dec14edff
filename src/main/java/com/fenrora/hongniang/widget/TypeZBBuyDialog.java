/*
 * Shows a confirmation dialog for buying or gifting a shop decoration item, filled from a
 * ConfigResponse.EffectShop and the user's saved profile. Callers create it and then call
 * setDataAndEvent, which does all the work. That method shows the dialog, binds the preview images
 * and texts, sizes the window through setMargin and then installs the layout. Confirm calls
 * OnClickEvent before dismissing, and the close view only dismisses.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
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
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

public class TypeZBBuyDialog extends AlertDialog {

    //弹框默认边距
    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeZBBuyDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeZBBuyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * shopType 1 to 3 labels the dialog as a purchase and 4 to 6 as a gift. Any other value leaves
     * the button and message text as the layout defines them.
     */
    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    public void setDataAndEvent(int shopType, ConfigResponse.EffectShop bean, final OnClickEvent onClickEvent) {

        //设置点击弹框外部特性：不取消
        setCanceledOnTouchOutside(false);
        //设置返回键特性：不取消
        setCancelable(false);
        // show() comes first so the window exists when setMargin reads its attributes. The
        // setContentView at the end then replaces the alert layout that AlertDialog installs on
        // creation.
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_buy, null);
        // Setting a listener, even a null one, makes the root clickable, so taps on empty parts of
        // the card are consumed.
        view.setOnClickListener(null);
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);//用户头像
        ImageView iv_avatar2 = view.findViewById(R.id.iv_avatar_head);//头像装扮预览图
        ImageView iv_enter = view.findViewById(R.id.item_icon);//预览图
        TextView tv_type = view.findViewById(R.id.item_title2);//使用期限
        TextView tv_enter = view.findViewById(R.id.item_title);//购买内容
        String typeStr = null;//资源类型
        TextView tv_confirm = view.findViewById(R.id.dialog_confirm);//确认按钮
        View iv_close = view.findViewById(R.id.dialog_cancel);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the caller acts while the dialog is still
                // showing.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        // A time of 10000 is shown as permanent; any other value is printed as days, e.g. 30 gives
        // （使用期限：30天）.
        if (bean.getTime() == 10000) {
            tv_type.setText("（使用期限：永久）");
        } else {
            tv_type.setText(String.format("（使用期限：%s天）", bean.getTime()));
        }

        // enter and bg both load the preview picture into the single preview view. head instead
        // shows the user's own avatar together with the decoration's full picture.
        switch (bean.getType()) {
            case "enter":
                typeStr = "进场特效";
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + bean.getPreviewPic(), iv_enter, false);
                break;
            case "bg":
                typeStr = "背景装扮";
                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + bean.getPreviewPic(), iv_enter, false);
                break;
            case "head":
                typeStr = "头像装扮";
                String avatar = Preference.getString(mContext, "avatar");
                int userGender = Preference.getInt(mContext, "userGender");
                // A stored avatar starting with http is used as a full address; otherwise it is a
                // file name appended to the avatar base path. With no avatar, gender 2 picks the
                // girl default drawable and any other value picks the boy one.
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(mContext, avatar, iv_avatar, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + avatar, iv_avatar, true);
                    }
                } else {
                    if (userGender == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, iv_avatar, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, iv_avatar, false);
                    }
                }

                ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + bean.getPic(), iv_avatar2, false);
                break;
        }

        switch (shopType) {
            case 1:
            case 2:
            case 3:
                tv_confirm.setText("立即购买");
                // The getDiamond price is wrapped in a colored font tag and rendered by
                // Html.fromHtml, with typeStr naming the item kind in the sentence.
                tv_enter.setText(Html.fromHtml(String.format("是否确定购买此%s将花费<font color='#FF5E87'>%s爱心</font>", typeStr, bean.getDiamond())));
                break;
            case 4:
            case 5:
            case 6:
                tv_confirm.setText("立即赠送");
                tv_enter.setText(Html.fromHtml(String.format("是否确定赠送好友此%s将花费<font color='#FF5E87'>%s爱心</font>", typeStr, bean.getDiamond())));
                break;
        }

        setMargin();
        this.setContentView(view);
    }


    /**
     * 设置Dialog的宽高为屏幕尺寸
     */
    private void setMargin() {

        // Stretches the window to the default display's pixel width and height. If the window
        // manager, the display, the window or its attributes is null, nothing is changed and the
        // theme's size stays.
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

    /**
     * 点击事件回调
     */
    public interface OnClickEvent {

        /**
         * 确定按钮回调
         */
        void onConfirm();
    }
}
