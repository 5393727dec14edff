/*
 * Shows a full-screen confirm dialog for one of two plant actions chosen by type: 1 is watering
 * and 2 is fertilizing. It fills in the title, subtitle, button text and icon for that type. On
 * confirm it posts EVENT_PLANT_JS or EVENT_PLANT_SF on the default EventBus and then closes. The
 * heart cost shown is display text only, and nothing here checks it.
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
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class TypeJSSFDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeJSSFDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJSSFDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context c) {
        mContext = c;
    }

    /**
     * Shows the dialog before its content is set; the captured type also decides which event the
     * confirm button posts.
     */
    public void setDataAndEvent(final int type) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_jssf, null);
        view.setOnClickListener(null);

        ImageView item_icon = view.findViewById(R.id.item_icon);
        TextView item_title = view.findViewById(R.id.item_title);
        TextView item_title_sub = view.findViewById(R.id.item_title_sub);
        TextView item_confirm = view.findViewById(R.id.item_confirm);

        // Any type other than 1 or 2 keeps the layout's own texts and icon, and its confirm button
        // only dismisses without posting an event.
        if (type == 1) {
            item_title.setText("浇水将消耗26爱心");
            item_title_sub.setText("（赠送礼物“劳动光荣”浇水次数+1）");
            item_confirm.setText("确认浇水");
            ImageUtil.showImg(mContext, R.drawable.ic_jssf_js, item_icon, false);
        } else if (type == 2) {
            item_title.setText("施肥将消耗35爱心");
            item_title_sub.setText("（赠送礼物“51快乐”施肥次数+1）");
            item_confirm.setText("确认施肥");
            ImageUtil.showImg(mContext, R.drawable.ic_jssf_sf, item_icon, false);
        }

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    //浇水
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_PLANT_JS));
                } else if (type == 2) {
                    //施肥
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_PLANT_SF));
                }
                // Runs after either branch, so confirm always closes the dialog.
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sizes the window to the default display's full pixel width and height; the window is left as
     * it is if the window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null &&
                getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
