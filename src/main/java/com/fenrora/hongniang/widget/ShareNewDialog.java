/*
 * A full-screen share dialog whose content is inflated and filled only when setDataAndEvent is
 * called, not in the constructors. That call shows the dialog, reads the background image name and
 * three text lines from Preference, and loads the image from a fixed base URL with 16 dp corners.
 * It then wires three buttons: cancel only dismisses, the first confirm opens HBActivity and
 * reports type 0, and the second reports type 1, both then dismissing. setMargin stretches the
 * window to the display size before the inflated view becomes the content.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part3.activity.HBActivity;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

public class ShareNewDialog extends AlertDialog {
    private Context mContext;

    private String shareId;
    private String shareContent;
    private String content1;
    private String content2;
    private String content3;
    private String bgImg;
    private String shareImg;
    private String posterBgImg;//分享背景图
    private final static int MARGIN_DEFAULT = 55;

    /**
     * Receives which confirm button was pressed: 0 for the one that also opens HBActivity, 1 for
     * the other.
     */
    public interface OnClickEvent {
        void onConfirm(int type);
    }

    public ShareNewDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareNewDialog(Context context, int themeId) {
        super(context, themeId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Nothing is inflated until this runs; each call re-reads the preference values, so stored
     * changes appear the next time it is called.
     */
    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_new, null);
        bgImg = Preference.getString(mContext, "key_tag_share_bg");
        content1=Preference.getString(mContext, "key_tag_share_content1");
        content2=Preference.getString(mContext, "key_tag_share_content2");
        content3=Preference.getString(mContext, "key_tag_share_content3");
        posterBgImg=Preference.getString(mContext, "key_tag_share_poster_bg");
        shareContent = Preference.getString(mContext, "key_tag_share_content");
        shareImg = Preference.getString(mContext, "key_tag_share_img");
        shareId = Preference.getString(mContext, "key_tag_share_id");
        View item_cancel = contentView.findViewById(R.id.item_cancel);
        View item_confirm1 = contentView.findViewById(R.id.item_confirm1);
        View item_confirm2 = contentView.findViewById(R.id.item_confirm2);
        ImageView bg=contentView.findViewById(R.id.iv_t1);
        TextView ct1=contentView.findViewById(R.id.tv_t51);
        TextView ct2=contentView.findViewById(R.id.tv_t52);
        TextView ct3=contentView.findViewById(R.id.tv_t6);

        // The background image is the stored file name appended to a fixed base URL, drawn with 16
        // dp rounded corners.
        ImageUtil.showImg(mContext, "https://a-cdn.example/pic/bg/" + bgImg, bg,false, FormatUtil.Dp2Px(mContext,16.0F));
        ct1.setText(content1);
        ct2.setText(content2);
        ct3.setText(content3);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        item_confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HBActivity is started before the callback runs, so the listener sees type 0
                // after the launch has been requested.
                HBActivity.startActivity(mContext,true);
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
        setMargin();
        setContentView(contentView);
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Returns without resizing if the window manager, display, window or its attributes are
        // missing, leaving the theme's default size.
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width and height are set to the display's full pixel size, so the dialog covers the
        // whole screen, for example 1080 x 2340 on such a display.
        layoutParams.width = outMetrics.widthPixels;
        layoutParams.height = outMetrics.heightPixels;
        getWindow().setAttributes(layoutParams);
    }
}
