/*
 * Shows a full-screen tip with a highlighted word; a tap on the backdrop closes it. Confirming
 * posts an EventBus event before closing. setDataAndEvent shows the dialog, inflates dialog_tg,
 * and makes the root dismiss on tap. It blocks that dismissal inside layout_tag, styles tag2 with
 * HTML, wires the confirm view, sizes the window and sets the content.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义弹窗
 */
public class TypeTGDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    /**
     * Context saved by init, used to inflate the layout and look up the window service.
     */
    private Context mContext;

    public TypeTGDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeTGDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_tg, null);
        // Tapping any part of the root not covered by a clickable child closes the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View layout_tag = contentView.findViewById(R.id.layout_tag);
        // A null listener still makes layout_tag clickable, so taps inside the tip box are
        // consumed there and do not reach the root's dismiss listener.
        layout_tag.setOnClickListener(null);

        TextView tag2 = contentView.findViewById(R.id.tag2);
        // Html.fromHtml renders the font tag, showing only the wrapped word in #FF5E87.
        tag2.setText(Html.fromHtml("绑定手机号遇到问题，可点击<font color='#FF5E87'>跳过</font>进行下一步"));

        View view = contentView.findViewById(R.id.item_confirm);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts to the default EventBus first, so subscribers to CustomEvent receive
                // EVENT_CLOSE_LOGIN_MOBILE before the dialog goes away.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CLOSE_LOGIN_MOBILE));
                dismiss();
            }
        });

        setMargin();

        // Set after show() since AlertDialog installs its own content on first show and would
        // replace this view.
        setContentView(contentView);

    }

    /**
     * Sizes the window to the full default display in pixels; if the window manager, display,
     * window or attributes is null, the window keeps its size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams p = getWindow().getAttributes();
                p.width = dm.widthPixels;
                p.height = dm.heightPixels;
                getWindow().setAttributes(p);
            }
        }


    }

    public interface OnClickEvent {

        void onConfirm(int code);
    }

}
